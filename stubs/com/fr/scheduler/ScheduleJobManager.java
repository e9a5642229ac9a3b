// Stand-in for the platform's job manager: jobs and triggers go to the Quartz scheduler.
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleJobManager {
    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    public void addJob(String name, String group, String description, Class<? extends FineScheduleJob> jobClass,
                       Trigger trigger, Map<String, ?> param) throws SchedulerException {
        try {
            Scheduler scheduler = scheduler();
            JobKey key = JobKey.jobKey(name, group);
            if (scheduler.checkExists(key)) {
                scheduler.scheduleJob(trigger.toQuartz());
            } else {
                JobDetail detail = JobBuilder.newJob(jobClass).withIdentity(key).withDescription(description)
                        .storeDurably(false).usingJobData(param == null ? new JobDataMap() : new JobDataMap(param)).build();
                scheduler.scheduleJob(detail, trigger.toQuartz());
            }
        } catch (org.quartz.SchedulerException e) {
            throw new SchedulerException(e);
        }
    }

    public void removeJob(String name, String group) throws SchedulerException {
        try {
            scheduler().deleteJob(JobKey.jobKey(name, group));
        } catch (org.quartz.SchedulerException e) {
            throw new SchedulerException(e);
        }
    }

    public void pauseJob(String name, String group) throws SchedulerException {
        try {
            scheduler().pauseJob(JobKey.jobKey(name, group));
        } catch (org.quartz.SchedulerException e) {
            throw new SchedulerException(e);
        }
    }

    public void resumeJob(String name, String group) throws SchedulerException {
        try {
            scheduler().resumeJob(JobKey.jobKey(name, group));
        } catch (org.quartz.SchedulerException e) {
            throw new SchedulerException(e);
        }
    }

    public Date getJobNextFireTime(String name, String group) {
        try {
            Date next = null;
            for (Map.Entry<org.quartz.Trigger, Trigger.TriggerState> entry : triggerStates(name, group).entrySet()) {
                Date time = entry.getKey().getNextFireTime();
                if (entry.getValue() != Trigger.TriggerState.PAUSED && time != null && (next == null || time.before(next))) {
                    next = time;
                }
            }
            return next;
        } catch (org.quartz.SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public boolean checkJobIsExecuting(String taskName) {
        try {
            for (JobExecutionContext context : scheduler().getCurrentlyExecutingJobs()) {
                if (taskName.equals(context.getMergedJobDataMap().getString("jobName"))) {
                    return true;
                }
            }
        } catch (org.quartz.SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    public Trigger.TriggerState getJobState(String name, String group) {
        try {
            Collection<Trigger.TriggerState> states = triggerStates(name, group).values();
            for (Trigger.TriggerState preferred : List.of(Trigger.TriggerState.NORMAL, Trigger.TriggerState.BLOCKED, Trigger.TriggerState.PAUSED)) {
                if (states.contains(preferred)) {
                    return preferred;
                }
            }
            return states.isEmpty() ? Trigger.TriggerState.NONE : states.iterator().next();
        } catch (org.quartz.SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return Trigger.TriggerState.NONE;
        }
    }

    private static Map<org.quartz.Trigger, Trigger.TriggerState> triggerStates(String name, String group) throws org.quartz.SchedulerException {
        Scheduler scheduler = scheduler();
        Map<org.quartz.Trigger, Trigger.TriggerState> states = new LinkedHashMap<>();
        for (org.quartz.Trigger trigger : scheduler.getTriggersOfJob(JobKey.jobKey(name, group))) {
            states.put(trigger, Trigger.TriggerState.valueOf(scheduler.getTriggerState(trigger.getKey()).name()));
        }
        return states;
    }

    private static Scheduler scheduler() throws org.quartz.SchedulerException {
        Scheduler scheduler = QuartzContext.getInstance().getQuartzScheduler();
        if (scheduler == null) {
            throw new org.quartz.SchedulerException("Quartz scheduler not started");
        }
        return scheduler;
    }
}
