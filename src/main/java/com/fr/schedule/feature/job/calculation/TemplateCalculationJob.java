/*
 * Calculation job for templates that passes the template path, the user, each parameter record and
 * a target file to ReportEngine.render.
 */
package com.fr.schedule.feature.job.calculation;

import com.fr.report.engine.ReportEngine;
import com.fr.stable.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * 模板计算作业：由报表引擎为用户和每组参数生成一个结果文件
 */
public class TemplateCalculationJob extends BaseCalculationJob {

    @Override
    protected void calculate(Map<String, Object> record, int index, File folder) throws Exception {
        String username = getCurrentUserName();
        // Example: task Sales, user alice and the third record give Sales_alice_2.txt; with no
        // user it is Sales_2.txt.
        String fileName = getScheduleTask().getTaskName() + (StringUtils.isEmpty(username) ? "" : "_" + username) + "_" + index + ".txt";
        ReportEngine.render(getScheduleTask().getTemplatePath(), username, record, new File(folder, fileName));
    }
}
