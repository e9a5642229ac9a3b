/*
 * Wires up the schedule module on start. One MemoryStore backs the four DAOs of the controller
 * session, and the task controller built on that session is published in ScheduleContext. Start
 * then registers the FTP and SFTP output entities and handlers and a task condition persistence
 * provider, and starts the Quartz context. Stopping shuts down only the Quartz context.
 */
package com.fr.schedule.feature;

import com.fr.module.Activator;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.condition.impl.ClassTaskConditionEvaluator;
import com.fr.schedule.base.bean.condition.impl.StateHubTaskConditionPersistenceProvider;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.schedule.base.entity.ScheduleResultParamEntity;
import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.schedule.base.entity.output.OutputFtpEntity;
import com.fr.schedule.base.entity.output.OutputSFtpEntity;
import com.fr.schedule.feature.controller.ScheduleTaskControllerImpl;
import com.fr.schedule.feature.output.FTPHandler;
import com.fr.schedule.feature.output.OutputActionHandler;
import com.fr.schedule.feature.output.SFtpHandler;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.scheduler.QuartzContext;
import com.fr.stable.db.MemoryStore;
import com.fr.stable.db.dao.BaseDAO;

/**
 * 定时调度模块的启动器
 */
public class ScheduleActivator extends Activator {

    @Override
    public void start() {
        // A single store is shared by all four DAOs, so every entity type of the session lives in
        // the same store.
        MemoryStore store = new MemoryStore();
        ControllerSession session = new ControllerSession(
                new BaseDAO<>(store, ScheduleTaskEntity.class),
                new BaseDAO<>(store, ScheduleOutputEntity.class),
                new BaseDAO<>(store, BaseOutputActionEntity.class),
                new BaseDAO<>(store, ScheduleResultParamEntity.class));
        ScheduleContext.getInstance().setScheduleTaskController(new ScheduleTaskControllerImpl(session));
        ScheduleOutputActionEntityRegister.getInstance().register(OutputFtpEntity.class, OutputSFtpEntity.class);
        OutputActionHandler.registerHandler(OutputFtp.ACTION_NAME, new FTPHandler());
        OutputActionHandler.registerHandler(OutputSFtp.ACTION_NAME, new SFtpHandler());
        TaskCondition.registerPersistenceProvider(ClassTaskConditionEvaluator.TYPE, new StateHubTaskConditionPersistenceProvider());
        // Started last, so a job that fires right away already finds the controller in
        // ScheduleContext and the handlers registered; BaseCalculationJob.doJob reads the
        // controller on every run.
        QuartzContext.getInstance().start();
    }

    @Override
    public void stop() {
        // The registrations and the controller set in start stay in place after shutdown.
        QuartzContext.getInstance().shutdown();
    }
}
