package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.base.user.UserGroup;

import java.util.Date;

/**
 * 定时任务的存储实体，输出只保存其id
 */
public class ScheduleTaskEntity extends AbstractScheduleEntity {
    private static final int UNKNOWN_TASK_TYPE = -1;

    private String taskName;
    private String taskDescription;
    private String templatePath;
    private TaskState taskState;
    private String creator;
    private TaskType taskType;
    private Date nextFireTime;
    private Date preFireTime;
    private String outputStr;
    private String scheduleOutput;
    private TaskCondition taskCondition;
    private UserGroup userGroup;
    private int repeatTimes;
    private int repeatTime;
    private TriggerGroup triggerGroup;
    private TaskParameter taskParameter;
    private boolean createAttachByUser;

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

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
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

    public String getScheduleOutput() {
        return scheduleOutput;
    }

    public void setScheduleOutput(String scheduleOutput) {
        this.scheduleOutput = scheduleOutput;
    }

    public TaskCondition getTaskCondition() {
        return taskCondition;
    }

    public void setTaskCondition(TaskCondition taskCondition) {
        this.taskCondition = taskCondition;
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
     * 条件复制一份，对任务的修改不会改动实体；输出只带id，动作由控制器另行读取
     *
     * @return 定时任务
     */
    @Override
    public ScheduleTask createBean() {
        ScheduleTask task = new ScheduleTask();
        task.setId(getId());
        task.setTaskName(taskName);
        task.setTaskDescription(taskDescription);
        task.setTemplatePath(templatePath);
        task.setTaskState(taskState);
        task.setCreator(creator);
        task.setNextFireTime(nextFireTime);
        task.setPreFireTime(preFireTime);
        task.setOutputStr(outputStr);
        task.setUserGroup(userGroup);
        task.setRepeatTimes(repeatTimes);
        task.setRepeatTime(repeatTime);
        task.setTriggerGroup(triggerGroup);
        task.setTaskParameter(taskParameter);
        task.setCreateAttachByUser(createAttachByUser);
        task.setTaskType(taskType == null ? UNKNOWN_TASK_TYPE : taskType.toInteger());
        task.setScheduleOutput(createOutput(scheduleOutput));
        task.setTaskCondition(copyCondition(taskCondition));
        return task;
    }

    private static ScheduleOutput createOutput(String outputId) {
        if (outputId == null) {
            return null;
        }
        ScheduleOutput output = new ScheduleOutput();
        output.setId(outputId);
        return output;
    }

    private static TaskCondition copyCondition(TaskCondition condition) {
        return condition == null ? null : new TaskCondition(condition.getType(), condition.getDescription());
    }
}
