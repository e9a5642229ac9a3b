/*
 * Immutable payload of ScheduleTaskExecuteEvent: a task name, a fire mark, a progress value and a
 * user name, all set once in the constructor.
 */
package com.fr.schedule.feature.event;

/**
 * 定时任务执行事件的信息
 */
public class ScheduleTaskExecuteInfo {
    private final String taskName;
    private final String fireMark;
    /**
     * Stored as given; the constructor checks no range.
     */
    private final int progress;
    private final String username;

    public ScheduleTaskExecuteInfo(String taskName, String fireMark, int progress, String username) {
        this.taskName = taskName;
        this.fireMark = fireMark;
        this.progress = progress;
        this.username = username;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getFireMark() {
        return fireMark;
    }

    public int getProgress() {
        return progress;
    }

    public String getUsername() {
        return username;
    }
}
