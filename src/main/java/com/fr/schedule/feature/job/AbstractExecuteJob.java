/*
 * Loads the schedule task named by the "id" entry of the merged job data, marks it as executing,
 * checks the task's class condition, and then queues calculation jobs through ExecuteJobManager.
 * When attachments are made per user, it queues one job per user plus one with an empty username;
 * otherwise it queues only the user-less job. If job counting is enabled, it first stores the
 * expected calculation, user and result job counts under keys built from the task name and the
 * same-fire mark, which every queued job also carries. Subclasses supply the calculation job class
 * and read their parameters in initParam, which runs after the per-firing fields are set.
 */
package com.fr.schedule.feature.job;

import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.condition.impl.ClassTaskConditionEvaluator;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.enums.ScheduleJobCountType;
import com.fr.schedule.base.type.RunType;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.event.ScheduleTaskExecuteEvent;
import com.fr.schedule.feature.event.ScheduleTaskExecuteInfo;
import com.fr.schedule.feature.job.calculation.BaseCalculationJob;
import com.fr.schedule.feature.job.manager.ExecuteJobManager;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.stable.ArrayUtils;
import com.fr.store.StateHubService;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 实际执行模块作业的抽象类
 */
public abstract class AbstractExecuteJob extends AbstractScheduleJob {
    /**
     * Recreated on every successful initData, and this one list object is put into every job map
     * built for that firing.
     */
    protected List<Map<String, Object>> recordList = null;

    private Date scheduledFireTime = null;

    private String saveDirectory = null;

    /**
     * 获取计算作业Class
     *
     * @return class
     */
    public abstract Class<? extends BaseCalculationJob> getCalculationJobClass();

    /**
     * 获取配置的参数
     */
    public abstract void initParam();

    /**
     * Each step can end the job early without logging: a missing task or a failed class check. Any
     * exception is passed to recordError as a non-skip failure, so it is logged, a failed message
     * is submitted, and a retry may be scheduled.
     */
    @Override
    public void doJob(JobExecutionContext jobExecutionContext) {
        try {
            if (!initData(jobExecutionContext)) {
                return;
            }

            // Runs before the condition check, so a task whose class condition fails still gets an
            // executing timestamp.
            markTaskExecuting();

            if (!checkExecuteClass()) {
                return;
            }

            executeCalculation();
        } catch (Exception e) {
            recordError(e, this.getClass(), false);
        }
    }

    /**
     * Returns false when the controller finds no task for the id; the fire time and the empty user
     * name are set in either case. The same-fire mark is the task name plus "_same_fire_" plus the
     * current time in milliseconds. For example, task "daily" with a current time of 123456789
     * gives the mark "daily_same_fire_123456789".
     */
    private boolean initData(JobExecutionContext jobExecutionContext) throws Exception {
        scheduledFireTime = jobExecutionContext.getScheduledFireTime();
        String taskId = jobExecutionContext.getMergedJobDataMap().getString("id");
        ScheduleTask scheduleTask = ScheduleContext.getInstance().getScheduleTaskController().getById(taskId);
        this.setScheduleTask(scheduleTask);
        this.setCurrentUserName("");

        if (scheduleTask != null) {
            this.setRunType(RunType.CREATE_SNAP);
            // The directory is derived from the scheduled fire time, not from the moment the job
            // actually starts.
            saveDirectory = ScheduleUtils.getTaskTimeDirFile(scheduleTask.getTaskName(), scheduledFireTime);
            recordList = new ArrayList<Map<String, Object>>();
            setSameFireMark(scheduleTask.getTaskName() + "_same_fire_" + new Date().getTime());
            // Called last so that subclasses can already read scheduleTask, saveDirectory and
            // recordList.
            initParam();
            return true;
        }
        return false;
    }

    private void executeCalculation() throws Exception {
        ScheduleTask scheduleTask = this.getScheduleTask();
        String[] usernames = scheduleTask.getUserGroup().createUserNameArrayWithLog();

        // 发送计算阶段开始事件
        EventDispatcher.asyncFire(
                ScheduleTaskExecuteEvent.TASK_BEGIN,
                new ScheduleTaskExecuteInfo(scheduleTask.getTaskName(), getSameFireMark(), 0, this.getCurrentUserName())
        );

        // The counts must be stored before the jobs are queued, so a calculation job that starts
        // quickly can already find them.
        if (ScheduleUtils.isCreateAttachByUsername(scheduleTask)) {
            if (ScheduleUtils.shouldCountJob(scheduleTask)) {
                // 每个用户一个计算作业，另加一个不区分用户的计算作业
                int calculationJobCount = usernames.length + 1;

                int userCount = usernames.length;

                int resultJobCount = getResultJobCount(usernames.length);
                FineLoggerFactory.getLogger().info("Task " + scheduleTask.getTaskName() + " FireMark " + getSameFireMark() + " create job for users. CalculationJobCount " + calculationJobCount + " resultJobCount " + resultJobCount);
                initJobCountService(calculationJobCount, userCount, resultJobCount);
            }
            createAttachByUsername(usernames);
        } else {
            if (ScheduleUtils.shouldCountJob(scheduleTask)) {
                // 只生成一个计算作业，结果作业数等于输出动作数
                int calculationJobCount = 1;
                int userCount = 0;
                List<BaseOutputAction> outputActionList = this.getScheduleTask().getScheduleOutput().getOutputActionList();
                // A null output action list counts as zero result jobs.
                int resultJobCount = outputActionList == null ? 0 : outputActionList.size();
                FineLoggerFactory.getLogger().info("Task " + scheduleTask.getTaskName() + " FireMark " + getSameFireMark() + " create job. CalculationJobCount " + calculationJobCount + " resultJobCount " + resultJobCount);
                initJobCountService(calculationJobCount, userCount, resultJobCount);
            }
            createAttach();
        }
    }

    /**
     * Writes three counters into three separate state hub services. Each key combines the task
     * name, the same-fire mark and the counter type, so concurrent firings of one task keep
     * separate counts.
     */
    private void initJobCountService(int calculationJobCount, int userCount, int resultJobCount) throws Exception {
        ScheduleStatusService.calculationJobCountService().put(ScheduleUtils.getJobCountKey(this.getScheduleTask().getTaskName(), getSameFireMark(), ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT), calculationJobCount, new String[] {this.getScheduleTask().getTaskName()});
        ScheduleStatusService.calculationJobCountUserService().put(ScheduleUtils.getJobCountKey(this.getScheduleTask().getTaskName(), getSameFireMark(), ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT_USER), userCount, new String[] {this.getScheduleTask().getTaskName()});
        ScheduleStatusService.resultJobCountService().put(ScheduleUtils.getJobCountKey(this.getScheduleTask().getTaskName(), getSameFireMark(), ScheduleJobCountType.SCHEDULE_RESULT_JOB_COUNT), resultJobCount, new String[] {this.getScheduleTask().getTaskName()});
    }

    /**
     * Output actions that do not run per user count once, and per-user actions count once per
     * user. For example, one shared action and two per-user actions with 3 users give 1 + 2×3 = 7.
     * A null list gives 0.
     */
    private int getResultJobCount(int userCount) {
        int result = 0;
        int resultByUser = 0;
        List<BaseOutputAction> outputActionList = this.getScheduleTask().getScheduleOutput().getOutputActionList();
        if (outputActionList != null) {
            for (BaseOutputAction baseOutputAction : outputActionList) {
                if (!baseOutputAction.willExecuteByUser()) {
                    result++;
                } else {
                    resultByUser++;
                }
            }

            resultByUser *= userCount;
        }

        return result + resultByUser;
    }

    private void createAttachByUsername(String[] usernames) {
        // With a null or empty array no per-user job is queued, but the user-less job is still
        // added below.
        if (ArrayUtils.isNotEmpty(usernames)) {
            for (String username : usernames) {
                // 每个用户一个计算作业
                ExecuteJobManager.getInstance()
                        .addExecuteJob(this.getScheduleTask(), getCalculationJobClass(), createExecuteJobMap(username));
            }
        }

        createAttach();
    }

    private void createAttach() {
        // 生成一个不区分用户的计算作业
        ExecuteJobManager.getInstance()
                .addExecuteJob(this.getScheduleTask(), getCalculationJobClass(), createExecuteJobMap(""));
    }

    /**
     * The empty username marks the job that does not belong to any user. The other entries carry
     * the per-firing state set in initData.
     */
    private Map<String, Object> createExecuteJobMap(String username) {
        Map<String, Object> executeJobMap = new HashMap<String, Object>();
        executeJobMap.put("username", username);
        executeJobMap.put("saveDirectory", saveDirectory);
        executeJobMap.put("fireTime", scheduledFireTime);
        executeJobMap.put("recordList", recordList);
        executeJobMap.put("_same_fire_", getSameFireMark());
        return executeJobMap;
    }

    /**
     * A false evaluation is recorded with isSkip set, so there is no error log and no failure
     * prompt, but a LOG_SKIP message is submitted and a retry can still be scheduled. An Error is
     * wrapped in ExecutionException because recordError only accepts Exception. Any throw makes
     * the method return false.
     */
    private boolean checkExecuteClass() {
        try {
            boolean evalForType = TaskCondition.evalForType(this.getScheduleTask(), ClassTaskConditionEvaluator.INSTANCE);
            if (!evalForType) {
                recordError(new Exception("execute class return false"), this.getClass(), true);
            }
            return evalForType;
        } catch (Error e) {
            recordError(new ExecutionException(e), this.getClass(), false);
        } catch (Exception e) {
            recordError(e, this.getClass(), false);
        }
        return false;
    }

    /**
     * Stores the current date under the task name. A failure here is only logged, so execution
     * goes on without the mark.
     */
    private void markTaskExecuting() {
        StateHubService stateHubService = ScheduleStatusService.cleanableExecutingTaskService();
        try {
            stateHubService.put(this.getScheduleTask().getTaskName(), new Date());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }
}
