/*
 * Converts a ScheduleTask to and from its stored form. The constructor copies the fields but
 * replaces the output object with its id, the int task type with a TaskType and the condition with
 * a fresh copy; labels are not kept. createBean reverses this: it rebuilds an id-only
 * ScheduleOutput and copies the condition again, so the bean and the entity never share a
 * condition. The user group, trigger group and parameter objects are shared by reference in both
 * directions.
 */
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
 * 定时任务的存储实体：输出只保存其id，标签不保存，条件复制一份，使业务对象的修改不影响已保存的行
 */
public class ScheduleTaskEntity extends AbstractScheduleEntity {
    /**
     * Task type value given to a rebuilt bean when the stored type is null, for example because
     * the original int matched no TaskType.
     */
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
    /**
     * Id of the task's ScheduleOutput, or null when the task had no output.
     */
    private String scheduleOutput;
    private TaskCondition taskCondition;
    private UserGroup userGroup;
    private int repeatTimes;
    private int repeatTime;
    private TriggerGroup triggerGroup;
    private TaskParameter taskParameter;
    private boolean createAttachByUser;

    public ScheduleTaskEntity(ScheduleTask task) {
        setId(task.getId());
        taskName = task.getTaskName();
        taskDescription = task.getTaskDescription();
        templatePath = task.getTemplatePath();
        taskState = task.getTaskState();
        creator = task.getCreator();
        // fromInteger returns null for unmatched values, so an int such as 7 is stored as a null
        // type and reads back as -1.
        taskType = TaskType.fromInteger(task.getTaskType());
        nextFireTime = task.getNextFireTime();
        preFireTime = task.getPreFireTime();
        outputStr = task.getOutputStr();
        // A null output stays null; otherwise only its id is kept.
        scheduleOutput = task.getScheduleOutput() == null ? null : task.getScheduleOutput().getId();
        taskCondition = copyCondition(task.getTaskCondition());
        userGroup = task.getUserGroup();
        repeatTimes = task.getRepeatTimes();
        repeatTime = task.getRepeatTime();
        triggerGroup = task.getTriggerGroup();
        taskParameter = task.getTaskParameter();
        createAttachByUser = task.isCreateAttachByUser();
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public String getScheduleOutput() {
        return scheduleOutput;
    }

    public TaskCondition getTaskCondition() {
        return taskCondition;
    }

    @Override
    public ScheduleTask createBean() {
        ScheduleTask task = new ScheduleTask();
        task.setId(getId());
        task.setTaskName(taskName);
        task.setTaskDescription(taskDescription);
        task.setTemplatePath(templatePath);
        task.setTaskState(taskState);
        task.setCreator(creator);
        task.setTaskType(taskType == null ? UNKNOWN_TASK_TYPE : taskType.toInteger());
        task.setNextFireTime(nextFireTime);
        task.setPreFireTime(preFireTime);
        task.setOutputStr(outputStr);
        // With no stored id, the bean's output stays null rather than becoming an empty
        // ScheduleOutput.
        if (scheduleOutput != null) {
            ScheduleOutput output = new ScheduleOutput();
            output.setId(scheduleOutput);
            task.setScheduleOutput(output);
        }
        task.setTaskCondition(copyCondition(taskCondition));
        task.setUserGroup(userGroup);
        task.setRepeatTimes(repeatTimes);
        task.setRepeatTime(repeatTime);
        task.setTriggerGroup(triggerGroup);
        task.setTaskParameter(taskParameter);
        task.setCreateAttachByUser(createAttachByUser);
        return task;
    }

    /**
     * Copies type and description into a new TaskCondition so no instance is shared; a null
     * condition stays null.
     */
    private static TaskCondition copyCondition(TaskCondition condition) {
        return condition == null ? null : new TaskCondition(condition.getType(), condition.getDescription());
    }
}
