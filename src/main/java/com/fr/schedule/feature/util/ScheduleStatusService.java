/*
 * Five separate static state stores for task run status, reachable only through these accessors,
 * so all callers share one instance of each kind.
 */
package com.fr.schedule.feature.util;

import com.fr.store.StateHubService;

/**
 * 定时任务运行状态的存储：执行中的任务、失败提醒标记和每次触发的作业计数
 */
public class ScheduleStatusService {
    /**
     * Keyed by task name; a present value means the task is executing, and calculation jobs remove
     * the key once a fire's last job ends.
     */
    private static final StateHubService EXECUTING_TASK = new StateHubService();
    private static final StateHubService TASK_FAILED = new StateHubService();
    /**
     * Keys come from ScheduleUtils.getJobCountKey, and the values are Integer counts.
     */
    private static final StateHubService CALCULATION_JOB_COUNT = new StateHubService();
    private static final StateHubService CALCULATION_JOB_COUNT_USER = new StateHubService();
    private static final StateHubService RESULT_JOB_COUNT = new StateHubService();

    public static StateHubService cleanableExecutingTaskService() {
        return EXECUTING_TASK;
    }

    public static StateHubService unCleanableTaskFailedService() {
        return TASK_FAILED;
    }

    public static StateHubService calculationJobCountService() {
        return CALCULATION_JOB_COUNT;
    }

    public static StateHubService calculationJobCountUserService() {
        return CALCULATION_JOB_COUNT_USER;
    }

    public static StateHubService resultJobCountService() {
        return RESULT_JOB_COUNT;
    }
}
