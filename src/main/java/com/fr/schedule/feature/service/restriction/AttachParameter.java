/*
 * Mutable holder of the inputs to an attachment count check: the task parameter, the user group,
 * and whether attachments are made per user.
 */
package com.fr.schedule.feature.service.restriction;

import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.base.user.UserGroup;

/**
 * 附件数量限制的参数：任务参数、用户组和是否按用户生成附件
 */
public class AttachParameter {
    /**
     * Each field starts null or false and changes only through its setter; nothing checks the
     * fields against each other.
     */
    private TaskParameter taskParameter;
    private UserGroup userGroup;
    private boolean createAttachByUser;

    public TaskParameter getTaskParameter() {
        return taskParameter;
    }

    public void setTaskParameter(TaskParameter taskParameter) {
        this.taskParameter = taskParameter;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public boolean isCreateAttachByUser() {
        return createAttachByUser;
    }

    public void setCreateAttachByUser(boolean createAttachByUser) {
        this.createAttachByUser = createAttachByUser;
    }
}
