package com.fr.schedule.feature.service.v10;

/**
 * 定时任务运行记录服务，任务服务在它上面加锁创建单例
 */
public class ScheduleRecordService {
}
