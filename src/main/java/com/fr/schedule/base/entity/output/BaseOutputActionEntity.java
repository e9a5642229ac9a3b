package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.entity.AbstractScheduleEntity;

/**
 * 输出动作的基础行
 */
public class BaseOutputActionEntity extends AbstractScheduleEntity {
    private String outputId;
    private String resultURL;
    private String actionName;

    public String getOutputId() {
        return outputId;
    }

    public void setOutputId(String outputId) {
        this.outputId = outputId;
    }

    public String getResultURL() {
        return resultURL;
    }

    public void setResultURL(String resultURL) {
        this.resultURL = resultURL;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * 基础行没有按类型的字段，无法创建输出动作，业务对象由按类型的行创建
     *
     * @return null
     */
    @Override
    public BaseOutputAction createBean() {
        return null;
    }

    protected <T extends BaseOutputAction> T fillBaseBean(T action) {
        action.setId(getId());
        action.setOutputId(outputId);
        action.setResultURL(resultURL);
        action.setActionName(actionName);
        return action;
    }
}
