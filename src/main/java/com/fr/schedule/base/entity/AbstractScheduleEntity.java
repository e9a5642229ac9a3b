package com.fr.schedule.base.entity;

import com.fr.stable.db.entity.BaseEntity;

/**
 * 定时调度的存储实体
 */
public abstract class AbstractScheduleEntity extends BaseEntity {

    /**
     * @return 由实体创建的业务对象
     */
    public abstract Object createBean();
}
