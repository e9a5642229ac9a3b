/*
 * Runs one calculation job on the task engine. It reloads the task by the ID in the job data,
 * calculates each parameter record into the fire's result folder, then records success or failure.
 * Both outcomes go through decreaseCount, which lowers the per-fire job counters in
 * ScheduleStatusService. The job that takes the overall counter to zero, or finds it missing,
 * removes the task's executing marker, so the marker lasts until the fire's last calculation job
 * ends.
 */
package com.fr.schedule.feature.job.calculation;

import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.enums.ScheduleJobCountType;
import com.fr.schedule.base.type.RunType;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.job.AbstractScheduleJob;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubService;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 计算作业基类：为一个用户（空用户名为不区分用户的作业）计算一次触发的每组参数
 */
public abstract class BaseCalculationJob extends AbstractScheduleJob {

    /**
     * 计算一组参数
     *
     * @param record 参数
     * @param index  参数组序号
     * @param folder 本次触发的结果文件夹
     */
    protected abstract void calculate(Map<String, Object> record, int index, File folder) throws Exception;

    @Override
    @SuppressWarnings("unchecked")
    public void doJob(JobExecutionContext jobExecutionContext) {
        JobDataMap jobMap = jobExecutionContext.getMergedJobDataMap();
        try {
            // The job data map carries the task ID, user name, fire mark, records and folder; if
            // the task no longer exists, the job returns without recording success or failure.
            ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(jobMap.getString("id"));
            if (task == null) {
                return;
            }
            setScheduleTask(task);
            setRunType(RunType.CREATE_SNAP);
            setCurrentUserName(jobMap.getString("username"));
            setSameFireMark(jobMap.getString("_same_fire_"));
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return;
        }
        try {
            List<Map<String, Object>> recordList = (List<Map<String, Object>>) jobMap.get("recordList");
            File folder = new File(jobMap.getString("saveDirectory"));
            // Records run in list order and the first exception stops the loop, so later records
            // are not calculated and the whole job is recorded as failed.
            for (int i = 0; i < recordList.size(); i++) {
                calculate(recordList.get(i), i, folder);
            }
            recordSuccess();
        } catch (Exception e) {
            recordError(e, this.getClass(), false);
        }
    }

    @Override
    protected void successAndDecreaseCount() {
        decreaseCount();
    }

    @Override
    protected void failAndDecreaseCount() {
        decreaseCount();
    }

    /**
     * 本次触发的计算作业都结束后，任务不再标记为执行中
     */
    private void decreaseCount() {
        // The user counter is kept only for jobs with a user name; only the overall counter
        // decides when the executing marker is removed.
        if (!StringUtils.isEmpty(getCurrentUserName())) {
            decrease(ScheduleStatusService.calculationJobCountUserService(), ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT_USER);
        }
        Integer left = decrease(ScheduleStatusService.calculationJobCountService(), ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT);
        if (left == null || left <= 0) {
            ScheduleStatusService.cleanableExecutingTaskService().delete(getScheduleTask().getTaskName());
        }
    }

    private Integer decrease(StateHubService service, ScheduleJobCountType type) {
        String key = ScheduleUtils.getJobCountKey(getScheduleTask().getTaskName(), getSameFireMark(), type);
        // Locking on the service instance makes the read and the following write or delete one
        // step for threads of this process, so two jobs finishing together cannot read the same
        // count. Example: a stored 2 becomes 1 and returns 1; a stored 1 deletes the key and
        // returns 0.
        synchronized (service) {
            Integer count = (Integer) service.get(key);
            if (count == null) {
                return null;
            }
            if (count <= 1) {
                service.delete(key);
            } else {
                service.put(key, count - 1);
            }
            return count - 1;
        }
    }
}
