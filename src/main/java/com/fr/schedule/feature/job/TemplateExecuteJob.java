/*
 * Execute job for template tasks: it names TemplateCalculationJob as the class of its calculation
 * jobs and fills the inherited recordList from the task parameter string.
 */
package com.fr.schedule.feature.job;

import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.feature.job.calculation.BaseCalculationJob;
import com.fr.schedule.feature.job.calculation.TemplateCalculationJob;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;

/**
 * 模板定时任务的执行作业：按任务参数生成每组计算参数
 */
public class TemplateExecuteJob extends AbstractExecuteJob {

    @Override
    public Class<? extends BaseCalculationJob> getCalculationJobClass() {
        return TemplateCalculationJob.class;
    }

    @Override
    public void initParam() {
        TaskParameter parameter = getScheduleTask().getTaskParameter();
        // A null or blank parameter becomes null, which calculatorParameters turns into one empty
        // parameter map, so a task without parameters still yields one record.
        ScheduleUtils.calculatorParameters(
                ScheduleUtils.getExecuteParameter(parameter == null ? null : parameter.getParam(), null), recordList);
    }

    /**
     * 跳过或失败且不再重启时没有计算作业，任务不再标记为执行中
     */
    @Override
    protected void failAndDecreaseCount() {
        ScheduleStatusService.cleanableExecutingTaskService().delete(getScheduleTask().getTaskName());
    }
}
