// Stand-in for the platform's repackaged Quartz job context.
package com.fr.third.v2.org.quartz;

import java.util.Date;

/**
 * Copies the Quartz context's merged data map once when built, so puts made here never reach the
 * wrapped context, while Quartz hands out its one live merged map.
 */
public class JobExecutionContext {
    private final org.quartz.JobExecutionContext context;
    private final JobDataMap mergedJobDataMap;

    public JobExecutionContext(org.quartz.JobExecutionContext context) {
        this.context = context;
        this.mergedJobDataMap = new JobDataMap(context.getMergedJobDataMap());
    }

    public JobDataMap getMergedJobDataMap() {
        return mergedJobDataMap;
    }

    public Date getScheduledFireTime() {
        return context.getScheduledFireTime();
    }
}
