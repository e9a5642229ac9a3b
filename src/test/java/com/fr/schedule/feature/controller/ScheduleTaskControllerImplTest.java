/*
 * Exercises the task controller and the storage session behind it after the module activator
 * starts. The tests cover adding, reading, updating and removing tasks with their output actions
 * and conditions, keyword search, projections and paging. Each test stores rows under ids built
 * from its own name prefix, so all tests share one database without colliding. The controller and
 * its session are fetched once after start and stay shared until the activator stops.
 */
package com.fr.schedule.feature.controller;

import com.fr.schedule.base.bean.*;
import com.fr.schedule.base.bean.output.*;
import com.fr.schedule.base.entity.*;
import com.fr.schedule.base.entity.output.*;
import com.fr.schedule.feature.*;
import com.fr.schedule.feature.job.TemplateExecuteJob;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.third.v2.org.quartz.*;
import org.junit.jupiter.api.*;

import java.util.*;

import static com.fr.schedule.ScheduleTestSupport.*;
import static com.fr.schedule.base.bean.condition.impl.ClassTaskConditionEvaluator.TYPE;
import static com.fr.stable.query.restriction.RestrictionFactory.*;
import static org.junit.jupiter.api.Assertions.*;

class ScheduleTaskControllerImplTest {
    private static final ScheduleActivator ACTIVATOR = new ScheduleActivator();
    private static ScheduleTaskControllerImpl ctl;
    private static ControllerSession db;

    @BeforeAll
    static void start() {
        ACTIVATOR.start();
        // The cast to the implementation class gives access to getSession, whose DAOs the tests
        // use to inspect rows directly.
        ctl = (ScheduleTaskControllerImpl) ScheduleContext.getInstance().getScheduleTaskController();
        db = ctl.getSession();
    }

    @AfterAll
    static void stop() {
        ACTIVATOR.stop();
    }

    /**
     * Fixes every id in advance: the task gets name-id, its output name-out, and the i-th action
     * name-a{i} linked back to that output. For example, "ctl-add" with two actions yields
     * ctl-add-a0 and ctl-add-a1.
     */
    private static ScheduleTask stored(String name, BaseOutputAction... outs) {
        ScheduleTask t = task(name, "u", outs);
        t.setId(name + "-id");
        t.getScheduleOutput().setId(name + "-out");
        for (int i = 0; i < outs.length; i++) {
            outs[i].setId(name + "-a" + i);
            outs[i].setOutputId(name + "-out");
        }
        return t;
    }

    private static QueryCondition q(Restriction r) {
        return QueryFactory.create().addRestriction(r);
    }

    private static ScheduleResultParamEntity param(String taskId, String taskName) {
        ScheduleResultParamEntity p = new ScheduleResultParamEntity();
        // The id concatenates both arguments, and Java renders a null as "null". The two rows in
        // removeByIds therefore get distinct ids: ctl-rm-idnull and nullctl-rm.
        p.setId(taskId + taskName);
        p.setTaskId(taskId);
        p.setTaskName(taskName);
        return p;
    }

    @Test
    void addThenGet() throws Exception {
        OutputSFtp sftp = new OutputSFtp();
        sftp.setHost("s.h");
        ScheduleTask t = stored("ctl-add", ftp("f.h"), sftp);
        t.setTaskCondition(new TaskCondition(TYPE, "some.Class"));
        ctl.add(t);
        var got = ctl.getById("ctl-add-id");
        var acts = got.getScheduleOutput().getOutputActionList();
        // Each action must come back as its own subclass, in insertion order, rather than as the
        // base type.
        assertEquals(List.of(OutputFtp.class, OutputSFtp.class), acts.stream().map(Object::getClass).toList());
        // The SFTP action is read through OutputFtp, which succeeds at run time because OutputSFtp
        // is a subtype of it.
        OutputFtp f = (OutputFtp) acts.get(0), s = (OutputFtp) acts.get(1);
        assertEquals(List.of("ctl-add-a0", "f.h", 21, "tom", "secret", "/out", "ctl-add-a1", "s.h"), List.of(f.getId(),
                f.getHost(), f.getPort(), f.getUsername(), f.getPassword(), f.getFolder(), s.getId(), s.getHost()));
        assertEquals("some.Class", got.getTaskCondition().getDescription());
        // A lookup by name with a null second argument must also restore the condition
        // description.
        var named = ctl.getByTaskName("ctl-add", null);
        assertEquals(List.of("ctl-add-id", "some.Class"), List.of(named.getId(), named.getTaskCondition().getDescription()));
    }

    @Test
    void updateDropsOldRows() throws Exception {
        ctl.add(stored("ctl-upd", ftp("o"), new OutputSFtp()));
        ScheduleTask t = stored("ctl-upd", ftp("n"));
        // Gives the only new action a fresh id so the assertions can tell it apart from the old
        // ctl-upd-a0 row.
        t.getScheduleOutput().getOutputActionList().get(0).setId("ctl-upd-fresh");
        ctl.update(t);
        var actions = db.getBaseOutputActionEntityDAO();
        assertEquals(List.of("ctl-upd-fresh"), ctl.getById("ctl-upd-id").getScheduleOutput().getOutputActionList()
                .stream().map(BaseOutputAction::getId).toList());
        // Exactly one action row stays linked to the output, so the old FTP and SFTP rows are
        // deleted rather than kept beside the new one.
        assertEquals(1, actions.find(q(eq("outputId", "ctl-upd-out"))).size());
        assertNull(actions.getById("ctl-upd-a1", OutputSFtpEntity.class));
    }

    @Test
    void removeByIds() throws Exception {
        ScheduleTask t = stored("ctl-rm", ftp("a"), new OutputSFtp());
        t.setTaskCondition(new TaskCondition(TYPE, "some.Class"));
        ctl.add(t);
        var params = db.getScheduleResultParamEntityDAO();
        // One result-param row is linked by task id only and one by task name only. The zero count
        // after remove shows that both kinds are deleted.
        params.add(param("ctl-rm-id", null));
        params.add(param(null, "ctl-rm"));
        // The stored condition description is a key into the condition persistence provider. It
        // resolves to the class name before remove and to null afterwards.
        String key = ctl.find(q(eq("id", "ctl-rm-id"))).get(0).getTaskCondition().getDescription();
        var provider = TaskCondition.getPersistenceProvider(TYPE);
        assertEquals("some.Class", provider.loadDescriptionByKey(key));
        ctl.remove(new String[]{"ctl-rm-id"});
        var actions = db.getBaseOutputActionEntityDAO();
        assertEquals(0, params.count(null));
        // All seven lookups must return null: the task, its output, both actions through the
        // generic and the typed DAO lookup, and the stored condition description.
        assertEquals(Collections.nCopies(7, null), Arrays.asList(ctl.getById("ctl-rm-id"),
                db.getScheduleOutputEntityDAO().getById("ctl-rm-out"), actions.getById("ctl-rm-a0"), actions.getById("ctl-rm-a1"),
                actions.getById("ctl-rm-a0", OutputFtpEntity.class), actions.getById("ctl-rm-a1", OutputSFtpEntity.class),
                provider.loadDescriptionByKey(key)));
    }

    @Test
    void keywordSearch() throws Exception {
        ScheduleTask t = stored("ctl-kw-ab");
        t.setTemplatePath("reports/zp.cpt");
        ctl.add(t);
        // "kw-a" matches the task name ctl-kw-ab, and "zp" matches only the template path
        // reports/zp.cpt. So the variant that excludes the template path must miss "zp".
        assertTrue(ctl.getTaskIdByKeyword("kw-a").contains(t.getId()));
        assertTrue(ctl.getTaskIdByKeyword("zp").contains(t.getId()));
        assertTrue(ctl.getTaskIdByKeywordExcludeTemplatePath("kw-a").contains(t.getId()));
        assertFalse(ctl.getTaskIdByKeywordExcludeTemplatePath("zp").contains(t.getId()));
    }

    @Test
    void projectionAndPaging() throws Exception {
        var names = List.of("ctl-pg-1", "ctl-pg-2", "ctl-pg-3");
        for (String n : names) {
            ctl.add(stored(n));
        }
        QueryCondition pg = q(startWith("taskName", "ctl-pg-"));
        // Expects name=id pairs in insertion order, for example ctl-pg-1=ctl-pg-1-id first.
        assertEquals(names.stream().map(n -> n + "=" + n + "-id").toList(),
                ctl.getScheduleTaskInfo(pg).stream().map(b -> b.getTaskName() + "=" + b.getTaskId()).toList());
        assertEquals(3, ctl.getScheduleTaskCount(pg));
        assertEquals(Set.copyOf(names), ctl.findAllTaskName(pg));
        assertEquals(List.of("ctl-pg-2-id", "ctl-pg-3"), List.of(ctl.getIdByTaskName("ctl-pg-2"), ctl.getTaskNameById("ctl-pg-3-id")));
        // skip(1).count(1) asks for the second row only, while the total count still reports all
        // three matches.
        var page = ctl.findWithTotalCount(pg.skip(1).count(1));
        assertEquals(List.of("ctl-pg-2"), page.getList().stream().map(ScheduleTask::getTaskName).toList());
        assertEquals(3, page.getTotalCount());
    }

    @Test
    void nullTaskTypeFiltered() throws Exception {
        ScheduleTask raw = new ScheduleTask();
        raw.setId("ctl-raw-id");
        raw.setTaskName("ctl-raw");
        raw.setTaskType(-1);
        // Writes the entity straight through the DAO with task type -1, bypassing the controller's
        // add.
        db.getScheduleTaskEntityDAO().add(raw.createEntity());
        QueryCondition c = q(eq("taskName", "ctl-raw"));
        // A row with task type -1 is hidden from find and from the count, yet getIdByTaskName
        // still returns its id.
        assertTrue(ctl.find(c).isEmpty());
        assertEquals(0, ctl.getScheduleTaskCount(c));
        assertEquals("ctl-raw-id", ctl.getIdByTaskName("ctl-raw"));
    }

    @Test
    void findRefreshesFireTimes() throws Exception {
        ScheduleTask t = stored("ctl-fire");
        // The stored next fire time of epoch zero must come back as the previous fire time once
        // find refreshes the times from the scheduler.
        t.setNextFireTime(new Date(0));
        ctl.add(t);
        String name = "ctl-fire", path = t.getTemplatePath();
        // Registers a Quartz job keyed by task name and template path with a daily 03:00 cron, so
        // the scheduler has a next fire time for find to pick up.
        ScheduleJobManager.getInstance().addJob(name, path, "d", TemplateExecuteJob.class, TriggerBuilder.newTrigger()
                .withSchedule(CronScheduleBuilder.cronScheduleNonvalidatedExpression("0 0 3 * * ?"))
                .forJob(name, path).withIdentity(name, path).build(), Map.of("jobName", name, "id", t.getId(), "templatePath", path));
        Date next = ScheduleJobManager.getInstance().getJobNextFireTime(name, path);
        assertNotNull(next);
        ScheduleTask got = ctl.find(q(eq("taskName", name))).get(0);
        assertEquals(List.of(new Date(0), next), List.of(got.getPreFireTime(), got.getNextFireTime()));
    }

    @Test
    void missingNameGivesEmpty() throws Exception {
        // An unknown name yields an empty string, not null.
        assertEquals("", ctl.getIdByTaskName("ctl-none"));
    }
}
