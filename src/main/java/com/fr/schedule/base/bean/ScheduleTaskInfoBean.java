/*
 * Lightweight pair of task name and task id, filled through chained setters that return this, such
 * as the rows returned by ScheduleTaskController.getScheduleTaskInfo.
 */
package com.fr.schedule.base.bean;

/**
 * 任务的基本信息
 */
public class ScheduleTaskInfoBean {
    private String taskName;
    private String taskId;

    public ScheduleTaskInfoBean taskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public ScheduleTaskInfoBean taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskId() {
        return taskId;
    }
}
