package com.fr.schedule.feature.controller;

import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.condition.impl.ClassTaskConditionEvaluator;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.base.entity.ScheduleResultParamEntity;
import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.output.OutputFtpEntity;
import com.fr.schedule.base.entity.output.OutputSFtpEntity;
import com.fr.schedule.feature.ScheduleActivator;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.job.TemplateExecuteJob;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fr.schedule.ScheduleTestSupport.ftp;
import static com.fr.schedule.ScheduleTestSupport.task;
import static com.fr.stable.query.restriction.RestrictionFactory.eq;
import static com.fr.stable.query.restriction.RestrictionFactory.startWith;
import static org.junit.jupiter.api.Assertions.*;

class ScheduleTaskControllerImplTest {
    private static final ScheduleActivator ACTIVATOR = new ScheduleActivator();
    private static ScheduleTaskControllerImpl ctl;
    private static ControllerSession db;

    @BeforeAll
    static void start() {
        ACTIVATOR.start();
        ctl = (ScheduleTaskControllerImpl) ScheduleContext.getInstance().getScheduleTaskController();
        db = ctl.getSession();
    }

    @AfterAll
    static void stop() {
        ACTIVATOR.stop();
    }

    private static ScheduleTask stored(String name, BaseOutputAction... actions) {
        ScheduleTask t = task(name, "ann", actions);
        t.setId(name + "-id");
        t.getScheduleOutput().setId(name + "-out");
        for (int i = 0; i < actions.length; i++) {
            actions[i].setId(name + "-a" + i);
            actions[i].setOutputId(name + "-out");
        }
        return t;
    }

    private static OutputSFtp sftp(String host) {
        OutputSFtp s = new OutputSFtp();
        s.setHost(host);
        s.setPort(22);
        return s;
    }

    private static QueryCondition q(Restriction r) {
        return QueryFactory.create().addRestriction(r);
    }

    private static ScheduleResultParamEntity param(String id, String taskId, String taskName) {
        ScheduleResultParamEntity p = new ScheduleResultParamEntity();
        p.setId(id);
        p.setTaskId(taskId);
        p.setTaskName(taskName);
        return p;
    }

    @Test
    void addThenGetGivesActionsAndConditionText() throws Exception {
        ScheduleTask t = stored("ctl-add", ftp("f.host"), sftp("s.host"));
        t.setTaskCondition(new TaskCondition(ClassTaskConditionEvaluator.TYPE, "some.Class"));
        ctl.add(t);
        ScheduleTask got = ctl.getById("ctl-add-id");
        List<BaseOutputAction> acts = got.getScheduleOutput().getOutputActionList();
        assertEquals(List.of(OutputFtp.class, OutputSFtp.class), acts.stream().map(Object::getClass).toList());
        OutputFtp f = (OutputFtp) acts.get(0);
        assertEquals(List.of("ctl-add-a0", "ctl-add-out", "ftp", "f.host", 21, "tom", "secret", "/out"), List.of(f.getId(),
                f.getOutputId(), f.getActionName(), f.getHost(), f.getPort(), f.getUsername(), f.getPassword(), f.getFolder()));
        OutputSFtp s = (OutputSFtp) acts.get(1);
        assertEquals(List.of("ctl-add-a1", "sftp", "s.host", 22), List.of(s.getId(), s.getActionName(), s.getHost(), s.getPort()));
        assertEquals("some.Class", got.getTaskCondition().getDescription());
        ScheduleTask byName = ctl.getByTaskName("ctl-add", QueryFactory.create());
        assertEquals(List.of("ctl-add-id", "some.Class", 2), List.of(byName.getId(),
                byName.getTaskCondition().getDescription(), byName.getScheduleOutput().getOutputActionList().size()));
    }

    @Test
    void updateKeepsIdAndDropsOldRows() throws Exception {
        ctl.add(stored("ctl-upd", ftp("old1"), sftp("old2")));
        ScheduleTask t = stored("ctl-upd", ftp("new"));
        t.getScheduleOutput().getOutputActionList().get(0).setId("ctl-upd-fresh");
        ctl.update(t);
        List<BaseOutputAction> acts = ctl.getById("ctl-upd-id").getScheduleOutput().getOutputActionList();
        assertEquals(List.of("ctl-upd-fresh"), acts.stream().map(BaseOutputAction::getId).toList());
        assertEquals(1, db.getBaseOutputActionEntityDAO().find(q(eq("outputId", "ctl-upd-out"))).size());
        assertNull(db.getBaseOutputActionEntityDAO().getById("ctl-upd-a1", OutputSFtpEntity.class));
    }

    @Test
    void removeByIdsDeletesRowsParamsAndConditionKey() throws Exception {
        ScheduleTask t = stored("ctl-rm", ftp("a"), sftp("b"));
        t.setTaskCondition(new TaskCondition(ClassTaskConditionEvaluator.TYPE, "some.Class"));
        ctl.add(t);
        var params = db.getScheduleResultParamEntityDAO();
        params.add(param("ctl-rm-p1", "ctl-rm-id", null));
        params.add(param("ctl-rm-p2", null, "ctl-rm"));
        String key = ctl.find(q(eq("id", "ctl-rm-id"))).get(0).getTaskCondition().getDescription();
        var provider = TaskCondition.getPersistenceProvider(ClassTaskConditionEvaluator.TYPE);
        assertEquals("some.Class", provider.loadDescriptionByKey(key));

        ctl.remove(new String[]{"ctl-rm-id"});
        var actions = db.getBaseOutputActionEntityDAO();
        assertNull(ctl.getById("ctl-rm-id"));
        assertNull(db.getScheduleOutputEntityDAO().getById("ctl-rm-out"));
        assertTrue(actions.find(q(eq("outputId", "ctl-rm-out"))).isEmpty());
        assertNull(actions.getById("ctl-rm-a0", OutputFtpEntity.class));
        assertNull(actions.getById("ctl-rm-a1", OutputSFtpEntity.class));
        assertNull(params.getById("ctl-rm-p1"));
        assertNull(params.getById("ctl-rm-p2"));
        assertNull(provider.loadDescriptionByKey(key));
    }

    @Test
    void keywordMatchesNameOrPath() throws Exception {
        ScheduleTask t = stored("ctl-kw-alpha");
        t.setTemplatePath("reports/zeta-path.cpt");
        ctl.add(t);
        String id = "ctl-kw-alpha-id";
        assertTrue(ctl.getTaskIdByKeyword("kw-alp").contains(id));
        assertTrue(ctl.getTaskIdByKeyword("zeta-pa").contains(id));
        assertTrue(ctl.getTaskIdByKeywordExcludeTemplatePath("kw-alp").contains(id));
        assertFalse(ctl.getTaskIdByKeywordExcludeTemplatePath("zeta-pa").contains(id));
    }

    @Test
    void projectionPagingAndLookups() throws Exception {
        for (String n : List.of("ctl-pg-1", "ctl-pg-2", "ctl-pg-3")) {
            ctl.add(stored(n));
        }
        QueryCondition pg = q(startWith("taskName", "ctl-pg-"));
        assertEquals(List.of("ctl-pg-1:ctl-pg-1-id", "ctl-pg-2:ctl-pg-2-id", "ctl-pg-3:ctl-pg-3-id"),
                ctl.getScheduleTaskInfo(pg).stream().map(b -> b.getTaskName() + ":" + b.getTaskId()).toList());
        DataList<ScheduleTask> page = ctl.findWithTotalCount(q(startWith("taskName", "ctl-pg-")).skip(1).count(1));
        assertEquals(List.of("ctl-pg-2"), page.getList().stream().map(ScheduleTask::getTaskName).toList());
        assertEquals(3, page.getTotalCount());
        assertEquals(3, ctl.getScheduleTaskCount(pg));
        assertEquals(Set.of("ctl-pg-1", "ctl-pg-2", "ctl-pg-3"), ctl.findAllTaskName(pg));
        assertEquals("ctl-pg-2-id", ctl.getIdByTaskName("ctl-pg-2"));
        assertEquals("ctl-pg-3", ctl.getTaskNameById("ctl-pg-3-id"));
    }

    @Test
    void nullTaskTypeIsFilteredButFoundByName() throws Exception {
        ScheduleTaskEntity e = new ScheduleTaskEntity();
        e.setId("ctl-untyped-id");
        e.setTaskName("ctl-untyped");
        db.getScheduleTaskEntityDAO().add(e);
        assertTrue(ctl.find(q(eq("taskName", "ctl-untyped"))).isEmpty());
        assertEquals(0, ctl.getScheduleTaskCount(q(eq("taskName", "ctl-untyped"))));
        assertEquals("ctl-untyped-id", ctl.getIdByTaskName("ctl-untyped"));
    }

    @Test
    void findShiftsPastNextFireTimeToPre() throws Exception {
        ScheduleTask t = stored("ctl-fire");
        Date old = new Date(System.currentTimeMillis() - 3_600_000L);
        t.setNextFireTime(old);
        ctl.add(t);
        String name = "ctl-fire", path = t.getTemplatePath();
        ScheduleJobManager.getInstance().addJob(name, path, "d", TemplateExecuteJob.class,
                TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.cronScheduleNonvalidatedExpression("0 0 3 * * ?"))
                        .forJob(name, path).withIdentity(name, path).build(),
                Map.of("jobName", name, "id", "ctl-fire-id", "templatePath", path));
        Date next = ScheduleJobManager.getInstance().getJobNextFireTime(name, path);
        assertNotNull(next);
        ScheduleTask got = ctl.find(q(eq("taskName", name))).get(0);
        assertEquals(List.of(old, next), List.of(got.getPreFireTime(), got.getNextFireTime()));
        assertEquals(old, db.getScheduleTaskEntityDAO().getById("ctl-fire-id").getPreFireTime());
        ctl.remove("ctl-fire-id");
    }

    @Test
    void missingNameGivesEmptyId() throws Exception {
        assertEquals("", ctl.getIdByTaskName("ctl-missing"));
    }
}
