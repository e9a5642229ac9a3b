/*
 * Base type for output actions, linked to their ScheduleOutput through outputId. Subclasses set
 * actionName in their constructor, report their RunType and build the type-specific entity.
 * createEntity builds the shared base row from id, outputId, resultURL and actionName. Storing one
 * action therefore means writing both rows under the same id.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.schedule.base.type.RunType;

/**
 * 输出动作。每个动作存为两行：一行基础行和一行按类型的行，两行的id相同
 */
public abstract class BaseOutputAction {
    private String id;
    private String outputId;
    private String resultURL;
    private String actionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public abstract RunType runType();

    /**
     * @return 是否按用户分别执行
     */
    public boolean willExecuteByUser() {
        // Returns false unless a subclass overrides it; OutputFtp and OutputSFtp keep this
        // default.
        return false;
    }

    /**
     * @return 基础行
     */
    public BaseOutputActionEntity createEntity() {
        return new BaseOutputActionEntity(this);
    }

    /**
     * @return 按类型的行，与基础行id相同
     */
    public abstract BaseOutputActionEntity createOutputActionEntity();
}
