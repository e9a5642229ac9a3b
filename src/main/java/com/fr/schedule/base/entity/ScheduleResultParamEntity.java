/*
 * Stored row that links result parameters to a task by task id and task name, on top of the
 * inherited id.
 */
package com.fr.schedule.base.entity;

import com.fr.stable.db.entity.BaseEntity;

/**
 * 任务结果参数的存储实体
 */
public class ScheduleResultParamEntity extends BaseEntity {
    private String taskId;
    private String taskName;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
