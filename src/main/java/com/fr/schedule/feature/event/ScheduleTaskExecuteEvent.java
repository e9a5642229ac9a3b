/*
 * Event type for task execution, carrying a ScheduleTaskExecuteInfo payload.
 */
package com.fr.schedule.feature.event;

import com.fr.event.Event;

/**
 * 定时任务执行阶段事件
 */
public enum ScheduleTaskExecuteEvent implements Event<ScheduleTaskExecuteInfo> {
    TASK_BEGIN
}
