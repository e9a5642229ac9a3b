/*
 * Process-wide holder through which jobs and services reach the task controller that
 * ScheduleActivator.start sets.
 */
package com.fr.schedule.feature;

import com.fr.schedule.base.controller.ScheduleTaskController;

/**
 * 定时调度模块上下文，持有模块启动时创建的任务控制器
 */
public class ScheduleContext {
    private static final ScheduleContext INSTANCE = new ScheduleContext();

    /**
     * Null until start runs; volatile so that job threads see the value set there.
     */
    private volatile ScheduleTaskController scheduleTaskController;

    public static ScheduleContext getInstance() {
        return INSTANCE;
    }

    public ScheduleTaskController getScheduleTaskController() {
        return scheduleTaskController;
    }

    public void setScheduleTaskController(ScheduleTaskController scheduleTaskController) {
        this.scheduleTaskController = scheduleTaskController;
    }
}
