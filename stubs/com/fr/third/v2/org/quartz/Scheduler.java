// Stand-in for the platform's repackaged Quartz scheduler.
package com.fr.third.v2.org.quartz;

/**
 * Quartz failures come back wrapped as the cause of a new SchedulerException instead of being
 * thrown with their own type and message.
 */
public class Scheduler {
    private final org.quartz.Scheduler scheduler;

    public Scheduler(org.quartz.Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Calendar getCalendar(String name) throws SchedulerException {
        try {
            org.quartz.Calendar calendar = scheduler.getCalendar(name);
            return calendar == null ? null : new Calendar(calendar);
        } catch (org.quartz.SchedulerException e) {
            throw new SchedulerException(e);
        }
    }
}
