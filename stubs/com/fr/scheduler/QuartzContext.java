// Stand-in for the platform's Quartz holder: one in-memory scheduler per start.
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import com.fr.third.v2.org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

import java.util.Properties;

public class QuartzContext {
    private static final QuartzContext INSTANCE = new QuartzContext();

    private org.quartz.Scheduler scheduler;

    public static QuartzContext getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        try {
            if (scheduler != null && !scheduler.isShutdown()) {
                return;
            }
            Properties props = new Properties();
            props.setProperty("org.quartz.scheduler.instanceName", "FineScheduler");
            props.setProperty("org.quartz.threadPool.threadCount", "10");
            props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
            props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
            scheduler = new StdSchedulerFactory(props).getScheduler();
            scheduler.start();
            FineLoggerFactory.getLogger().info("Quartz scheduler started");
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void shutdown() {
        if (scheduler == null) {
            return;
        }
        try {
            scheduler.shutdown(true);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        scheduler = null;
    }

    public Scheduler getScheduler() {
        return new Scheduler(getQuartzScheduler());
    }

    public synchronized org.quartz.Scheduler getQuartzScheduler() {
        return scheduler;
    }
}
