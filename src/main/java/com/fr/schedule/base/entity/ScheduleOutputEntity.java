/*
 * createBean rebuilds a ScheduleOutput that carries only this row's id and an empty action list.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.ScheduleOutput;

/**
 * 任务输出的存储实体，输出动作另行存储
 */
public class ScheduleOutputEntity extends AbstractScheduleEntity {

    @Override
    public ScheduleOutput createBean() {
        ScheduleOutput output = new ScheduleOutput();
        output.setId(getId());
        return output;
    }
}
