// Stand-in for the platform's Quartz job base: wraps the context and runs on the local node.
package com.fr.scheduler.job;

import com.fr.cluster.core.ClusterNode;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import org.quartz.Job;

public abstract class FineScheduleJob implements Job {
    @Override
    public void execute(org.quartz.JobExecutionContext c) {
        JobExecutionContext context = new JobExecutionContext(c);
        getTaskLockName(context);
        run(context, ClusterNode.local());
    }

    public abstract void run(JobExecutionContext context, ClusterNode node);

    public abstract String getTaskLockName(JobExecutionContext context);
}
