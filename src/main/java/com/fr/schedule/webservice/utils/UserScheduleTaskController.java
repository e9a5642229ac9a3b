/*
 * Wraps the task controller from ScheduleContext with per-user visibility. Every query passes
 * through restrictToUser, which leaves the condition as it is for admin IDs and otherwise adds a
 * creator-equals-user restriction. Paged lookups go through page, and adding or updating a task
 * saves it through the controller before addTaskJob puts its triggers into the task engine. Every
 * method needs ScheduleActivator.start to have set the controller.
 */
package com.fr.schedule.webservice.utils;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.controller.ScheduleTaskController;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.service.restriction.TaskRestriction;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户的定时任务控制器：管理员可见所有任务，其他用户只可见自己创建的任务，
 * 创建者对自己的任务拥有所有权限
 */
public class UserScheduleTaskController {

    public DataList<ScheduleTask> searchTask(String userId, QueryCondition condition) throws Exception {
        return getController().findWithTotalCount(restrictToUser(userId, condition));
    }

    public DataList<ScheduleTask> searchTask(String userId, TaskRestriction restriction) throws Exception {
        // An empty keyword adds no filter; a non-empty one is matched with like on taskName before
        // the user restriction and paging are added.
        QueryCondition condition = QueryFactory.create();
        if (!StringUtils.isEmpty(restriction.getKeyword())) {
            condition.addRestriction(RestrictionFactory.like("taskName", restriction.getKeyword()));
        }
        return searchTask(userId, page(condition, restriction.getPage(), restriction.getCount()));
    }

    public DataList<Map<String, Object>> getScheduleTaskInfo(String userId, int curPage, int itemsPerPage, String searchKey,
                                                             AuthorityType authority) throws Exception {
        QueryCondition condition = restrictToUser(userId, QueryFactory.create());
        if (!StringUtils.isEmpty(searchKey)) {
            condition.addRestriction(RestrictionFactory.like("taskName", searchKey));
        }
        // The total is counted on the unpaged condition, so it covers all visible matches while
        // the items hold one page.
        long total = getController().getScheduleTaskCount(condition);
        List<Map<String, Object>> items = new ArrayList<>();
        for (ScheduleTaskInfoBean bean : getController().getScheduleTaskInfo(page(condition, curPage, itemsPerPage))) {
            // Each item exposes only taskId and taskName.
            Map<String, Object> item = new HashMap<>();
            item.put("taskId", bean.getTaskId());
            item.put("taskName", bean.getTaskName());
            items.add(item);
        }
        return new DataList<Map<String, Object>>().list(items).totalCount(total);
    }

    public List<ScheduleTaskInfoBean> getAllAuthorityTasksInfo(String userId, AuthorityType authority) throws Exception {
        return getController().getScheduleTaskInfo(restrictToUser(userId, QueryFactory.create()));
    }

    /**
     * 删除用户可见的任务，返回被删除的任务ID
     */
    public String[] deleteByIds(String userId, String[] ids) throws Exception {
        // Only IDs that are both requested and visible to the user are found and removed; the
        // returned array lists just those, so IDs of other users' tasks are left untouched.
        QueryCondition condition = restrictToUser(userId, QueryFactory.create()).addRestriction(RestrictionFactory.in("id", Arrays.asList(ids)));
        String[] deletedIds = getController().findAllTaskId(condition).toArray(new String[0]);
        getController().remove(deletedIds);
        return deletedIds;
    }

    public Set<String> clear(String userId) throws Exception {
        // Removes every task visible to the user: all tasks for an admin, and only the user's own
        // tasks otherwise.
        Set<String> ids = getController().findAllTaskId(restrictToUser(userId, QueryFactory.create()));
        getController().remove(ids.toArray(new String[0]));
        return ids;
    }

    public Set<String> findAllTaskName(String userId) throws Exception {
        return getController().findAllTaskName(restrictToUser(userId, QueryFactory.create()));
    }

    public ScheduleTask getByTaskName(String userId, String taskName) throws Exception {
        return getController().getByTaskName(taskName, restrictToUser(userId, QueryFactory.create()));
    }

    public ScheduleTask getById(String userId, String id) throws Exception {
        ScheduleTask task = getController().getById(id);
        // Fetched without restriction, then checked here; null both when the task is missing and
        // when it belongs to someone else, so callers cannot tell the two cases apart.
        return task != null && (isAdmin(userId) || ComparatorUtils.equals(userId, task.getCreator())) ? task : null;
    }

    public void addTask(String userId, ScheduleTask task) throws Exception {
        // A blank creator becomes the calling user, so the task is visible to that user
        // afterwards.
        if (StringUtils.isBlank(task.getCreator())) {
            task.setCreator(userId);
        }
        // Saved before its jobs are scheduled, so a trigger that fires at once can already load
        // the task by ID.
        getController().add(task);
        addTaskJob(task);
    }

    public void updateTask(String userId, ScheduleTask task) throws Exception {
        getController().update(task);
        addTaskJob(task);
    }

    /**
     * 把任务的作业放入任务引擎，任务的每个触发器一个trigger；暂停保存的任务随即暂停
     */
    private void addTaskJob(ScheduleTask task) throws Exception {
        TriggerGroup triggerGroup = task.getTriggerGroup();
        // A task without a trigger group is saved but gets no job.
        if (triggerGroup == null) {
            return;
        }
        TaskType taskType = TaskType.fromInteger(task.getTaskType());
        Map<String, String> param = new HashMap<String, String>();
        param.put("jobName", task.getTaskName());
        param.put("id", task.getId());
        param.put("templatePath", task.getTemplatePath());
        int index = 0;
        // The job is keyed by task name in the group named by the template path, and every trigger
        // points at it; triggers are numbered taskName_trigger_0, _1 and so on across all lists in
        // map order.
        for (List<Trigger> triggers : triggerGroup.createTriggerWithBaseTrigger().values()) {
            for (Trigger trigger : triggers) {
                TriggerBuilder triggerBuilder = trigger.getTriggerBuilder().appointId(taskType.getAppointId());
                triggerBuilder.forJob(task.getTaskName(), task.getTemplatePath())
                        .withIdentity(task.getTaskName() + "_trigger_" + index++, task.getTemplatePath());
                ScheduleJobManager.getInstance().addJob(task.getTaskName(), task.getTemplatePath(), task.getTaskDescription(),
                        taskType.getJobClass(), triggerBuilder.build(), param);
            }
        }
        // Pausing after all triggers are added leaves a task saved as paused with its job paused.
        if (task.getTaskState() == TaskState.STATE_PAUSED) {
            ScheduleJobManager.getInstance().pauseJob(task.getTaskName(), task.getTemplatePath());
        }
    }

    private QueryCondition restrictToUser(String userId, QueryCondition condition) {
        return isAdmin(userId) ? condition : condition.addRestriction(RestrictionFactory.eq("creator", userId));
    }

    private QueryCondition page(QueryCondition condition, int page, int count) {
        // Paging applies only when both values are at least 1: page 2 with count 10 skips 10, and
        // the long cast keeps the product from overflowing int.
        return page < 1 || count < 1 ? condition : condition.skip((long) (page - 1) * count).count(count);
    }

    private boolean isAdmin(String userId) {
        // Admin status is membership of the user ID in the admin ID list, read again on every
        // call.
        return UserService.getInstance().getAdminUserIdList().contains(userId);
    }

    private ScheduleTaskController getController() {
        return ScheduleContext.getInstance().getScheduleTaskController();
    }
}
