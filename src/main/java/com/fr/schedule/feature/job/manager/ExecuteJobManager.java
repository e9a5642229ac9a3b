/*
 * Submits a calculation job to the task engine as a one-off trigger in its own group, copying the
 * caller's job data and adding the job name and task ID.
 */
package com.fr.schedule.feature.job.manager;

import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.triggers.OnceTrigger;
import com.fr.schedule.feature.job.calculation.BaseCalculationJob;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 计算作业管理：把计算作业交给任务引擎立即执行一次
 */
public class ExecuteJobManager {
    private static final ExecuteJobManager INSTANCE = new ExecuteJobManager();
    private static final String GROUP = "_calculation_";

    public static ExecuteJobManager getInstance() {
        return INSTANCE;
    }

    public void addExecuteJob(ScheduleTask task, Class<? extends BaseCalculationJob> jobClass, Map<String, Object> executeJobMap) {
        try {
            // Example: task Sales gives Sales_calculation_ followed by the mark, which
            // getMainJobName maps back to Sales as long as the mark has no underscore.
            String jobName = task.getTaskName() + GROUP + ScheduleUtils.getRandomMark();
            OnceTrigger trigger = new OnceTrigger();
            trigger.setStartType(1);
            TriggerBuilder builder = trigger.createQuartzTrigger().getTriggerBuilder();
            builder.forJob(jobName, GROUP).withIdentity(jobName, GROUP);
            // Copied so the caller's map is left unchanged; the jobName and id put here replace
            // any entries it held under those keys.
            Map<String, Object> param = new HashMap<>(executeJobMap);
            param.put("jobName", jobName);
            param.put("id", task.getId());
            ScheduleJobManager.getInstance().addJob(jobName, GROUP, task.getTaskDescription(), jobClass, builder.build(), param);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
