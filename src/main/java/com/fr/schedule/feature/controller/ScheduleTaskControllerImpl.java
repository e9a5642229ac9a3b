/*
 * Converts scheduled tasks between stored entities and task beans, using the DAOs obtained through
 * getSession(). Entity reads pass the caller's condition through
 * toScheduleTaskEntityQueryCondition, which renames columns and limits results to the known task
 * types. Each entity found becomes a bean with its output and output actions attached, and its
 * fire times are refreshed from ScheduleJobManager. Several read paths also swap a preset
 * condition's stored key back to its description. Writes store the output, its actions, the
 * condition description (swapped for a key) and finally the task row; update is a full remove
 * followed by add.
 */
package com.fr.schedule.feature.controller;

import com.fr.decision.base.data.ColumnMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.record.OperateMessage;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.GeneralUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.controller.ScheduleTaskController;
import com.fr.schedule.base.entity.AbstractScheduleEntity;
import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.feature.ScheduleOutputActionEntityRegister;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 定时任务控制器默认实现
 */
public class ScheduleTaskControllerImpl extends AbstractController implements ScheduleTaskController {

    /**
     * Every pair maps a column name to the same name; getMap() is handed to
     * convertRestrictionColumnNames so that caller restrictions on these columns work against the
     * task entity.
     */
    private static final ColumnMapper SCHEDULE_TASK_MAPPER = new ColumnMapper(new String[]{
            "id", "id",
            "taskName", "taskName",
            "taskDescription", "taskDescription",
            "templatePath", "templatePath",
            "taskState", "taskState",
            "creator", "creator",
            "showType", "showType",
            "editable", "editable",
            "backupFilePath", "backupFilePath",
            "sendBackupFile", "sendBackupFile",
            "taskType", "taskType",
            "nextFireTime", "nextFireTime",
            "preFireTime", "preFireTime",
            "outputStr", "outputStr"});

    /**
     * The session passed to the superclass is the source of every DAO this controller uses,
     * reached later through getSession().
     */
    public ScheduleTaskControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public ScheduleTask getByTaskName(String taskName, QueryCondition condition) throws Exception {
        //根据任务名称和查询条件获取对应的任务对象
        QueryCondition queryCondition = toScheduleTaskEntityQueryCondition(condition);
        // If several tasks share the name, only the first entity returned is used; a null or empty
        // result gives null.
        queryCondition.addRestriction(RestrictionFactory.eq("taskName", taskName));
        List<ScheduleTaskEntity> taskEntityList = getSession().getScheduleTaskEntityDAO().find(queryCondition);
        if (taskEntityList == null || taskEntityList.size() <= 0) {
            return null;
        }
        ScheduleTaskEntity taskEntity = taskEntityList.get(0);
        // needUpdate is false here, but setPreAndNextFireTime can still persist the task when the
        // previous fire time moves forward.
        ScheduleTask task = setPreAndNextFireTime(taskEntity2Task(taskEntity), false);
        task.setScheduleOutput(createScheduleOutput(taskEntity));
        //处理预制条件任务
        setCondition(task);
        return task;
    }

    @Override
    public DataList<ScheduleTask> findWithTotalCount(QueryCondition condition) throws Exception {
        // The total count comes straight from the DAO and is kept as-is while only the page list
        // is mapped to beans.
        DataList<ScheduleTaskEntity> entityList =
                getSession().getScheduleTaskEntityDAO().findWithTotalCount(toScheduleTaskEntityQueryCondition(condition));
        List<ScheduleTask> taskList = CollectionUtil.map(entityList.getList(), new CollectionUtil.MapIteratee<ScheduleTaskEntity, ScheduleTask>() {
            @Override
            public ScheduleTask convert(ScheduleTaskEntity entity) {
                // This conversion may persist the task when its stored state differs from the job
                // engine's state.
                ScheduleTask task = taskEntity2TaskAndUpdateFireTime(entity);
                //处理预制条件任务
                setCondition(task);
                return task;
            }
        });
        return new DataList<ScheduleTask>().list(taskList).totalCount(entityList.getTotalCount());
    }

    @Override
    public ScheduleTask getById(String id) throws Exception {
        //根据任务id获取对应的任务对象
        ScheduleTaskEntity taskEntity = getSession().getScheduleTaskEntityDAO().getById(id);
        // A missing task is logged at debug level and returns null rather than throwing.
        if (null == taskEntity) {
            FineLoggerFactory.getLogger().debug("Could not find task by id (id={})", id);
            return null;
        }
        FineLoggerFactory.getLogger().debug("Found task by id (id={})", id);
        ScheduleTask st = taskEntity2Task(taskEntity);
        ScheduleOutput scheduleOutput = createScheduleOutput(taskEntity);
        st.setScheduleOutput(scheduleOutput);
        // The return value is not needed because the bean is changed in place.
        setPreAndNextFireTime(st, false);
        //处理预制条件任务
        setCondition(st);
        return st;
    }

    @Override
    public void add(ScheduleTask task) throws Exception {
        // Input formats are normalised before anything is stored, so every row written below sees
        // the handled values.
        ScheduleUtils.handleInputTaskFormats(task);
        // The output row is written first and the task row last, at the end of this method.
        getSession().getScheduleOutputEntityDAO().add(task.getScheduleOutput().createEntity());
        List<BaseOutputAction> list = task.getScheduleOutput().getOutputActionList();
        if (list != null && !list.isEmpty()) {
            for (BaseOutputAction action : list) {
                // Each action is written as two rows, one from createEntity and one from
                // createOutputActionEntity; removeTask deletes both kinds and createScheduleOutput
                // reads the class-specific one back.
                getSession().getBaseOutputActionEntityDAO().add(action.createEntity());
                getSession().getBaseOutputActionEntityDAO().add(action.createOutputActionEntity());
            }
        }
        //预制条件任务对条件内容的存储处理
        TaskCondition taskCondition = task.getTaskCondition();
        if (taskCondition != null) {
            String description = taskCondition.getDescription();
            // The provider is chosen by condition type; the description is stored under a
            // generated key together with the template path.
            TaskConditionPersistenceProvider provider = TaskCondition.getPersistenceProvider(taskCondition.getType());
            String key = provider.generateDescriptionKey(description);
            provider.storeKeyAndDescription(key, task.getTemplatePath(), description);
            // The bean passed in is changed: its condition now holds the key, and that key is what
            // task2TaskEntity persists below. setCondition does the reverse on read.
            taskCondition.setDescription(key);
        }

        // The task row is added only after the condition description has been replaced by its key.
        getSession().getScheduleTaskEntityDAO().add(task2TaskEntity(task));
    }

    @Override
    public void update(ScheduleTask task) throws Exception {
        // Removal passes false so result parameters survive; the condition key is deleted here and
        // stored again by add, and outputs and actions are rebuilt from the bean.
        this.removeTask(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", task.getId())), false);
        this.add(task);
        FineLoggerFactory.getLogger().info("Updated task {}", task.getTaskName());
    }

    @Override
    public void updateTaskOnly(ScheduleTask task) throws Exception {
        // Writes only the task row; output, action and condition storage are left untouched, so it
        // suits state and fire time changes.
        getSession().getScheduleTaskEntityDAO().update(task2TaskEntity(task));
        FineLoggerFactory.getLogger().info("Updated task only {}", task.getTaskName());
    }

    public void remove(String id) throws Exception {
        // Unlike update, removal by id also deletes the task's result parameters.
        this.removeTask(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)), true);
        FineLoggerFactory.getLogger().info("Removed task by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition condition) throws Exception {
        this.removeTask(condition, true);
    }

    /**
     * Collects ids, output ids and names of all matching tasks first, then deletes actions, task
     * rows, outputs and, optionally, result parameters in bulk.
     */
    private void removeTask(QueryCondition condition, boolean removeResultParams) throws Exception {
        List<ScheduleTaskEntity> list = getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(condition));
        Set<String> ids = new HashSet<>();
        Set<String> outputIds = new HashSet<>();
        Set<String> actionIds = new HashSet<>();
        Set<String> scheduleTaskNames = new HashSet<>();
        for (ScheduleTaskEntity entity : list) {
            // The job is unscheduled by task name and template path before any of its rows are
            // deleted.
            ScheduleJobManager.getInstance().removeJob(entity.getTaskName(), entity.getTemplatePath());
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", entity.getTaskName(), "Dec-Log_Delete"));
            ids.add(entity.getId());
            // Output ids gathered here are used both to find the task's actions and to delete the
            // output rows.
            outputIds.add(entity.getScheduleOutput());
            scheduleTaskNames.add(entity.getTaskName());

            //预制条件任务在删除任务时一并删除条件值
            TaskCondition taskCondition = entity.getTaskCondition();
            if (taskCondition != null) {
                TaskConditionPersistenceProvider provider = TaskCondition.getPersistenceProvider(taskCondition.getType());
                // The stored description for a preset condition lives under its key, so the key is
                // deleted with the task.
                provider.deleteKey(taskCondition.getDescription());
            }
        }
        QueryCondition outputActionCon = QueryFactory.create().addRestriction(RestrictionFactory.in("outputId", outputIds));
        List<BaseOutputActionEntity> outActionList = getSession().getBaseOutputActionEntityDAO().find(outputActionCon);
        if (outActionList != null && !outActionList.isEmpty()) {
            for (BaseOutputActionEntity actionEntity : outActionList) {
                actionIds.add(actionEntity.getId());
                // The concrete entity class of an action is not known here, so removal is tried
                // with each registered class; a failure for one class is logged and the loop goes
                // on to the rest.
                for (Class tmpCls : ScheduleOutputActionEntityRegister.getInstance().getClasses()) {
                    try {
                        getSession().getBaseOutputActionEntityDAO().remove(actionEntity.getId(), tmpCls);
                    } catch (Exception ex) {
                        FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
                    }
                }
            }
        }
        // Order: base action rows, then task rows, then output rows.
        getSession().getBaseOutputActionEntityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", actionIds)));
        getSession().getScheduleTaskEntityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)));
        getSession().getScheduleOutputEntityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", outputIds)));
        // Result parameters are matched by task id, or by task name when taskId is null. Example:
        // task id "a" named "Daily" removes rows with taskId "a" and rows with taskId null and
        // taskName "Daily".
        if (removeResultParams) {
            getSession().getScheduleResultParamEntityDAO().remove(
                    QueryFactory.create()
                            .addRestriction(
                                    RestrictionFactory.or(
                                            RestrictionFactory.in("taskId", ids),
                                            RestrictionFactory.and(
                                                    RestrictionFactory.eq("taskId", null),
                                                    RestrictionFactory.in("taskName", scheduleTaskNames)))));
        }

        FineLoggerFactory.getLogger().info("Removed task by restriction condition (condition={})", condition);
    }

    @Override
    public Set<String> findAllTaskName(QueryCondition condition) throws Exception {
        // Collecting into a set means duplicate names among matching tasks appear once.
        List<ScheduleTaskEntity> list = getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(condition));
        return CollectionUtil.mapToSet(list, new CollectionUtil.MapIteratee<ScheduleTaskEntity, String>() {
            @Override
            public String convert(ScheduleTaskEntity entity) {
                return entity.getTaskName();
            }
        });
    }

    @Override
    public Set<String> findAllTaskId(QueryCondition condition) throws Exception {
        List<ScheduleTaskEntity> list = getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(condition));
        return CollectionUtil.mapToSet(list, new CollectionUtil.MapIteratee<ScheduleTaskEntity, String>() {
            @Override
            public String convert(ScheduleTaskEntity entity) {
                return entity.getId();
            }
        });
    }

    @Override
    public List<ScheduleTask> find(QueryCondition condition) throws Exception {
        List<ScheduleTaskEntity> scheduleTaskList = getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(condition));
        List<ScheduleTask> list = CollectionUtil.map(scheduleTaskList, new CollectionUtil.MapIteratee<ScheduleTaskEntity, ScheduleTask>() {
            @Override
            public ScheduleTask convert(ScheduleTaskEntity entity) {
                // Task state and fire times are synced here, but unlike findWithTotalCount the
                // condition description is left as the stored key.
                return taskEntity2TaskAndUpdateFireTime(entity);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} tasks by restriction condition (condition={})", list.size(), condition);
        return list;
    }

    @Override
    public ScheduleTask findOne(QueryCondition condition) throws Exception {
        // No state sync and no condition resolution happen here, so a preset condition keeps its
        // stored key.
        ScheduleTaskEntity taskEntity = getSession().getScheduleTaskEntityDAO().findOne(toScheduleTaskEntityQueryCondition(condition));
        ScheduleTask task = null;
        if (taskEntity != null) {
            task = taskEntity2Task(taskEntity);
            task.setScheduleOutput(createScheduleOutput(taskEntity));
            task = setPreAndNextFireTime(task, false);
        }
        return task;
    }

    @Override
    public void remove(String[] taskIds) throws Exception {
        // Duplicate ids in the array collapse into the set; the log line for each id is written
        // before the removal runs.
        Set<String> ids = new HashSet<>();
        for (String id : taskIds) {
            ids.add(id);
            FineLoggerFactory.getLogger().info("Removed task by id (id={})", id);
        }
        remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)));
    }

    @Override
    public long getScheduleTaskCount(QueryCondition condition) throws Exception {
        // The count is also restricted to the known task types by the conversion.
        return getSession().getScheduleTaskEntityDAO().count(toScheduleTaskEntityQueryCondition(condition));
    }

    @Override
    public String getIdByTaskName(String taskName) throws Exception {
        // This query is not passed through toScheduleTaskEntityQueryCondition, so no task type
        // filter applies; a missing task gives an empty string.
        ScheduleTaskEntity taskEntity = getSession().getScheduleTaskEntityDAO().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("taskName", taskName)));
        if (null != taskEntity) {
            return taskEntity.getId();
        }
        return "";
    }

    @Override
    public String getTaskNameById(String id) throws Exception {
        ScheduleTaskEntity taskEntity = getSession().getScheduleTaskEntityDAO().getById(id);
        if (null != taskEntity) {
            return taskEntity.getTaskName();
        }
        return "";
    }


    @Override
    public Set<String> getTaskIdByKeyword(String keyword) throws Exception {
        QueryCondition condition;
        // A null or empty keyword leaves the condition unrestricted, so the ids of all tasks are
        // returned; no task type filter is added.
        if (!StringUtils.isEmpty(keyword)) {
            condition = QueryFactory.create().addRestriction(
                    RestrictionFactory.or(
                            RestrictionFactory.like("taskName", keyword),
                            RestrictionFactory.like("templatePath", keyword)));
        } else {
            condition = QueryFactory.create();
        }
        return getTaskIds(condition);

    }

    @Override
    public Set<String> getTaskIdByKeywordExcludeTemplatePath(String keyword) throws Exception {
        QueryCondition condition;
        if (!StringUtils.isEmpty(keyword)) {
            condition = QueryFactory.create().addRestriction(
                            RestrictionFactory.like("taskName", keyword));
        } else {
            condition = QueryFactory.create();
        }
        return getTaskIds(condition);
    }

    @Override
    public List<ScheduleTaskInfoBean> getScheduleTaskInfo(QueryCondition condition) throws Exception {
        // The condition is used raw, with no column mapping or type filter; each projected row is
        // an Object array in the order taskName, id.
        return CollectionUtil.map(getSession().getScheduleTaskEntityDAO().findInProjection(condition,
                        new String[]{"taskName", "id"}),
                new CollectionUtil.MapIteratee<Object, ScheduleTaskInfoBean>() {
                    @Override
                    public ScheduleTaskInfoBean convert(Object obj) throws Exception {
                        return new ScheduleTaskInfoBean().taskName(GeneralUtils.objectToString(((Object[]) obj)[0])).taskId(GeneralUtils.objectToString(((Object[]) obj)[1]));
                    }
                });
    }

    private QueryCondition toScheduleTaskEntityQueryCondition(QueryCondition condition) {
        // A null condition starts a fresh query, so the task type restriction below is always
        // present.
        QueryCondition queryCondition = condition != null ? condition.convertRestrictionColumnNames(SCHEDULE_TASK_MAPPER.getMap()) : QueryFactory.create();
        // Limits results to the task types returned by TaskType.getAllTaskTypes().
        queryCondition.addRestriction(RestrictionFactory.in("taskType", TaskType.getAllTaskTypes()));
        return queryCondition;
    }

    /**
     * The stored next fire time becomes the candidate previous time. Example: stored next 10:00,
     * engine next 11:00, so pre becomes 10:00 and the task is saved. If the engine returns no next
     * time, pre is still set to 10:00 and saved. Exceptions are logged and the bean is returned as
     * it stands.
     */
    private ScheduleTask setPreAndNextFireTime(ScheduleTask st, boolean needUpdate) {
        try {
            if (st != null) {
                if (needUpdate) {
                    // When needUpdate is true, the task row, including any state just synced, is
                    // written before the fire times are recomputed.
                    updateTaskOnly(st);
                }

                Date preTime = st.getNextFireTime();
                st.setNextFireTime(ScheduleJobManager.getInstance().getJobNextFireTime(st.getTaskName(), st.getTemplatePath()));
                if (preTime != null && st.getNextFireTime() != null && needUpdatePreFireTime(preTime, st.getNextFireTime())) {
                    st.setPreFireTime(preTime);
                    updateTaskOnly(st);
                } else if (preTime != null && st.getNextFireTime() == null) {
                    st.setPreFireTime(preTime);
                    //更新任务
                    updateTaskOnly(st);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return st;
    }

    /**
     * Both checks must hold: the previous time is strictly earlier, and the two times give
     * different strings from DateUtils.getDate2LStr. Times that format the same are treated as
     * unchanged, so no write happens.
     */
    private boolean needUpdatePreFireTime(Date preTime, Date nextTime) {
        //前一次执行时间小于后一次
        return preTime.getTime() < nextTime.getTime()
                //两次执行时间格式化后的字符串相同时忽略
                && !ComparatorUtils.equals(DateUtils.getDate2LStr(preTime), DateUtils.getDate2LStr(nextTime));
    }

    private ScheduleTask taskEntity2Task(ScheduleTaskEntity entity) {
        // The output is loaded through createScheduleOutput and may be null if loading failed.
        ScheduleTask task = entity.createBean();
        ScheduleOutput scheduleOutput = createScheduleOutput(entity);
        task.setScheduleOutput(scheduleOutput);
        return task;
    }

    /**
     * 由定时任务实体创建任务，按任务引擎中的状态同步任务状态并刷新执行时间。
     *
     * @param entity 定时任务实体
     * @return 定时任务
     */
    private ScheduleTask taskEntity2TaskAndUpdateFireTime(ScheduleTaskEntity entity) {
        ScheduleTask task = taskEntity2Task(entity);
        // The job engine's state takes precedence; when it differs from the stored state,
        // needUpdate true persists the corrected state.
        TaskState state = ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
        if (task.getTaskState() != state) {
            task.setTaskState(state);
            //设置执行时间
            task = setPreAndNextFireTime(task, true);
        } else {
            task = setPreAndNextFireTime(task, false);
        }
        return task;
    }

    private ScheduleTaskEntity task2TaskEntity(ScheduleTask task) {
        return task.createEntity();
    }


    /**
     * Loads the output row by the task's output id, then every action with that outputId. Any
     * exception, including one from a null output entity, is logged and gives null.
     */
    private ScheduleOutput createScheduleOutput(ScheduleTaskEntity taskEntity) {
        ScheduleOutput rst = null;
        try {
            ScheduleOutputEntity entity = getSession().getScheduleOutputEntityDAO().getById(taskEntity.getScheduleOutput());
            rst = entity.createBean();
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("outputId", entity.getId()));
            List<BaseOutputActionEntity> actionList = getSession().getBaseOutputActionEntityDAO().find(condition);
            if (actionList != null && !actionList.isEmpty()) {
                List<BaseOutputAction> outActionList = new ArrayList<>();
                for (BaseOutputActionEntity actionEntity : actionList) {
                    // Registered classes are tried in order; the first class that yields a
                    // non-null entity wins and break stops the search, so each action is added at
                    // most once.
                    for (Class tmpCls : ScheduleOutputActionEntityRegister.getInstance().getClasses()) {
                        try {
                            AbstractScheduleEntity tempAction = getSession().getBaseOutputActionEntityDAO().getById(actionEntity.getId(), tmpCls);
                            if (null != tempAction) {
                                BaseOutputAction outAction = (BaseOutputAction) tempAction.createBean();
                                // Output id, result URL and action name come from the base action
                                // row, not from the class-specific row.
                                outAction.setOutputId(actionEntity.getOutputId());
                                outAction.setResultURL(actionEntity.getResultURL());
                                outAction.setActionName(actionEntity.getActionName());
                                outActionList.add(outAction);
                                break;
                            }
                        } catch (Exception ex) {
                            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
                        }
                    }
                }
                // The list is set only when actions exist; otherwise the bean keeps whatever
                // createBean gave it.
                rst.setOutputActionList(outActionList);
            }
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            return null;
        }
        return rst;
    }


    private Set<String> getTaskIds(QueryCondition condition) throws Exception {
        // A single-column projection yields plain id values, each turned into a string; duplicates
        // collapse in the set.
        List<Object> idList = getSession().getScheduleTaskEntityDAO().findInProjection(condition, new String[]{"id"});
        return CollectionUtil.mapToSet(idList, new CollectionUtil.SafeMapIteratee<Object, String>() {
            @Override
            public String convert(Object obj) {
                return GeneralUtils.objectToString(obj);
            }
        });
    }

    /**
     * While stored, the condition's description field holds a key; this replaces it in place with
     * the text loaded by the type's provider.
     */
    private void setCondition(ScheduleTask task) {
        TaskCondition taskCondition = task.getTaskCondition();
        if (taskCondition != null) {
            TaskConditionPersistenceProvider provider = TaskCondition.getPersistenceProvider(taskCondition.getType());
            String description = provider.loadDescriptionByKey(taskCondition.getDescription());
            taskCondition.setDescription(description);
        }
    }
}
