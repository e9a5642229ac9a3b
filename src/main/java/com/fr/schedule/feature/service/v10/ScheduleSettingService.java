/*
 * Singleton for schedule settings; its failure prompt looks the task up by name with no user
 * restriction and logs a warning naming the task and its creator.
 */
package com.fr.schedule.feature.service.v10;

import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.stable.query.QueryFactory;

/**
 * 定时调度设置相关接口
 */
public class ScheduleSettingService {
    private static final ScheduleSettingService INSTANCE = new ScheduleSettingService();

    public static ScheduleSettingService getInstance() {
        return INSTANCE;
    }

    /**
     * 向任务创建者发送任务失败提醒
     *
     * @param taskName 任务名
     * @throws Exception 查询任务失败
     */
    public void sendFailedPrompt(String taskName) throws Exception {
        ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getByTaskName(taskName, QueryFactory.create());
        // A missing task still logs, with null as the creator; the lookup needs the controller set
        // by ScheduleActivator.start.
        FineLoggerFactory.getLogger().warn("Task {} failed, prompt sent to {}", taskName, task == null ? null : task.getCreator());
    }
}
