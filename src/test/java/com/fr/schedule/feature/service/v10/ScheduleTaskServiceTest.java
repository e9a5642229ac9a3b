/*
 * Exercises the task service after the activator starts. The tests cover adding with validation
 * and labels, updating, paging and searching per user, deleting, attachment counts, task counts
 * and trigger checks. A listener on every change event records "event:taskName" strings, and tests
 * poll for them with await. Each test uses its own task names and creators, so results stay apart
 * in the shared store. Store-wide counts are compared as differences before and after adding.
 */
package com.fr.schedule.feature.service.v10;

import com.fr.decision.label.exception.LabelNotExistException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.v10.label.LabelService;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.base.triggers.CronTrigger;
import com.fr.schedule.base.triggers.OnceTrigger;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.base.user.UserGroup;
import com.fr.schedule.feature.ScheduleActivator;
import com.fr.schedule.feature.event.ScheduleTaskChangeInfo;
import com.fr.schedule.feature.service.restriction.AttachParameter;
import com.fr.schedule.feature.service.restriction.TaskRestriction;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.fr.schedule.ScheduleTestSupport.await;
import static com.fr.schedule.ScheduleTestSupport.ftp;
import static com.fr.schedule.ScheduleTestSupport.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Task service calls, as the module starts it.
 */
class ScheduleTaskServiceTest {
    private static final ScheduleActivator ACTIVATOR = new ScheduleActivator();
    /**
     * Copy-on-write because listener callbacks may add entries while test threads read. Entries
     * are never cleared, so assertions only test whether an entry is contained.
     */
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final ScheduleTaskService SERVICE = ScheduleTaskService.getInstance();

    @BeforeAll
    static void start() {
        ACTIVATOR.start();
        // Records the new task's name, else the old task's, else an empty name, which is the form
        // the "CLEAR:" check expects.
        Listener<ScheduleTaskChangeInfo> listener = (event, info) -> EVENTS.add(event + ":"
                + (info.getNewTask() != null ? info.getNewTask().getTaskName() : info.getOldTask() != null ? info.getOldTask().getTaskName() : ""));
        for (ScheduleTaskChangeInfo.ChangeEvent event : ScheduleTaskChangeInfo.ChangeEvent.values()) {
            EventDispatcher.listen(event, listener);
        }
    }

    @AfterAll
    static void stop() {
        ACTIVATOR.stop();
    }

    @Test
    void addedTaskIsStoredLabelledScheduledAndVisibleToItsCreator() throws Exception {
        ScheduleTask task = scheduled("svc-add", null, "finance");
        // The acting user becomes the creator, because scheduled passed a null creator.
        SERVICE.addTask("bob", task);

        assertNotNull(task.getScheduleOutput().getId());
        assertEquals(task.getScheduleOutput().getId(), task.getScheduleOutput().getOutputActionList().get(0).getOutputId());
        // The output string lists each action's run type followed by a comma. The single FTP
        // action gives "1,", and an SFTP then FTP pair gives "2,1,".
        assertEquals("1,", task.getOutputStr());
        // Two Quartz triggers: the daily cron and the one-off trigger a day ahead.
        assertEquals(2, triggerCount(task));
        await(() -> EVENTS.contains("ADD:svc-add"));
        ScheduleTask found = SERVICE.findTaskById("bob", task.getId());
        assertEquals("bob", found.getCreator());
        assertEquals(List.of("finance"), found.getLabels());
        assertEquals(task.getId(), SERVICE.findTaskByName("bob", "svc-add").getId());
        assertEquals(task.getId(), SERVICE.findTaskByName("svc-add").getId());
        // Another user finds the task neither by id nor by name, while the overload without a user
        // finds it regardless.
        assertNull(SERVICE.findTaskById("carl", task.getId()));
        assertNull(SERVICE.findTaskByName("carl", "svc-add"));
        assertTrue(SERVICE.checkTaskExists("svc-add"));

        ScheduleTask bare = scheduled("svc-add-bare", "bob", null);
        // A null action list must still be accepted and give an empty output string.
        bare.getScheduleOutput().setOutputActionList(null);
        SERVICE.addTask("bob", bare);
        assertEquals("", bare.getOutputStr());
        assertNotNull(SERVICE.findTaskById("bob", bare.getId()));
    }

    @Test
    void addRejectsDuplicateNamesLimitCharsAndUnknownLabels() throws Exception {
        SERVICE.addTask("bob", task("svc-dup", null, ftp("h")));
        // Adding the same name again fails, and a slash in the name fails as a prohibited special
        // character.
        assertThrows(DuplicatedNameException.class, () -> SERVICE.addTask("bob", task("svc-dup", null, ftp("h"))));
        assertThrows(SpecialCharProhibitException.class, () -> SERVICE.addTask("bob", task("svc/dup", null, ftp("h"))));
        ScheduleTask unknown = task("svc-unknown-label", null, ftp("h"));
        unknown.setLabels(List.of("finance", "nobody"));
        // An unknown label fails the add, yet the task is already stored, without any labels.
        assertThrows(LabelNotExistException.class, () -> SERVICE.addTask("bob", unknown));
        assertTrue(SERVICE.checkTaskExists("svc-unknown-label"));
        assertTrue(SERVICE.findTaskByName("svc-unknown-label").getLabels().isEmpty());
    }

    @Test
    void updateReplacesLabelsAndReschedules() throws Exception {
        ScheduleTask task = scheduled("svc-update", "bob", "finance");
        SERVICE.addTask("bob", task);
        ScheduleTask changed = SERVICE.findTaskById("bob", task.getId());
        changed.setLabels(List.of("sales"));
        changed.setTriggerGroup(new TriggerGroup(new CronTrigger("hourly", "0 0 * * * ?")));
        // The update replaces the labels and rebuilds the triggers. The single hourly cron leaves
        // one trigger where there were two.
        SERVICE.updateTask("bob", changed);

        assertEquals(List.of("sales"), SERVICE.findTaskById("bob", task.getId()).getLabels());
        assertEquals(1, triggerCount(changed));
        await(() -> EVENTS.contains("UPDATE:svc-update"));
        changed.setLabels(null);
        // Null labels on update clear the stored labels.
        SERVICE.updateTask("bob", changed);
        assertTrue(SERVICE.findTaskById("bob", task.getId()).getLabels().isEmpty());
    }

    @Test
    void tasksArePagedSearchedAndListedPerUser() throws Exception {
        for (String name : new String[]{"svc-list-1", "svc-list-2", "svc-other"}) {
            SERVICE.addTask("dan", task(name, null, ftp("h")));
        }
        // Page 2 of size 2 over three tasks holds one item, while total counts all three as a
        // Long. Page 0 returns an empty map.
        Map<String, Object> page = SERVICE.getTasks("dan", 2, 2);
        assertEquals(1, ((List<?>) page.get("items")).size());
        assertEquals(3L, page.get("total"));
        assertTrue(SERVICE.getTasks("dan", 0, 2).isEmpty());
        // The keyword "list" matches two of the three names.
        assertEquals(2L, SERVICE.searchTasks("dan", new TaskRestriction(1, 10, "list")).get("total"));

        // hasNext is true on page 1 of size 2 because a third task follows.
        assertEquals(true, SERVICE.getScheduleTaskInfo("dan", 1, 2, null, 1).get("hasNext"));
        assertEquals(1, ((List<?>) SERVICE.getScheduleTaskInfo("dan", 2, 2, "svc", 1).get("items")).size());
        assertEquals(3, SERVICE.getAllAuthorityScheduleTasksInfo("dan", 1).size());
        assertEquals(Set.of("svc-list-1", "svc-list-2", "svc-other"), SERVICE.getAllTaskNames("dan"));
        assertTrue(SERVICE.getAllTaskNames().containsAll(SERVICE.getAllTaskNames("dan")));
    }

    @Test
    void deleteRemovesOnlyVisibleTasksWithTheirLabelsAndJobs() throws Exception {
        ScheduleTask mine = scheduled("svc-del-mine", "erin", "finance");
        ScheduleTask other = scheduled("svc-del-other", "fay", null);
        ScheduleTask last = scheduled("svc-del-last", "erin", null);
        for (ScheduleTask task : new ScheduleTask[]{mine, other, last}) {
            SERVICE.addTask(task.getCreator(), task);
        }
        // The user asks to delete their own task and another creator's. Only their own is removed,
        // together with its label relation and Quartz job, and only its DELETE event fires.
        SERVICE.deleteTasks("erin", new String[]{mine.getId(), other.getId()});

        assertNull(SERVICE.findTaskById(mine.getId()));
        assertNotNull(SERVICE.findTaskById(other.getId()));
        assertNull(ScheduleJobManager.getInstance().getJobNextFireTime("svc-del-mine", mine.getTemplatePath()));
        assertTrue(LabelService.getInstance().getLabelIndexNameListByCondition(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", mine.getId()))).isEmpty());
        await(() -> EVENTS.contains("DELETE:svc-del-mine"));
        assertFalse(EVENTS.contains("DELETE:svc-del-other"));

        // Removes the rest of this user's tasks while the other creator's task survives, and a
        // CLEAR event with an empty name follows.
        SERVICE.deleteAllTasks("erin");
        assertNull(SERVICE.findTaskById(last.getId()));
        assertNotNull(SERVICE.findTaskById(other.getId()));
        await(() -> EVENTS.contains("CLEAR:"));
        // The other task's owner can delete it by id.
        SERVICE.deleteTaskById("fay", other.getId());
        assertNull(SERVICE.findTaskById(other.getId()));
    }

    @Test
    void attachmentCountMultipliesParameterSetsByUsers() throws Exception {
        AttachParameter parameter = new AttachParameter();
        // Two areas times three years give six parameter sets. Per-user attachments multiply by
        // the two users to give twelve, and an empty parameter leaves one set per user, which is
        // two.
        parameter.setTaskParameter(new TaskParameter("area=north,south;year=2025,2026,2027"));
        parameter.setUserGroup(new UserGroup("ann", "bob"));
        assertEquals(6, SERVICE.restriction(parameter).get("count"));
        parameter.setCreateAttachByUser(true);
        assertEquals(12, SERVICE.restriction(parameter).get("count"));
        parameter.setTaskParameter(new TaskParameter(""));
        assertEquals(2, SERVICE.restriction(parameter).get("count"));
    }

    @Test
    void countsFollowStateRunTypeAndTaskType() throws Exception {
        // Counts are read before adding because other tests share the store; the assertions
        // compare differences.
        long all = SERVICE.getTaskNums();
        long running = SERVICE.getRunningTaskNums();
        long ftp = SERVICE.getTaskNumsByRunType(1);
        long sftp = SERVICE.getTaskNumsByRunType(2);
        long template = SERVICE.getTaskNumsByTaskType(TaskType.TEMPLATE.toInteger());
        SERVICE.addTask("gus", task("svc-count-ftp", null, ftp("h")));
        // The paused task holds an SFTP then an FTP action. Across both new tasks, run type 1
        // rises by one and run type 2 stays the same, while the running count rises only for the
        // unpaused task.
        ScheduleTask paused = task("svc-count-sftp", null, new OutputSFtp(), ftp("h"));
        paused.setTaskState(TaskState.STATE_PAUSED);
        SERVICE.addTask("gus", paused);

        assertEquals("2,1,", paused.getOutputStr());
        assertEquals(all + 2, SERVICE.getTaskNums());
        assertEquals(running + 1, SERVICE.getRunningTaskNums());
        assertEquals(ftp + 1, SERVICE.getTaskNumsByRunType(1));
        assertEquals(sftp, SERVICE.getTaskNumsByRunType(2));
        assertEquals(template + 1, SERVICE.getTaskNumsByTaskType(TaskType.TEMPLATE.toInteger()));
    }

    @Test
    void checkTriggerReportsParseErrorsAndTriggersThatNeverFire() throws Exception {
        // An unparsable cron expression sets parseError to true.
        Map<String, Object> bad = SERVICE.checkTrigger(new TriggerGroup(new CronTrigger("bad", "not a cron")));
        assertEquals(true, bad.get("parseError"));
        Map<String, Object> checked = SERVICE.checkTrigger(new TriggerGroup(
                new CronTrigger("past", "0 0 0 1 1 ? 2000"), new CronTrigger("daily", "0 0 3 * * ?")));
        assertEquals(false, checked.get("parseError"));
        assertEquals(List.of("past"), checked.get("neverFire"));
    }

    private static ScheduleTask scheduled(String name, String creator, String label) {
        ScheduleTask task = task(name, creator, ftp("h"));
        OnceTrigger once = new OnceTrigger();
        once.setName("tomorrow");
        once.setStartType(OnceTrigger.START_AT_TIME);
        // One day ahead, 86,400,000 ms, so the once trigger is still pending when triggers are
        // counted.
        once.setStartTime(new Date(System.currentTimeMillis() + 86400000L));
        task.setTriggerGroup(new TriggerGroup(new CronTrigger("daily", "0 0 3 * * ?"), once));
        task.setLabels(label == null ? null : List.of(label));
        return task;
    }

    private static int triggerCount(ScheduleTask task) throws Exception {
        return QuartzContext.getInstance().getQuartzScheduler()
                .getTriggersOfJob(JobKey.jobKey(task.getTaskName(), task.getTemplatePath())).size();
    }
}
