/*
 * Mutable bean for one scheduled task, holding its name, template, state, timing, output,
 * condition, users, triggers and parameters. createEntity turns it into a ScheduleTaskEntity for
 * storage, and ScheduleTaskEntity.createBean rebuilds it. That round trip drops the labels and
 * brings the output back as a bare ScheduleOutput with only its id. It also gives the task a
 * copied condition rather than the same object. Getters hand out the held objects and lists
 * directly, so changes made to them reach this task.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.user.UserGroup;

import java.util.Date;
import java.util.List;

/**
 * 定时任务
 */
public class ScheduleTask {
    private String id;
    private String taskName;
    private String taskDescription;
    private String templatePath;
    private TaskState taskState;
    private String creator;
    /**
     * Stored as a TaskType through TaskType.fromInteger. 0 survives a round trip as TEMPLATE, but
     * any value with no matching type, for example 5, is stored as null and comes back as -1.
     */
    private int taskType;
    private Date nextFireTime;
    private Date preFireTime;
    private String outputStr;
    /**
     * Only the id of this object survives storage; the action list must be saved and reloaded on
     * its own.
     */
    private ScheduleOutput scheduleOutput;
    /**
     * Read by TaskCondition.evalForType. A null condition, or one whose type is not the class
     * type, lets the task run without evaluation.
     */
    private TaskCondition taskCondition;
    /**
     * Not copied into ScheduleTaskEntity, so labels are lost when the task is stored through
     * createEntity.
     */
    private List<String> labels;
    private UserGroup userGroup;
    private int repeatTimes;
    private int repeatTime;
    private TriggerGroup triggerGroup;
    private TaskParameter taskParameter;
    private boolean createAttachByUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public Date getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(Date nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public Date getPreFireTime() {
        return preFireTime;
    }

    public void setPreFireTime(Date preFireTime) {
        this.preFireTime = preFireTime;
    }

    public String getOutputStr() {
        return outputStr;
    }

    public void setOutputStr(String outputStr) {
        this.outputStr = outputStr;
    }

    public ScheduleOutput getScheduleOutput() {
        return scheduleOutput;
    }

    public void setScheduleOutput(ScheduleOutput scheduleOutput) {
        this.scheduleOutput = scheduleOutput;
    }

    public TaskCondition getTaskCondition() {
        return taskCondition;
    }

    public void setTaskCondition(TaskCondition taskCondition) {
        this.taskCondition = taskCondition;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }

    public TriggerGroup getTriggerGroup() {
        return triggerGroup;
    }

    public void setTriggerGroup(TriggerGroup triggerGroup) {
        this.triggerGroup = triggerGroup;
    }

    public TaskParameter getTaskParameter() {
        return taskParameter;
    }

    public void setTaskParameter(TaskParameter taskParameter) {
        this.taskParameter = taskParameter;
    }

    public boolean isCreateAttachByUser() {
        return createAttachByUser;
    }

    public void setCreateAttachByUser(boolean createAttachByUser) {
        this.createAttachByUser = createAttachByUser;
    }

    /**
     * Fluent form of setOutputStr that returns this task so it can be chained with other calls.
     */
    public ScheduleTask outputStr(String outputStr) {
        this.outputStr = outputStr;
        return this;
    }

    /**
     * Snapshots the current field values. Later changes to this task's condition do not reach the
     * returned entity, but the user group, trigger group and parameter objects stay shared by
     * reference.
     */
    public ScheduleTaskEntity createEntity() {
        return new ScheduleTaskEntity(this);
    }
}
