/*
 * Exposes scheduled-task operations for the v10 web layer through a lazily created singleton:
 * paging, searching, adding, updating, deleting, toggling and one-off running of tasks, plus
 * counts and trigger checks. Reads and writes go through a per-user task controller from
 * ScheduleControllerFactory, or through the context-wide controller in ScheduleContext where no
 * user scope is used; each overload without a user id substitutes the first admin user id. Task
 * labels are stored separately in LabelService as indexes whose relatedId is the task id, so
 * writes also maintain those indexes and lookups re-attach label names. Changes are announced by
 * asynchronous ScheduleTaskChangeInfo events, while once-runs and pause/resume go straight to
 * ScheduleJobManager.
 */
package com.fr.schedule.feature.service.v10;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.label.data.LabelIndex;
import com.fr.decision.label.exception.LabelNotExistException;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.v10.label.LabelService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.base.triggers.OnceTrigger;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.base.user.UserGroup;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.event.ScheduleTaskChangeInfo;
import com.fr.schedule.feature.output.FTPHandler;
import com.fr.schedule.feature.output.OutputActionHandler;
import com.fr.schedule.feature.output.SFtpHandler;
import com.fr.schedule.feature.service.restriction.AttachParameter;
import com.fr.schedule.feature.service.restriction.BaseRestriction;
import com.fr.schedule.feature.service.restriction.TaskRestriction;
import com.fr.schedule.feature.service.v10.util.CheckLimitCharUtil;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.schedule.webservice.utils.ScheduleControllerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.Calendar;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.third.v2.org.quartz.spi.OperableTrigger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 定时调度任务相关接口
 *
 */
public class ScheduleTaskService {
    public static final String version = "v10";

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance
     * once another thread has published it.
     */
    private static volatile ScheduleTaskService taskService = null;

    /**
     * Double-checked lazy creation: the unsynchronized null test skips locking after the first
     * call, and the second test inside the lock stops two racing threads from each constructing an
     * instance.
     */
    public static ScheduleTaskService getInstance() {
        if (null == taskService) {
            synchronized (ScheduleRecordService.class) {
                if (null == taskService) {
                    taskService = new ScheduleTaskService();
                }
            }
        }
        return taskService;
    }

    /**
     * 构造函数
     *
     */
    private ScheduleTaskService() {
    }

    /**
     * 获得指定页码的所有任务
     *
     * @param curPage      当前页
     * @param itemsPerPage 每页显示的条数
     * @return 结果集合
     * @throws Exception
     */
    public Map<String, Object> getTasks(String userId, int curPage, int itemsPerPage) throws Exception {
        // The map uses the keys items, total and page; on invalid paging it is returned empty,
        // with no keys at all.
        Map<String, Object> result = new HashMap<String, Object>();
        // Page numbers are 1-based, and a zero or negative page or page size short-circuits before
        // any query is made.
        if (curPage < 1 || itemsPerPage < 1) {
            return result;
        }
        // Offset is (curPage - 1) * itemsPerPage, so page 3 with 10 per page skips 20 rows and
        // takes the next 10.
        DataList<ScheduleTask> dataList = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId)
                .searchTask(userId, QueryFactory.create().skip((curPage - 1) * itemsPerPage).count(itemsPerPage));
        // Labels are not part of the stored task, so each returned task gets its label names
        // filled in from LabelService before the page is returned.
        attachTaskLabelsInList(dataList);
        result.put("items", dataList.getList());
        result.put("total", dataList.getTotalCount());
        result.put("page", curPage);
        return result;
    }

    public Map<String, Object> getTasks(int curPage, int itemsPerPage) throws Exception {
        // Uses the first admin user id as the acting user; an empty admin list makes get(0) throw
        // IndexOutOfBoundsException before any query runs.
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        return getTasks(userId, curPage, itemsPerPage);
    }

    /**
     * 按照条件搜索所有任务
     *
     * @param condition 搜索关键字
     * @return 结果集合
     * @throws Exception
     */
    public Map<String, Object> searchTasks(String userId, BaseRestriction condition) throws Exception {
        // The cast assumes callers pass a TaskRestriction; any other BaseRestriction subtype fails
        // here with ClassCastException.
        TaskRestriction taskRestriction = (TaskRestriction) condition;
        DataList<ScheduleTask> dataList = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId)
                .searchTask(userId, taskRestriction);
        // Label lookup is skipped when the search matched nothing, so no LabelService queries run
        // for empty results.
        if (dataList.getTotalCount() != 0) {
            attachTaskLabelsInList(dataList);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", dataList.getList());
        result.put("total", dataList.getTotalCount());
        // The page echoed back comes from the restriction itself rather than from the query
        // result.
        result.put("page", taskRestriction.getPage());
        return result;
    }

    public Map<String, Object> searchTasks(BaseRestriction condition) throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        return searchTasks(userId, condition);
    }

    /**
     * 获得指定页码的所有任务的基本信息
     *
     * @param curPage      当前页
     * @param itemsPerPage 每页显示的条数
     * @param searchKey    搜索关键字
     * @param authority    权限
     * @return 结果集 有分页
     * @throws Exception
     */
    @SuppressWarnings({"unchecked"})
    public Map<String, Object> getScheduleTaskInfo(String userId, int curPage, int itemsPerPage, String searchKey,
                                                   int authority) throws Exception {
        // The controller does the paging and the search-key filtering, limited to tasks the user
        // holds the given authority on; the int is mapped through AuthorityType.fromInteger.
        DataList<Map<String, Object>> dataList = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId)
                .getScheduleTaskInfo(userId, curPage, itemsPerPage, searchKey, AuthorityType.fromInteger(authority));
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", dataList.getList());
        // hasNext compares the total with the rows covered so far: with 25 tasks and 10 per page,
        // page 2 gives 25 > 20, so true, and page 3 gives 25 > 30, so false.
        result.put("hasNext", dataList.getTotalCount() > curPage * itemsPerPage);
        return result;
    }

    /**
     * 获得所有的任务基本信息
     *
     * @return 执行结果
     * @throws Exception
     */
    public List<ScheduleTaskInfoBean> getAllAuthorityScheduleTasksInfo(String userId, int authority) throws Exception {
        // Returns the controller's info beans directly, without attaching labels.
        return ScheduleControllerFactory.getInstance().getScheduleTaskController(userId)
                .getAllAuthorityTasksInfo(userId, AuthorityType.fromInteger(authority));
    }

    /**
     * 删除多个任务
     *
     * @param ids 任务ID的数组
     * @throws Exception
     */
    public void deleteTasks(String userId, String[] ids) throws Exception {
        // A null or empty id array does nothing: no deletion and no events.
        if (ArrayUtils.isNotEmpty(ids)) {
            // Snapshot of each task taken before deletion, because the delete event must carry the
            // task's data and it can no longer be read once removed; ids not found map to null.
            Map<String, ScheduleTask> deleteTaskMap = new HashMap<String, ScheduleTask>();
            for (String id : ids) {
                deleteTaskMap.put(id,
                        ScheduleContext.getInstance().getScheduleTaskController().getById(id));
            }
            // The controller returns only the ids it actually deleted for this user, which may be
            // fewer than requested.
            String[] deletedIds = ScheduleControllerFactory.getInstance()
                    .getScheduleTaskController(userId).deleteByIds(userId, ids);
            // Label indexes are removed only for the ids the controller reports as deleted.
            for (String id : deletedIds) {
                LabelService.getInstance().deleteLabelIndexByCondition(createQueryOrDeleteLabelConditionByTaskId(id));
            }
            // Each reported id is looked up again in the context-wide controller, and the delete
            // event fires only if the task is really gone, using the snapshot taken above.
            for (String deletedId : deletedIds) {
                // 检查有没有实际被删除
                if (ScheduleContext.getInstance().getScheduleTaskController().getById(deletedId) == null) {
                    ScheduleTask deletedTask = deleteTaskMap.get(deletedId);
                    fireScheduleTaskDeleteEvent(deletedTask);
                }
            }
        }
    }

    public void deleteTasks(String[] ids) throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        deleteTasks(userId, ids);
    }


    /**
     * 删除所有任务
     *
     * @throws Exception
     */
    public void deleteAllTasks(String userId) throws Exception {
        // clear removes the user's tasks and returns their ids so that the matching label indexes
        // can be removed next.
        Set<String> allTaskId = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).clear(userId);
        if (!allTaskId.isEmpty()) {
            for (String id : allTaskId) {
                LabelService.getInstance().deleteLabelIndexByCondition(createQueryOrDeleteLabelConditionByTaskId(id));
            }
        }
        // The clear event fires even when no task was removed.
        fireScheduleTaskClearEvent();
    }

    public void deleteAllTasks() throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        deleteAllTasks(userId);
    }

    /**
     * 删除一个任务
     *
     * @param id 任务ID
     * @throws Exception
     */
    public void deleteTaskById(String userId, String id) throws Exception {
        // Delegates to the batch delete with a one-element array, so label cleanup and the delete
        // event work exactly as for several ids.
        deleteTasks(userId, new String[]{id});
    }

    /**
     * 删除一个任务
     *
     * @param id 任务ID
     * @throws Exception
     */
    public void deleteTaskById(String id) throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        deleteTaskById(userId, id);
    }

    /**
     * 获得所有的任务名
     *
     * @return set集合
     * @throws Exception
     */
    public Set<String> getAllTaskNames(String userId) throws Exception {
        return ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).findAllTaskName(userId);
    }


    public Set<String> getAllTaskNames() throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        return getAllTaskNames(userId);
    }

    /**
     * 检查任务是否存在
     *
     * @param taskName 任务名
     * @throws Exception
     */
    public boolean checkTaskExists(String taskName) throws Exception {
        // Checks across all tasks through the context-wide controller, not only those visible to
        // one user, so names must be unique globally.
        return ScheduleContext.getInstance().getScheduleTaskController()
                .getByTaskName(taskName, QueryFactory.create()) != null;
    }

    /**
     * 根据任务名查询任务
     *
     * @param userId   用户名
     * @param taskName 任务名
     * @return 任务实体对象 若无结果则null
     * @throws Exception
     */
    public ScheduleTask findTaskByName(String userId, String taskName) throws Exception {
        // Returns null when the user cannot see a task of that name; attachTaskLabels tolerates
        // null.
        ScheduleTask task = ScheduleControllerFactory.getInstance()
                .getScheduleTaskController(userId).getByTaskName(userId, taskName);
        attachTaskLabels(task);
        return task;
    }

    public ScheduleTask findTaskByName(String taskName) throws Exception {
        // Looks the name up without user scoping, unlike the two-argument overload.
        ScheduleTask task = ScheduleContext.getInstance()
                .getScheduleTaskController().getByTaskName(taskName, QueryFactory.create());
        attachTaskLabels(task);
        return task;
    }

    /**
     * 根据任务ID查询任务
     *
     * @param userId 用户名
     * @param id     任务ID
     * @return 任务实体对象 若无结果则null
     * @throws Exception
     */
    public ScheduleTask findTaskById(String userId, String id) throws Exception {
        // Scoped to the given user; null when not found or not visible to that user.
        ScheduleTask task = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getById(userId, id);
        attachTaskLabels(task);
        return task;
    }

    public ScheduleTask findTaskById(String id) throws Exception {
        // Unscoped lookup by id through the context-wide controller.
        ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(id);
        attachTaskLabels(task);
        return task;
    }

    /**
     * 增加一个任务
     *
     * @param userId 当前操作人ID
     * @param task   新增的任务
     * @throws Exception
     */
    public void addTask(String userId, ScheduleTask task) throws Exception {
        // Duplicate names are rejected before the character check, so a duplicate name containing
        // a forbidden character reports DuplicatedNameException.
        if (checkTaskExists(task.getTaskName())) {
            throw new DuplicatedNameException();
        }

        if (CheckLimitCharUtil.containLimitChar(task.getTaskName())) {
            throw new SpecialCharProhibitException();
        }
        //补齐id
        if (!checkId(task)) {
            fireScheduleTaskAddEvent(task);
            return;
        }
        // The task is stored before its label indexes are written, and getLabelIndexFromTask
        // throws on the first unknown label name, leaving the stored task without label indexes.
        ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).addTask(userId, task);
        if (!CollectionUtils.isEmpty(task.getLabels())) {
            List<LabelIndex> indexList = getLabelIndexFromTask(task);
            LabelService.getInstance().addLabelIndexList(indexList);
        }

        //埋点
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", task.getTaskName(), "Dec-Log_Add"));
        // Listeners are notified asynchronously after the task and its labels are stored.
        fireScheduleTaskAddEvent(task);
    }

    /**
     * 根据前端传过来的task对象, 更新任务
     * @param userId
     * @param task
     * @throws Exception
     */
    public void updateTask(String userId, ScheduleTask task) throws Exception {
        // The stored version is read first, before validation or saving, so the update event can
        // compare old and new task; it is null when the id does not exist yet.
        ScheduleTask oldTask = ScheduleContext.getInstance().getScheduleTaskController().getById(task.getId());

        // Unlike addTask there is no duplicate-name check, so renaming is only limited by
        // forbidden characters here.
        if (CheckLimitCharUtil.containLimitChar(task.getTaskName())) {
            throw new SpecialCharProhibitException();
        }
        // As in addTask, a missing schedule output skips storing but still fires the event, here
        // with the old and new task.
        if (!checkId(task)) {
            fireScheduleTaskUpdateEvent(oldTask, task);
            return;
        }
        ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).updateTask(userId, task);
        // A non-empty label list replaces the task's label indexes; an empty or null list removes
        // every index whose relatedId is this task id.
        if (!CollectionUtils.isEmpty(task.getLabels())) {
            List<LabelIndex> indexList = getLabelIndexFromTask(task);
            LabelService.getInstance().updateLabelIndexList(indexList);
        } else {
            LabelService.getInstance().deleteLabelIndexByCondition(createQueryOrDeleteLabelConditionByTaskId(task.getId()));
        }

        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", task.getTaskName(), "Dec-Log_Update"));

        fireScheduleTaskUpdateEvent(oldTask, task);
    }

    public void updateTask(ScheduleTask task) throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        updateTask(userId, task);
    }

    /**
     * 启动一次性任务
     *
     * @param userId 当前操作人
     * @param id     任务ID
     * @return 新的任务状态
     * @throws Exception
     */
    public TaskState onceStartTask(String userId, String id) throws Exception {
        ScheduleTask task = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getById(
                userId, id);
        // STATE_NONE signals that the user cannot see a task with this id.
        if (task == null) {
            return TaskState.STATE_NONE;
        }

        // A task already running is not started again; STATE_RUNNING is returned without adding a
        // job.
        if (ScheduleJobManager.getInstance().checkJobIsExecuting(task.getTaskName())) {
            return TaskState.STATE_RUNNING;
        }

        // 随机生成后缀
        String suffix = ScheduleUtils.getRandomMark();
        String triggerName = task.getTaskName() + "_onceTrigger_" + suffix;
        addOnceJob(triggerName, task);

        // Reports the state of the task's regular job (task name in the template-path group), not
        // of the one-off job just added.
        return ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
    }

    public TaskState onceStartTask(String id) throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        return onceStartTask(userId, id);
    }

    /**
     * 切换一个任务的状态(启用禁用)
     *
     * @param userId 当前操作人ID
     * @param id     任务ID
     */
    public TaskState changeTaskState(String userId, String id) throws Exception {
        // Kept as STATE_NONE or the first state read, so an exception thrown during the toggle
        // returns whatever state was last read.
        TaskState result = TaskState.STATE_NONE;
        ScheduleTask task = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getById(
                userId, id);
        if (task == null) {
            return TaskState.STATE_NONE;
        }
        try {
            result = ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
            // Only STATE_NORMAL leads to a pause; every other state, paused or otherwise, leads to
            // resume.
            if (result == TaskState.STATE_NORMAL) {
                ScheduleJobManager.getInstance().pauseJob(task.getTaskName(), task.getTemplatePath());
            } else {
                ScheduleJobManager.getInstance().resumeJob(task.getTaskName(), task.getTemplatePath());
            }
            // The state is read again after the toggle and written back with updateTaskOnly, so
            // the stored task mirrors the scheduler's state.
            result = ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
            task.setTaskState(result);
            ScheduleContext.getInstance().getScheduleTaskController().updateTaskOnly(task);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result;
    }

    public TaskState changeTaskState(String id) throws Exception {
        String userId = UserService.getInstance().getAdminUserIdList().get(0);
        return changeTaskState(userId, id);
    }

    /**
     * 测试FTP输出
     *
     * @param ftp FTP的相关信息
     * @throws Exception
     */
    public void testFtp(OutputFtp ftp) throws Exception {
        // The handler is looked up by the action's name and cast, so an action whose name maps to
        // another handler type fails with ClassCastException.
        FTPHandler ftpHandler = (FTPHandler) OutputActionHandler.fromActionName(ftp.getActionName());
        ftpHandler.testFtp(ftp);
    }

    /**
     * 测试SFtp输出
     *
     * @param sFtp sFtp的相关信息
     */
    public void testSFtp(OutputSFtp sFtp) {
        // Same lookup-and-cast as testFtp, for the SFTP handler.
        SFtpHandler sFtpHandler = (SFtpHandler) OutputActionHandler.fromActionName(sFtp.getActionName());
        sFtpHandler.testSFtp(sFtp);
    }

    /**
     * 参数的限制
     *
     * @param attachParameter 附件参数
     * @return 限制状态
     * @throws Exception 抛出异常
     */
    public Map<String, Object> restriction(AttachParameter attachParameter) throws Exception {
        List<Map<String, Object>> fileParas = new ArrayList<Map<String, Object>>();
        // Resolves the task's parameter expression into a file path, which calculatorParameters
        // expands into one map per parameter combination in fileParas.
        String filePath = ScheduleUtils.getExecuteParameter(attachParameter.getTaskParameter().getParam(), null);
        ScheduleUtils.calculatorParameters(filePath, fileParas);
        // Each parameter combination yields one attachment, multiplied by the recipient count when
        // attachments are created per user.
        int count = getAttachCount(attachParameter.getUserGroup(), attachParameter.isCreateAttachByUser(), fileParas);
        Map<String, Object> res = new HashMap<String, Object>();
        res.put("count", count);
        // overLength is always reported as false.
        res.put("overLength", false);
        return res;
    }

    /**
     * 获取任务总数
     *
     * @return 任务总数
     * @throws Exception 抛出异常
     */
    public long getTaskNums() throws Exception {
        // Counts every stored task with an empty query condition.
        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(QueryFactory.create());
    }

    /**
     * 获取正在运行的任务总数
     *
     * @return 正在运行的任务总数
     * @throws Exception 抛出异常
     */
    public long getRunningTaskNums() throws Exception {
        // Running means a task state of STATE_NORMAL or STATE_RUNNING, as built by
        // generateRunningTaskRestriction.
        QueryCondition condition = QueryFactory.create().addRestriction(generateRunningTaskRestriction());
        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(condition);
    }

    /**
     * 获取指定执行方式的正在运行的任务总数
     *
     * @param runType 执行方式
     * @return 指定执行方式的正在运行的任务总数
     * @throws Exception 抛出异常
     */
    public long getTaskNumsByRunType(int runType) throws Exception {
        // outputStr holds each output action's run type followed by a comma, such as "1,3,", so
        // appending the comma keeps run type 3 from matching 13.
        String typeSearch = runType + ",";
        // outputStr为以,分隔的执行方式
        Restriction start = RestrictionFactory.startWith("outputStr", typeSearch);
        // The start-with test covers the first position and the like test on ",3," covers later
        // ones: for "1,3," the first fails and the second matches, while "1,13," matches neither.
        Restriction mid = RestrictionFactory.like("outputStr", "," + typeSearch);
        Restriction whole = RestrictionFactory.or(start, mid);
        QueryCondition condition = QueryFactory.create().addRestriction(generateRunningTaskRestriction()).addRestriction(whole);
        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(condition);
    }

    /**
     * 获取指定任务类型的正在运行的任务总数
     *
     * @param taskType 任务类型
     * @return 指定任务类型的正在运行的任务总数
     * @throws Exception 抛出异常
     */
    public long getTaskNumsByTaskType(int taskType) throws Exception {
        // The int is turned into a TaskType for the equality test, so it must be a value
        // TaskType.fromInteger accepts.
        QueryCondition condition = QueryFactory.create().addRestriction(generateRunningTaskRestriction())
                .addRestriction(RestrictionFactory.eq("taskType", TaskType.fromInteger(taskType)));
        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(condition);
    }

    /**
     * 检查trigger表达式是否合理，cron表达式不正确，或者无法调度
     *
     * @param triggerGroup trigger实体
     * @return 报错结果
     */
    public Map<String, Object> checkTrigger(TriggerGroup triggerGroup) throws Exception {
        // Starts empty so the loop below has nothing to visit when parsing fails.
        Map<String, List<Trigger>> quartzTrigger = new HashMap<String, List<Trigger>>();
        boolean parseError = false;
        List<String> neverFire = new ArrayList<String>();
        try {
            // Builds quartz triggers grouped by key; a ParseException, such as from a malformed
            // cron expression, sets only the parseError flag, and neverFire stays empty.
            quartzTrigger = triggerGroup.createTriggerWithBaseTrigger();

        } catch (ParseException e) {
            parseError = true;
        }
        if (!parseError) {
            // A key lands in neverFire only when every trigger under it computes no first fire
            // time, such as a one-off time already in the past.
            for (Map.Entry<String, List<Trigger>> entry : quartzTrigger.entrySet()) {
                boolean isNeverFire = true;
                // 只要有一个trigger会执行，就不算neverFire
                for (Trigger trigger : entry.getValue()) {
                    if (calculateNextFireTime(trigger) != null) {
                        isNeverFire = false;
                        break;
                    }
                }
                if (isNeverFire) {
                    neverFire.add(entry.getKey());
                }
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("parseError", parseError);
        result.put("neverFire", neverFire);
        return result;
    }

    /**
     * 获取正在执行的任务信息
     *
     * @param createUser 用户名
     * @return 任务信息list
     */
    public List<Map<String, Object>> getExecutingTask(String createUser) throws Exception {
        List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
        // Scans only the task names visible to createUser and keeps those the scheduler reports as
        // currently executing.
        for (String taskName : getAllTaskNames(createUser)) {
            if (ScheduleUtils.isScheduleTaskExecuting(taskName)) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("taskName", taskName);
                // The previous fire time comes from the shared executing-task status store keyed
                // by task name.
                map.put("preFireTime", ScheduleStatusService.cleanableExecutingTaskService().get(taskName));
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 生成运行中任务的筛选条件
     *
     * @return 运行中任务的筛选条件
     * @throws Exception 抛出异常
     */
    private Restriction generateRunningTaskRestriction() throws Exception {
        // Both states count as running, so a task waiting for its next fire time counts the same
        // as one executing now.
        Set<TaskState> taskState = new HashSet<TaskState>();
        taskState.add(TaskState.STATE_NORMAL);
        taskState.add(TaskState.STATE_RUNNING);
        return RestrictionFactory.in("taskState", taskState);
    }

    /**
     * Prepares a task for storage: fills in blank ids for the task, its schedule output and each
     * output action, and rebuilds outputStr. It returns false only for a null task or a missing
     * schedule output.
     */
    private boolean checkId(ScheduleTask task) {
        if (task == null) {
            return false;
        }
        if (StringUtils.isBlank(task.getId())) {
            // A fresh UUID is assigned only when the id is blank, so ids from existing tasks on
            // update are kept.
            task.setId(UUIDUtil.generate());
        }
        if (task.getScheduleOutput() == null) {
            return false;
        } else {
            if (StringUtils.isBlank(task.getScheduleOutput().getId())) {
                task.getScheduleOutput().setId(UUIDUtil.generate());
            }
        }
        if (task.getScheduleOutput().getOutputActionList() == null) {
            // A null action list is replaced by an empty one so the loop and later storage see a
            // list; outputStr then becomes the empty string.
            task.getScheduleOutput().setOutputActionList(new ArrayList<BaseOutputAction>());
        }
        StringBuilder outputStr = new StringBuilder();
        for (BaseOutputAction action : task.getScheduleOutput().getOutputActionList()) {
            // Each action is linked to its parent output through the output id, even when the
            // action already carried another one.
            action.setOutputId(task.getScheduleOutput().getId());
            if (StringUtils.isBlank(action.getId())) {
                action.setId(UUIDUtil.generate());
            }
            // Appends each action's run type plus a comma, so actions of run types 1 and 3 give
            // "1,3,"; getTaskNumsByRunType depends on this format.
            outputStr.append(action.runType().toInteger()).append(",");
        }
        task.outputStr(outputStr.toString());
        return true;
    }

    /**
     * 对执行报表任务的任务添加一次性执行任务
     */
    private void addOnceJob(String triggerName,
                            ScheduleTask task) throws Exception {
        // The task type supplies both the appoint id put on the trigger and the job class that
        // will run.
        TaskType taskType = TaskType.fromInteger(task.getTaskType());
        OnceTrigger trigger = new OnceTrigger();
        trigger.setStartType(1);
        TriggerBuilder triggerBuilder = trigger.createQuartzTrigger().getTriggerBuilder().appointId(taskType.getAppointId());
        // Job and trigger share one name and use the template path as group, so onceStartTask's
        // unique trigger name also keeps the job key unique.
        triggerBuilder.forJob(triggerName, task.getTemplatePath()).withIdentity(triggerName, task.getTemplatePath());
        // These parameters are handed to the job so it can identify the task it runs.
        Map<String, String> param = new HashMap<String, String>();
        param.put("jobName", task.getTaskName());
        param.put("id", task.getId());
        param.put("templatePath", task.getTemplatePath());
        ScheduleJobManager.getInstance().addJob(triggerName, task.getTemplatePath(), task.getTaskDescription(),
                taskType.getJobClass(), triggerBuilder.build(), param);
    }

    /**
     * 获取发送条数
     *
     * @param group            用户组
     * @param createAttachByUser 是否按用户创建
     * @param fileParas        文件参数
     * @return 发送条数
     */
    private int getAttachCount(UserGroup group, boolean createAttachByUser, List<Map<String, Object>> fileParas) throws Exception {
        // Without per-user creation the count is the number of parameter combinations: 3
        // combinations give 3, and with a 4-user group and per-user creation they give 12.
        int count = fileParas.size();
        // A null group falls back to the unmultiplied count even when per-user creation is
        // requested.
        if (createAttachByUser && group != null) {
            String[] sendToArr = group.createUserNameArray();
            count = sendToArr.length * count;
        }
        return count;
    }

    /**
     * 触发添加任务事件
     *
     * @param task 任务信息
     */
    private void fireScheduleTaskAddEvent(ScheduleTask task) {
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.addInfo(task);
        // asyncFire returns at once; listeners run later, so callers cannot rely on them having
        // finished.
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 触发删除任务事件
     *
     * @param task 任务信息
     */
    private void fireScheduleTaskDeleteEvent(ScheduleTask task) {
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.deleteInfo(task);
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 触发更新任务事件
     *
     * @param oldTask: 老任务
     * @param newTask: 新任务
     */
    private void fireScheduleTaskUpdateEvent(ScheduleTask oldTask, ScheduleTask newTask) {
        // oldTask may be null when the id did not exist before the update.
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.updateInfo(oldTask, newTask);
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 触发清空任务事件
     */
    private void fireScheduleTaskClearEvent() {
        // Carries no task because the clear may cover many tasks.
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.clearInfo();
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 计算下次执行时间
     *
     * @param trigger 需要计算下次执行时间的trigger
     * @return 下次执行时间
     * @throws SchedulerException 抛出异常
     */
    private Date calculateNextFireTime(Trigger trigger) throws SchedulerException {
        // A trigger without a calendar name is evaluated with no calendar, so no dates are
        // excluded.
        Calendar calendar = null;
        if (trigger.getCalendarName() != null) {
            calendar = QuartzContext.getInstance().getScheduler().getCalendar(trigger.getCalendarName());
        }
        // Casts to OperableTrigger to compute the first fire time against the calendar; null means
        // the trigger would never fire.
        return ((OperableTrigger) trigger).computeFirstFireTime(calendar);
    }

    /**
     * Builds one LabelIndex per label name, linking the task id to the label's id. Any unknown
     * label name aborts the whole list with LabelNotExistException, and a null label list would
     * fail the loop with NullPointerException.
     */
    private List<LabelIndex> getLabelIndexFromTask(ScheduleTask task) throws Exception {
        if (task == null) {
            return null;
        }
        List<String> labels = task.getLabels();
        List<LabelIndex> indexList = new ArrayList<LabelIndex>();
        for (String labelName : labels) {
            String labelId = LabelService.getInstance().getLabelIdByName(labelName);
            if (StringUtils.isBlank(labelId)) {
                throw new LabelNotExistException("Can't find this label: " + labelName);
            }
            indexList.add(new LabelIndex().relatedId(task.getId()).labelId(labelId));
        }
        return indexList;
    }

    /**
     * Empty or null result lists are skipped, so no label lookups run for them.
     */
    private void attachTaskLabelsInList(DataList<ScheduleTask> dataList) throws Exception {
        if (CollectionUtils.isEmpty(dataList.getList())) {
            return;
        }
        for (ScheduleTask task : dataList.getList()) {
            attachTaskLabels(task);
        }
    }

    /**
     * Null tasks are ignored so finders can pass through a missing result; otherwise the task's
     * label list is replaced by the names found through its index rows.
     */
    private void attachTaskLabels(ScheduleTask task) throws Exception {
        if (task == null) {
            return;
        }
        QueryCondition condition = createQueryOrDeleteLabelConditionByTaskId(task.getId());
        task.setLabels(LabelService.getInstance().getLabelIndexNameListByCondition(condition));
    }

    /**
     * The same relatedId condition serves both reading and deleting a task's label indexes, so
     * both see the same rows.
     */
    private QueryCondition createQueryOrDeleteLabelConditionByTaskId(String taskId) {
        return QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", taskId));
    }
}
