/*
 * Payload of a task change event, built only through the four factories, which decide which task
 * slots are filled: ADD carries the new task, DELETE the old one, UPDATE both and CLEAR neither.
 */
package com.fr.schedule.feature.event;

import com.fr.event.Event;
import com.fr.schedule.base.bean.ScheduleTask;

/**
 * 定时任务变更（新增、删除、更新、清空）事件的信息
 */
public class ScheduleTaskChangeInfo {
    private final ChangeEvent event;
    private final ScheduleTask oldTask;
    private final ScheduleTask newTask;

    private ScheduleTaskChangeInfo(ChangeEvent event, ScheduleTask oldTask, ScheduleTask newTask) {
        this.event = event;
        this.oldTask = oldTask;
        this.newTask = newTask;
    }

    public static ScheduleTaskChangeInfo addInfo(ScheduleTask task) {
        return new ScheduleTaskChangeInfo(ChangeEvent.ADD, null, task);
    }

    public static ScheduleTaskChangeInfo deleteInfo(ScheduleTask task) {
        return new ScheduleTaskChangeInfo(ChangeEvent.DELETE, task, null);
    }

    public static ScheduleTaskChangeInfo updateInfo(ScheduleTask oldTask, ScheduleTask newTask) {
        return new ScheduleTaskChangeInfo(ChangeEvent.UPDATE, oldTask, newTask);
    }

    public static ScheduleTaskChangeInfo clearInfo() {
        return new ScheduleTaskChangeInfo(ChangeEvent.CLEAR, null, null);
    }

    /**
     * Returns the enum constant itself, since each ChangeEvent is an event type whose payload is
     * this class.
     */
    public Event<ScheduleTaskChangeInfo> getEvent() {
        return event;
    }

    /**
     * Null for ADD and CLEAR.
     */
    public ScheduleTask getOldTask() {
        return oldTask;
    }

    /**
     * Null for DELETE and CLEAR.
     */
    public ScheduleTask getNewTask() {
        return newTask;
    }

    public enum ChangeEvent implements Event<ScheduleTaskChangeInfo> {
        ADD, DELETE, UPDATE, CLEAR
    }
}
