/*
 * Maps each task type to its integer code, an appoint id and the job class that executes it.
 * TEMPLATE, with code 0, runs TemplateExecuteJob and is the only type declared.
 */
package com.fr.schedule.base.type;

import com.fr.schedule.feature.job.AbstractExecuteJob;
import com.fr.schedule.feature.job.TemplateExecuteJob;

import java.util.EnumSet;
import java.util.Set;

/**
 * 定时任务类型，每种类型对应一个执行作业
 */
public enum TaskType {
    TEMPLATE(0, "schedule_template", TemplateExecuteJob.class);

    private final int type;
    private final String appointId;
    private final Class<? extends AbstractExecuteJob> jobClass;

    TaskType(int type, String appointId, Class<? extends AbstractExecuteJob> jobClass) {
        this.type = type;
        this.appointId = appointId;
        this.jobClass = jobClass;
    }

    /**
     * @param type 类型值
     * @return 对应的任务类型，未知时为null
     */
    public static TaskType fromInteger(int type) {
        // Linear scan over values(). An undeclared code such as 1 yields null, which
        // ScheduleTaskEntity then stores as a null type.
        for (TaskType taskType : values()) {
            if (taskType.type == type) {
                return taskType;
            }
        }
        return null;
    }

    public static Set<TaskType> getAllTaskTypes() {
        // Builds a new, modifiable EnumSet on each call.
        return EnumSet.allOf(TaskType.class);
    }

    public int toInteger() {
        return type;
    }

    public String getAppointId() {
        return appointId;
    }

    public Class<? extends AbstractExecuteJob> getJobClass() {
        return jobClass;
    }
}
