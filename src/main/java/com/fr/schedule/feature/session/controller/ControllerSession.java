/*
 * Immutable bundle of the four DAOs that controllers need, one per entity type: tasks, outputs,
 * output actions and result parameters. ScheduleActivator builds all four on one shared store and
 * passes the session to the task controller, and AbstractController holds one for its subclasses.
 */
package com.fr.schedule.feature.session.controller;

import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.schedule.base.entity.ScheduleResultParamEntity;
import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.stable.db.dao.BaseDAO;

/**
 * 控制器会话，持有定时任务各实体的DAO
 */
public class ControllerSession {
    /**
     * Set once in the constructor with no null check, so a null DAO passed in is returned as is by
     * its getter.
     */
    private final BaseDAO<ScheduleTaskEntity> scheduleTaskEntityDAO;
    private final BaseDAO<ScheduleOutputEntity> scheduleOutputEntityDAO;
    private final BaseDAO<BaseOutputActionEntity> baseOutputActionEntityDAO;
    private final BaseDAO<ScheduleResultParamEntity> scheduleResultParamEntityDAO;

    public ControllerSession(BaseDAO<ScheduleTaskEntity> scheduleTaskEntityDAO,
                             BaseDAO<ScheduleOutputEntity> scheduleOutputEntityDAO,
                             BaseDAO<BaseOutputActionEntity> baseOutputActionEntityDAO,
                             BaseDAO<ScheduleResultParamEntity> scheduleResultParamEntityDAO) {
        this.scheduleTaskEntityDAO = scheduleTaskEntityDAO;
        this.scheduleOutputEntityDAO = scheduleOutputEntityDAO;
        this.baseOutputActionEntityDAO = baseOutputActionEntityDAO;
        this.scheduleResultParamEntityDAO = scheduleResultParamEntityDAO;
    }

    public BaseDAO<ScheduleTaskEntity> getScheduleTaskEntityDAO() {
        return scheduleTaskEntityDAO;
    }

    public BaseDAO<ScheduleOutputEntity> getScheduleOutputEntityDAO() {
        return scheduleOutputEntityDAO;
    }

    /**
     * Typed on the base output action entity; the concrete FTP and SFTP entity classes are listed
     * in ScheduleOutputActionEntityRegister.
     */
    public BaseDAO<BaseOutputActionEntity> getBaseOutputActionEntityDAO() {
        return baseOutputActionEntityDAO;
    }

    public BaseDAO<ScheduleResultParamEntity> getScheduleResultParamEntityDAO() {
        return scheduleResultParamEntityDAO;
    }
}
