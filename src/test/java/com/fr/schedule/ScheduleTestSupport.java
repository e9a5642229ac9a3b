/*
 * Builds template tasks with output actions and FTP settings for the tests, reads back the
 * schedule log records for one task name, and polls a condition until it holds or times out. The
 * static block sets a JVM-wide label property when the class is first initialized, which happens
 * on the first call to any helper here.
 */
package com.fr.schedule;

import com.fr.intelli.record.MetricRegistry;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.entity.ScheduleMessage;
import com.fr.schedule.base.type.TaskType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tasks and waits shared by the tests; the module itself is started by each test class.
 */
public final class ScheduleTestSupport {

    static {
        // Runs once per JVM, on first initialization of this class; it lists the two labels that
        // the service tests attach to tasks.
        System.setProperty("fine.schedule.labels", "finance,sales");
    }

    private ScheduleTestSupport() {
    }

    public static ScheduleTask task(String name, String creator, BaseOutputAction... actions) {
        ScheduleTask task = new ScheduleTask();
        task.setTaskName(name);
        task.setCreator(creator);
        // The template path is derived from the name, so task("x", ...) points at reports/x.cpt;
        // the job tests expect that path in rendered output.
        task.setTemplatePath("reports/" + name + ".cpt");
        task.setTaskType(TaskType.TEMPLATE.toInteger());
        ScheduleOutput output = new ScheduleOutput();
        // Copies the varargs into a mutable list so tests can clear or replace actions later; with
        // no actions the list is empty, not null.
        output.setOutputActionList(new ArrayList<>(List.of(actions)));
        task.setScheduleOutput(output);
        return task;
    }

    public static OutputFtp ftp(String host) {
        OutputFtp ftp = new OutputFtp();
        ftp.setHost(host);
        ftp.setPort(21);
        ftp.setUsername("tom");
        ftp.setPassword("secret");
        ftp.setFolder("/out");
        return ftp;
    }

    public static List<ScheduleMessage> logs(String taskName) {
        // Scans every record in the metric registry, including those left by earlier tests, and
        // keeps only ScheduleMessage entries whose task name equals the argument.
        return MetricRegistry.getMetric().getRecords().stream()
                .filter(r -> r instanceof ScheduleMessage && taskName.equals(((ScheduleMessage) r).getTaskName()))
                .map(r -> (ScheduleMessage) r).collect(Collectors.toList());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds; with 50 ms sleeps that is about 400 checks, and the condition
        // is tested before each timeout assertion.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
