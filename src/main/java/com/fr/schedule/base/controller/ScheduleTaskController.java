/*
 * Data-access contract for scheduled tasks. It covers lookups by id, name, keyword or query
 * condition, counting, adding, updating and removing, and listing names, ids and
 * ScheduleTaskInfoBean pairs. Every method declares a checked Exception, so callers must handle
 * storage failures. Use updateTaskOnly when only the task's own fields have changed.
 */
package com.fr.schedule.base.controller;

import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;
import java.util.Set;

/**
 * 定时任务的存取控制器
 */
public interface ScheduleTaskController {

    ScheduleTask getByTaskName(String taskName, QueryCondition condition) throws Exception;

    DataList<ScheduleTask> findWithTotalCount(QueryCondition condition) throws Exception;

    ScheduleTask getById(String id) throws Exception;

    void add(ScheduleTask task) throws Exception;

    void update(ScheduleTask task) throws Exception;

    /**
     * 只更新任务本身，不改动输出和输出动作
     *
     * @param task 任务
     * @throws Exception 异常
     */
    void updateTaskOnly(ScheduleTask task) throws Exception;

    void remove(QueryCondition condition) throws Exception;

    Set<String> findAllTaskName(QueryCondition condition) throws Exception;

    Set<String> findAllTaskId(QueryCondition condition) throws Exception;

    List<ScheduleTask> find(QueryCondition condition) throws Exception;

    ScheduleTask findOne(QueryCondition condition) throws Exception;

    /**
     * Removes tasks by explicit ids, whereas the other remove overload deletes whatever matches a
     * query condition.
     */
    void remove(String[] taskIds) throws Exception;

    long getScheduleTaskCount(QueryCondition condition) throws Exception;

    String getIdByTaskName(String taskName) throws Exception;

    String getTaskNameById(String id) throws Exception;

    Set<String> getTaskIdByKeyword(String keyword) throws Exception;

    Set<String> getTaskIdByKeywordExcludeTemplatePath(String keyword) throws Exception;

    List<ScheduleTaskInfoBean> getScheduleTaskInfo(QueryCondition condition) throws Exception;
}
