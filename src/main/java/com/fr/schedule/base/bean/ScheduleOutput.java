/*
 * Holds a task's output as an id plus its list of output actions. createEntity stores only the id,
 * so anyone saving an output must save its actions separately.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.entity.ScheduleOutputEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务的输出，包含全部输出动作
 */
public class ScheduleOutput {
    private String id;
    /**
     * Starts as an empty list, so actions can be added without a null check. setOutputActionList
     * can still replace it with any list, including null.
     */
    private List<BaseOutputAction> outputActionList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<BaseOutputAction> getOutputActionList() {
        return outputActionList;
    }

    public void setOutputActionList(List<BaseOutputAction> outputActionList) {
        this.outputActionList = outputActionList;
    }

    /**
     * 输出动作另行存储，实体只保留id
     *
     * @return 输出实体
     */
    public ScheduleOutputEntity createEntity() {
        ScheduleOutputEntity entity = new ScheduleOutputEntity();
        entity.setId(id);
        return entity;
    }
}
