// Stand-in for the platform's module runner: starts one activator and keeps the process alive.
package com.fr.module;

import com.fr.log.FineLoggerFactory;

import java.util.concurrent.CountDownLatch;

public class Platform {
    private static final String DEFAULT_ACTIVATOR = "com.fr.schedule.feature.ScheduleActivator";

    public static void main(String[] args) throws Exception {
        String className = args.length > 0 ? args[0] : DEFAULT_ACTIVATOR;
        Activator activator = (Activator) Class.forName(className).getDeclaredConstructor().newInstance();
        activator.start();
        Runtime.getRuntime().addShutdownHook(new Thread(activator::stop));
        FineLoggerFactory.getLogger().info("Module {} started", className);
        new CountDownLatch(1).await();
    }
}
