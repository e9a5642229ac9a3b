/*
 * Singleton that reads scheduler settings from JVM system properties on every call, so a changed
 * property takes effect on the next read.
 */
package com.fr.schedule.base.config;

/**
 * 定时调度设置，取自系统属性
 */
public class ScheduleSettingConfig {
    private static final String TASK_TIMEOUT_PROPERTY = "fine.schedule.taskTimeout";
    private static final String TIMEOUT_REMIND_PROPERTY = "fine.schedule.timeoutRemind";
    private static final long DEFAULT_TASK_TIMEOUT = 3600000L;
    private static final ScheduleSettingConfig INSTANCE = new ScheduleSettingConfig();

    private ScheduleSettingConfig() {
    }

    public static ScheduleSettingConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return 任务超时时间，单位毫秒
     */
    public long getTaskTimeout() {
        // Falls back to 3600000 ms, which is one hour, when the property is missing or is not a
        // valid long.
        return Long.getLong(TASK_TIMEOUT_PROPERTY, DEFAULT_TASK_TIMEOUT);
    }

    public boolean isTimeoutRemind() {
        return Boolean.getBoolean(TIMEOUT_REMIND_PROPERTY);
    }
}
