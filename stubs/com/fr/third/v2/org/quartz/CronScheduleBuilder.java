// Stand-in for the platform's repackaged Quartz cron schedule builder.
package com.fr.third.v2.org.quartz;

import java.text.ParseException;

/**
 * Wraps a Quartz cron schedule builder that TriggerBuilder.withSchedule unwraps.
 */
public class CronScheduleBuilder {
    private final org.quartz.CronScheduleBuilder builder;

    private CronScheduleBuilder(org.quartz.CronScheduleBuilder builder) {
        this.builder = builder;
    }

    public static CronScheduleBuilder cronScheduleNonvalidatedExpression(String cron) throws ParseException {
        return new CronScheduleBuilder(org.quartz.CronScheduleBuilder.cronScheduleNonvalidatedExpression(cron));
    }

    org.quartz.CronScheduleBuilder toQuartz() {
        return builder;
    }
}
