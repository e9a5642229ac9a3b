/*
 * Singleton that gives every caller, whatever userId it passes, the same
 * UserScheduleTaskController, which applies per-user filtering itself from the userId each of its
 * methods takes.
 */
package com.fr.schedule.webservice.utils;

/**
 * 按用户取得定时任务控制器
 */
public class ScheduleControllerFactory {
    private static final ScheduleControllerFactory INSTANCE = new ScheduleControllerFactory();

    private final UserScheduleTaskController controller = new UserScheduleTaskController();

    public static ScheduleControllerFactory getInstance() {
        return INSTANCE;
    }

    public UserScheduleTaskController getScheduleTaskController(String userId) {
        return controller;
    }
}
