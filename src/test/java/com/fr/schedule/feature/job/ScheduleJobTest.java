/*
 * Drives task firings through the running Quartz scheduler and checks the rendered files in the
 * work directory, the schedule log records, and the executing and failed status lookups. The
 * condition classes at the end are referenced by class name through the class-condition evaluator
 * type, and each forces one path. FalseCondition skips the run, ThrowingCondition fails it,
 * BlockingCondition keeps a firing open until released, and SlowCondition outlasts the task
 * timeout. Firings finish on scheduler threads, so results are polled with await. The work
 * directory property is set before the activator starts.
 */
package com.fr.schedule.feature.job;

import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.base.bean.condition.impl.ClassTaskConditionEvaluator;
import com.fr.schedule.base.entity.ScheduleMessage;
import com.fr.schedule.base.triggers.CronTrigger;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.LogType;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.user.UserGroup;
import com.fr.schedule.feature.ScheduleActivator;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.service.v10.ScheduleTaskService;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static com.fr.schedule.ScheduleTestSupport.await;
import static com.fr.schedule.ScheduleTestSupport.ftp;
import static com.fr.schedule.ScheduleTestSupport.logs;
import static com.fr.schedule.ScheduleTestSupport.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job firings through the real Quartz scheduler: run once, state toggle, class conditions, restarts and timeouts.
 */
class ScheduleJobTest {
    private static final ScheduleActivator ACTIVATOR = new ScheduleActivator();
    private static final ScheduleTaskService SERVICE = ScheduleTaskService.getInstance();
    /**
     * Matches the trigger group that holds per-attachment calculation jobs; tests pause and list
     * this group to watch single calculation steps.
     */
    private static final GroupMatcher<TriggerKey> CALCULATION = GroupMatcher.triggerGroupEquals("_calculation_");
    @TempDir
    static Path workDir;

    @BeforeAll
    static void start() {
        // Set before start, so the module writes rendered files under the JUnit temporary
        // directory.
        System.setProperty("fine.schedule.workDir", workDir.toString());
        ACTIVATOR.start();
    }

    @AfterAll
    static void stop() {
        ACTIVATOR.stop();
    }

    @Test
    void runOnceRendersEveryUserAndParameterSet() throws Exception {
        // Two users, per-user attachments and a parameter with two values. The expected files
        // cover three user slots (both users plus an empty one), each with both area values: 3 × 2
        // = 6 files.
        ScheduleTask task = make("job-once", null, new UserGroup("ann", "bob"));
        task.setCreateAttachByUser(true);
        task.setTaskParameter(new TaskParameter("area=north,south"));
        // Removes the FTP action added by make, so this run has no output actions.
        task.getScheduleOutput().getOutputActionList().clear();
        Scheduler quartz = QuartzContext.getInstance().getQuartzScheduler();
        // Pausing the calculation group holds its triggers in place so the test can count them and
        // release one at a time.
        quartz.pauseTriggers(CALCULATION);
        try {
            SERVICE.onceStartTask("admin", fire(task));
            // Three calculation triggers must appear while the group is paused. Resuming just one
            // must bring the count down to two while the task still counts as executing.
            await(() -> calculationJobs("job-once").size() == 3);
            quartz.resumeTrigger(calculationJobs("job-once").get(0));
            await(() -> calculationJobs("job-once").size() == 2);
            assertTrue(ScheduleUtils.isScheduleTaskExecuting("job-once"));
        } finally {
            // Resumed in finally so a failed assertion cannot leave the shared calculation group
            // paused for later tests.
            quartz.resumeTriggers(CALCULATION);
        }
        await(() -> count("job-once", LogType.LOG_SUCCESS) == 3);
        File[] folders = workDir.resolve("job-once").toFile().listFiles();
        assertEquals(1, folders.length);
        // The single run folder must be named with exactly fourteen digits.
        assertTrue(folders[0].getName().matches("\\d{14}"));
        Map<String, String> expected = new HashMap<>();
        for (String user : new String[]{"ann", "bob", ""}) {
            for (int i = 0; i < 2; i++) {
                // A file name is the task name, then _user when a user is set, then _index. For
                // example, index 1 for a named user is job-once_<user>_1.txt and contains
                // area=south.
                expected.put("job-once" + (user.isEmpty() ? "" : "_" + user) + "_" + i + ".txt",
                        "template=reports/job-once.cpt\nuser=" + user + "\nparameters={area=" + (i == 0 ? "north" : "south") + "}\n");
            }
        }
        Map<String, String> actual = new HashMap<>();
        for (File file : folders[0].listFiles()) {
            actual.put(file.getName(), Files.readString(file.toPath()));
        }
        assertEquals(expected, actual);
        // Waits for the executing flag to clear so later tests do not see this task as running.
        await(() -> !ScheduleUtils.isScheduleTaskExecuting("job-once"));
    }

    @Test
    void changeTaskStatePausesAndResumesTheCronJob() throws Exception {
        ScheduleTask task = make("job-state", FalseCondition.class, new UserGroup());
        // A daily 03:00 cron; the test only toggles the state and never waits for a firing.
        task.setTriggerGroup(new TriggerGroup(new CronTrigger("daily", "0 0 3 * * ?")));
        SERVICE.addTask("admin", task);
        String path = task.getTemplatePath();
        assertEquals(TaskState.STATE_NORMAL, ScheduleUtils.getJobState("job-state", path));
        assertNotNull(ScheduleJobManager.getInstance().getJobNextFireTime("job-state", path));
        // changeTaskState flips the state and returns the new one. Pausing clears the Quartz next
        // fire time and persists STATE_PAUSED, and resuming restores a next fire time.
        assertEquals(TaskState.STATE_PAUSED, SERVICE.changeTaskState("admin", task.getId()));
        assertNull(ScheduleJobManager.getInstance().getJobNextFireTime("job-state", path));
        assertEquals(TaskState.STATE_PAUSED,
                ScheduleContext.getInstance().getScheduleTaskController().getById(task.getId()).getTaskState());
        assertEquals(TaskState.STATE_NORMAL, SERVICE.changeTaskState("admin", task.getId()));
        assertNotNull(ScheduleJobManager.getInstance().getJobNextFireTime("job-state", path));
        // Toggling the state must keep the stored condition class name.
        assertEquals(FalseCondition.class.getName(), ScheduleContext.getInstance().getScheduleTaskController()
                .getById(task.getId()).getTaskCondition().getDescription());
    }

    @Test
    void falseConditionIsSkippedWithoutPrompt() throws Exception {
        // A false condition logs exactly one LOG_SKIP and no LOG_FAILED. The uncleanable
        // failed-status map then holds FALSE for the task.
        SERVICE.onceStartTask("admin", fire(make("job-skip", FalseCondition.class, new UserGroup())));
        await(() -> count("job-skip", LogType.LOG_SKIP) == 1);
        assertEquals(0, count("job-skip", LogType.LOG_FAILED));
        assertEquals(Boolean.FALSE, ScheduleStatusService.unCleanableTaskFailedService().get("job-skip"));
        await(() -> !ScheduleUtils.isScheduleTaskExecuting("job-skip"));
    }

    @Test
    void failingRunIsRestartedOnceThenPrompted() throws Exception {
        ScheduleTask task = make("job-restart", ThrowingCondition.class, new UserGroup());
        // One restart with zero delay, so the two failed logs carry restart counts 0 and then 1.
        task.setRepeatTimes(1);
        task.setRepeatTime(0);
        SERVICE.onceStartTask("admin", fire(task));
        await(() -> count("job-restart", LogType.LOG_FAILED) == 2);
        List<ScheduleMessage> failed = failed("job-restart");
        assertEquals(0, failed.get(0).getLogMessage().getRestartTimes());
        assertEquals(1, failed.get(1).getLogMessage().getRestartTimes());
        // The failed status turns TRUE after the restart limit. The one-second sleep then checks
        // that no third failure is logged.
        await(() -> Boolean.TRUE.equals(ScheduleStatusService.unCleanableTaskFailedService().get("job-restart")));
        Thread.sleep(1000);
        assertEquals(2, count("job-restart", LogType.LOG_FAILED));
    }

    @Test
    void executingTaskIsListedWhileTheFiringRuns() throws Exception {
        String id = fire(make("job-busy", BlockingCondition.class, new UserGroup()));
        try {
            SERVICE.onceStartTask("admin", id);
            // Once the condition has been entered, the firing is parked on RELEASE, so the task is
            // listed as executing for as long as the test needs.
            await(() -> BlockingCondition.ENTERED.getCount() == 0);
            List<Map<String, Object>> executing = SERVICE.getExecutingTask("admin").stream()
                    .filter(m -> "job-busy".equals(m.get("taskName"))).collect(Collectors.toList());
            assertEquals(1, executing.size());
            assertNotNull(executing.get(0).get("preFireTime"));
            // A second start request while the firing runs returns STATE_RUNNING.
            assertEquals(TaskState.STATE_RUNNING, SERVICE.onceStartTask("admin", id));
        } finally {
            // Released in finally so a failed assertion cannot leave a scheduler thread blocked
            // for up to 30 seconds.
            BlockingCondition.RELEASE.countDown();
        }
        await(() -> count("job-busy", LogType.LOG_SUCCESS) == 1);
        await(() -> !ScheduleUtils.isScheduleTaskExecuting("job-busy"));
    }

    @Test
    void timeoutIsRecordedAndTheRunStillFinishes() throws Exception {
        // The timeout comes from a JVM property set by the build, and SlowCondition sleeps one
        // second past it.
        assertNotNull(Long.getLong("fine.schedule.taskTimeout"), "surefire must set fine.schedule.taskTimeout");
        // With the remind flag on, the timeout is logged as exactly one LOG_FAILED record whose
        // detail contains TimeoutException. The run still completes with LOG_SUCCESS, and the flag
        // is cleared in finally.
        System.setProperty("fine.schedule.timeoutRemind", "true");
        try {
            SERVICE.onceStartTask("admin", fire(make("job-slow", SlowCondition.class, new UserGroup())));
            await(() -> count("job-slow", LogType.LOG_SUCCESS) == 1);
            List<ScheduleMessage> failed = failed("job-slow");
            assertEquals(1, failed.size());
            assertTrue(failed.get(0).getDetailMessage().contains("TimeoutException"));
        } finally {
            System.clearProperty("fine.schedule.timeoutRemind");
        }
    }

    private static ScheduleTask make(String name, Class<?> condition, UserGroup users) {
        ScheduleTask task = task(name, "admin", ftp("h"));
        task.setUserGroup(users);
        if (condition != null) {
            // The condition is stored as the fully qualified class name under the class-condition
            // evaluator type.
            task.setTaskCondition(new TaskCondition(ClassTaskConditionEvaluator.TYPE, condition.getName()));
        }
        return task;
    }

    /**
     * Only adds the task through the service and returns the id that the add assigned; the run
     * itself starts with onceStartTask.
     */
    private static String fire(ScheduleTask task) throws Exception {
        SERVICE.addTask("admin", task);
        return task.getId();
    }

    private static long count(String name, LogType type) {
        return logs(name).stream().filter(m -> m.getLogType() == type).count();
    }

    private static List<TriggerKey> calculationJobs(String name) {
        try {
            // Keeps only trigger names that start with the task name plus _calculation_, so other
            // tasks' calculations are not counted.
            return QuartzContext.getInstance().getQuartzScheduler().getTriggerKeys(CALCULATION).stream()
                    .filter(key -> key.getName().startsWith(name + "_calculation_")).collect(Collectors.toList());
        } catch (SchedulerException e) {
            // Wrapped as unchecked because callers use this inside BooleanSupplier lambdas, which
            // cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static List<ScheduleMessage> failed(String name) {
        return logs(name).stream().filter(m -> m.getLogType() == LogType.LOG_FAILED).collect(Collectors.toList());
    }

    public static class FalseCondition implements BooleanSupplier {
        @Override
        public boolean getAsBoolean() {
            return false;
        }
    }

    public static class ThrowingCondition implements BooleanSupplier {
        @Override
        public boolean getAsBoolean() {
            throw new IllegalStateException("condition broken");
        }
    }

    public static class BlockingCondition implements BooleanSupplier {
        /**
         * Static, so the test reaches the latches without a reference to the instance that
         * evaluates the condition. The latches are never reset, so they serve only one firing per
         * JVM.
         */
        static final CountDownLatch ENTERED = new CountDownLatch(1);
        static final CountDownLatch RELEASE = new CountDownLatch(1);

        @Override
        public boolean getAsBoolean() {
            ENTERED.countDown();
            try {
                // Returns true when released, or false if RELEASE is not counted down within 30
                // seconds.
                return RELEASE.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class SlowCondition implements BooleanSupplier {
        @Override
        public boolean getAsBoolean() {
            try {
                // Unboxing the property throws a NullPointerException if it is unset, which is why
                // the timeout test asserts that it is present first.
                Thread.sleep(Long.getLong("fine.schedule.taskTimeout") + 1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
    }
}
