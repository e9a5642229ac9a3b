/*
 * Base row for an output action. It copies the id, output id, result URL and action name at
 * construction, and its fields are final, so a changed action needs a new entity.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.entity.AbstractScheduleEntity;

/**
 * 输出动作的基础行
 */
public class BaseOutputActionEntity extends AbstractScheduleEntity {
    private final String outputId;
    private final String resultURL;
    private final String actionName;

    public BaseOutputActionEntity(BaseOutputAction action) {
        setId(action.getId());
        outputId = action.getOutputId();
        resultURL = action.getResultURL();
        // Subclass constructors reach this through super, so the type-specific row carries the
        // same base values and id.
        actionName = action.getActionName();
    }

    public String getOutputId() {
        return outputId;
    }

    public String getResultURL() {
        return resultURL;
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * 基础行没有按类型的字段，业务对象由按类型的行创建
     *
     * @return null
     */
    @Override
    public BaseOutputAction createBean() {
        return null;
    }
}
