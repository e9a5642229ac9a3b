/*
 * Base for schedule jobs run by the scheduler. run resets the main job's failed-prompt flag, then
 * calls the subclass's doJob, either directly or, when timeout reminding is on, on a pool thread
 * that is waited on for the configured timeout. run, recordError, recordSuccess and the restart
 * path read jobDataMap and jobName, which only getTaskLockName assigns. Failures are submitted as
 * ScheduleMessage metrics and rescheduled as one-shot restart jobs while the retry count stays
 * within the task's repeat times. After that, a failure prompt is sent at most once per main job
 * and the failAndDecreaseCount hook runs.
 */
package com.fr.schedule.feature.job;

import com.fr.cluster.core.ClusterNode;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;
import com.fr.module.extension.ModuleRelevant;
import com.fr.schedule.base.bean.LogMessage;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.config.ScheduleSettingConfig;
import com.fr.schedule.base.entity.ScheduleMessage;
import com.fr.schedule.base.triggers.OnceTrigger;
import com.fr.schedule.base.type.LogType;
import com.fr.schedule.base.type.RunType;
import com.fr.schedule.feature.ScheduleActivator;
import com.fr.schedule.feature.service.v10.ScheduleSettingService;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.store.StateHubService;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务作业抽象类
 */
@ModuleRelevant(activator = ScheduleActivator.class)
public abstract class AbstractScheduleJob extends FineScheduleJob {
    public static final FineLoggerProvider LOG = FineLoggerFactory.getLogger();

    /**
     * Milliseconds per minute, used to turn the task's repeat interval into a trigger delay.
     */
    private static final int MINUTES = 60000;
    /**
     * Being static final, this is read once when the class loads, so later changes to the setting
     * do not affect it. It is used as milliseconds in future.get.
     */
    private static final long TASK_TIME_OUT = ScheduleSettingConfig.getInstance().getTaskTimeout();
    private static final String finishSuffix = " :finished!";
    private ScheduleTask scheduleTask = null;
    private RunType runType = null;
    private String currentUserName = null;
    private JobDataMap jobDataMap = null;
    /**
     * Reloaded from the "counts" entry before each log record and incremented once per handled
     * failure. It is the retry number carried into restart jobs.
     */
    private int restartCounts = 0;
    private String jobName;
    private String sameFireMark = "";

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) {
        // Resets the prompt flag before doJob runs, so a new top-level firing can send a fresh
        // failure prompt.
        initTaskFailedService();
        if (ScheduleSettingConfig.getInstance().isTimeoutRemind()) {
            // On this path the finish line is logged inside createExtraThreadDoJob, and only when
            // the wait does not fail.
            createExtraThreadDoJob(jobExecutionContext);
        } else {
            doJob(jobExecutionContext);
            FineLoggerFactory.getLogger().info(jobName + finishSuffix);
        }
    }

    @Override
    public String getTaskLockName(JobExecutionContext jobExecutionContext) {
        // The same map object is later changed and passed on as the data of any restart job.
        jobDataMap = jobExecutionContext.getMergedJobDataMap();
        jobName = jobDataMap.getString("jobName");
        return jobName;
    }

    /**
     * 执行定时任务
     *
     * @param jobExecutionContext 作业执行上下文
     */
    public abstract void doJob(JobExecutionContext jobExecutionContext);

    /**
     * isSkip decides three things: whether the error is logged, whether LOG_SKIP or LOG_FAILED is
     * recorded, and whether the final failure prompt is sent. The "counts" entry is read first so
     * the message shows how many retries came before. A failed metric submit is only logged, and
     * retry handling still runs.
     */
    protected void recordError(Exception e, Class<? extends FineScheduleJob> executeJob, boolean isSkip) {
        if (!isSkip) {
            LOG.error(e.getMessage(), e);
        }

        ScheduleMessage scheduleMessage = new ScheduleMessage().id(UUIDUtil.generate())
                .logTime(new Date()).creator(scheduleTask.getCreator())
                .detailMessage(ScheduleUtils.getExceptionRecordMessage(e))
                .taskName(scheduleTask.getTaskName()).nextFireTime(scheduleTask.getNextFireTime()).runType(runType).taskId(scheduleTask.getId());

        if (jobDataMap.containsKey("counts")) {
            restartCounts = jobDataMap.getInt("counts");
        }

        try {
            if (isSkip) {
                scheduleMessage.logType(LogType.LOG_SKIP);
            } else {
                scheduleMessage.logType(LogType.LOG_FAILED);
            }
            scheduleMessage.logMessage(new LogMessage().restartTimes(restartCounts).username(currentUserName));
            MetricRegistry.getMetric().submit(scheduleMessage);
        } catch (Exception e1) {
            LOG.error(e1.getMessage(), e1);
        }
        dealWithException(scheduleTask, executeJob, isSkip);
    }


    /**
     * 记录运行成功日志
     */
    protected void recordSuccess() {
        // The success hook runs before the log record, and a failure to submit the record is only
        // logged. No retry logic applies on success.
        successAndDecreaseCount();
        if (jobDataMap.containsKey("counts")) {
            restartCounts = jobDataMap.getInt("counts");
        }

        try {
            ScheduleMessage scheduleMessage = new ScheduleMessage().id(UUIDUtil.generate())
                    .runType(runType).logType(LogType.LOG_SUCCESS)
                    .logTime(new Date()).creator(scheduleTask.getCreator())
                    .taskName(scheduleTask.getTaskName()).nextFireTime(scheduleTask.getNextFireTime()).taskId(scheduleTask.getId());
            scheduleMessage.logMessage(new LogMessage().restartTimes(restartCounts).username(currentUserName));
            MetricRegistry.getMetric().submit(scheduleMessage);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Used when waiting on the worker thread fails, for example on timeout, interruption, or an
     * exception thrown out of doJob. The message is named after the main job name derived from
     * jobName, and unlike recordError it neither retries nor prompts.
     */
    private void recordThreadError(Exception e) {
        LOG.error(e.getMessage(), e);

        try {
            ScheduleMessage scheduleMessage = new ScheduleMessage().
                    id(UUIDUtil.generate())
                    .logTime(new Date())
                    .logType(LogType.LOG_FAILED)
                    .detailMessage(WebServiceUtils.getStackTraceInfo(e))
                    .taskName(ScheduleUtils.getMainJobName(jobName))
                    .runType(runType).taskId(scheduleTask.getId());

            scheduleMessage.logMessage(new LogMessage().restartTimes(restartCounts).username(currentUserName));
            MetricRegistry.getMetric().submit(scheduleMessage);
        } catch (Exception e1) {
            LOG.error(e1.getMessage(), e1);
        }
    }

    /**
     * For example, with repeatTimes 2: the first failure raises the count to 1 and restarts, and
     * the second raises it to 2 and restarts. The third raises it to 3, which exceeds 2, so the
     * prompt (unless skipping) and failAndDecreaseCount run. With repeatTimes 0 the task is never
     * restarted.
     */
    private void dealWithException(ScheduleTask scheduleTask, Class<? extends FineScheduleJob> executeJob, boolean isSkip) {
        restartCounts++;
        if (restartCounts <= scheduleTask.getRepeatTimes() && scheduleTask.getRepeatTimes() != 0) {
            restartJob(scheduleTask, executeJob);
        } else {
            if (!isSkip) {
                sendFailedPrompt(scheduleTask.getTaskName());
            }

            failAndDecreaseCount();
        }
    }

    /**
     * 定时任务执行失败，进行计数值-1的操作
     */
    protected void failAndDecreaseCount() {
        // 暂且为空 交给子类去实现
    }

    /**
     * 定时任务执行成功，进行计数值-1的操作
     */
    protected void successAndDecreaseCount() {
        // 同上
    }

    /**
     * The delay is the repeat time in minutes times 60000; for example, 5 gives 300000 ms. The
     * restart job gets a random "_restart_" name and group, and the shared data map is updated
     * with the new jobName and counts so the next run continues the retry count. If scheduling
     * throws, the error is only logged.
     */
    private void restartJob(ScheduleTask scheduleTask, Class<? extends FineScheduleJob> executeJob) {
        try {
            // 时间单位是分钟
            int delayMilliSecondTime = scheduleTask.getRepeatTime() * MINUTES;
            OnceTrigger trigger = new OnceTrigger();
            trigger.setStartType(OnceTrigger.START_AT_TIME);
            trigger.setStartTime(new Date(new Date().getTime() + delayMilliSecondTime));
            String randomMark = ScheduleUtils.getRandomMark();
            String newJobName = scheduleTask.getTaskName() + "_restart_" + randomMark;
            String newGroupName = "_restart_";

            jobDataMap.put("jobName", newJobName);
            jobDataMap.put("counts", restartCounts);

            TriggerBuilder builder = trigger.createQuartzTrigger().getTriggerBuilder();
            builder.forJob(newJobName, newGroupName).withIdentity(newJobName, newGroupName);
            ScheduleJobManager.getInstance().addJob(newJobName, newGroupName,
                    scheduleTask.getTaskDescription(), executeJob, builder.build(), jobDataMap);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

    }

    // 起一条线程进行定时任务的执行
    private void createExtraThreadDoJob(final JobExecutionContext jobExecutionContext) {

        // A new cached pool and latch are created on each call, so every run gets its own worker
        // thread.
        ExecutorService threadPool = Executors.newCachedThreadPool(new NamedThreadFactory("AbstractScheduleJob"));
        final CountDownLatch latch = new CountDownLatch(1);
        Callable<String> t = new Callable<String>() {
            @Override
            public String call() throws Exception {

                try {
                    doJob(jobExecutionContext);
                } finally {
                    latch.countDown();
                }

                return finishSuffix;
            }
        };

        try {
            Future<String> future = threadPool.submit(t);

            // Waits at most TASK_TIME_OUT milliseconds. On timeout the future is not cancelled: a
            // failed message is recorded and the latch wait below still blocks until doJob really
            // ends. The timeout therefore only adds a log entry and does not cut the job short.
            String info = future.get(TASK_TIME_OUT, TimeUnit.MILLISECONDS);
            FineLoggerFactory.getLogger().info(jobName + info);

        } catch (Exception e) {
            recordThreadError(e);
        }

        try {
            // The latch is counted down in a finally block, so this also returns when doJob
            // throws.
            latch.await();
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        threadPool.shutdown();
    }

    /**
     * 发送失败提醒，同一主任务只发送一次
     *
     * @param taskName 任务名
     */
    private void sendFailedPrompt(String taskName) {
        // The flag is kept per main job name in a non-cleanable state hub. The first final failure
        // sets it to true and sends the prompt, and later restarts of the same main job then see
        // true and send nothing. A missing flag counts as not sent.
        try {
            String mainJobName = ScheduleUtils.getMainJobName(jobName);
            boolean isSendMessage = false;
            StateHubService stateHubService = ScheduleStatusService.unCleanableTaskFailedService();
            if (stateHubService.get(mainJobName) != null) {
                isSendMessage = (Boolean) stateHubService.get(mainJobName);
            }
            if (!isSendMessage) {
                stateHubService.put(mainJobName, true);
                ScheduleSettingService.getInstance().sendFailedPrompt(taskName);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private void initTaskFailedService() {
        try {
            // The flag is reset only when getMainJobName returns jobName unchanged, so restart
            // jobs keep the flag their main job set.
            String mainJobName = ScheduleUtils.getMainJobName(jobName);
            if (ComparatorUtils.equals(mainJobName, jobName)) {
                ScheduleStatusService.unCleanableTaskFailedService().put(mainJobName, false);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    public ScheduleTask getScheduleTask() {
        return scheduleTask;
    }

    public void setScheduleTask(ScheduleTask scheduleTask) {
        this.scheduleTask = scheduleTask;
    }

    public RunType getRunType() {
        return runType;
    }

    public void setRunType(RunType runType) {
        this.runType = runType;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getSameFireMark() {
        return sameFireMark;
    }

    /**
     * 设置标识
     * @param sameFireMark 同一次触发的标识
     */
    public void setSameFireMark(String sameFireMark) {
        this.sameFireMark = sameFireMark;
    }
}
