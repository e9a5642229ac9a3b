/*
 * Static helpers for the schedule module: job name parsing, counter keys, result folders,
 * parameter expansion, and mapping engine job state to task state.
 */
package com.fr.schedule.feature.util;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.enums.ScheduleJobCountType;
import com.fr.schedule.base.type.TaskState;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时任务工具类
 */
public class ScheduleUtils {
    /**
     * Captures everything before a final _restart_, _onceTrigger_ or _calculation_ suffix whose
     * trailing mark has no underscore; a name without such a suffix comes back unchanged.
     */
    private static final String SUFFIXED_JOB_NAME = "^(.*)_(restart|onceTrigger|calculation)_[^_]*$";

    /**
     * 由重启、一次性或计算作业的作业名得到主任务名
     */
    public static String getMainJobName(String jobName) {
        // Example: Sales_calculation_ab12 gives Sales, Sales gives Sales, and null gives null.
        return jobName == null ? null : jobName.replaceFirst(SUFFIXED_JOB_NAME, "$1");
    }

    public static String getJobCountKey(String taskName, String fireMark, ScheduleJobCountType type) {
        return taskName + "|" + fireMark + "|" + type.name();
    }

    /**
     * 每个任务每次触发一个结果文件夹，位于工作目录（系统属性fine.schedule.workDir）下
     */
    public static String getTaskTimeDirFile(String taskName, Date fireTime) {
        String workDir = System.getProperty("fine.schedule.workDir",
                System.getProperty("java.io.tmpdir") + File.separator + "schedule");
        // The folder is workDir/taskName/fire time as yyyyMMddHHmmss, so two fires of one task in
        // the same second share a folder; without the property it sits under
        // java.io.tmpdir/schedule.
        return workDir + File.separator + taskName + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(fireTime);
    }

    public static boolean shouldCountJob(ScheduleTask task) {
        return task.getScheduleOutput() != null;
    }

    public static boolean isCreateAttachByUsername(ScheduleTask task) {
        return task.isCreateAttachByUser();
    }

    public static String getExecuteParameter(String param, String defaultParam) {
        // Blank covers null, empty and whitespace only, so a parameter of spaces falls back to the
        // default.
        return StringUtils.isBlank(param) ? defaultParam : param;
    }

    /**
     * 参数格式为 name=v1,v2;name2=w1 ，每种取值组合生成一组参数；没有参数时生成一组空参数
     */
    public static void calculatorParameters(String param, List<Map<String, Object>> paraList) {
        // Starts with one empty map so each name multiplies the list: a=1,2;b=x gives {a=1,b=x}
        // and {a=2,b=x}, and no usable pair gives one empty map.
        List<Map<String, Object>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        if (!StringUtils.isBlank(param)) {
            for (String pair : param.split(";")) {
                String[] nameAndValues = pair.split("=", 2);
                // Only the first = splits, so a value may itself contain =; pairs without = or
                // with a blank name are skipped.
                if (nameAndValues.length < 2 || StringUtils.isBlank(nameAndValues[0])) {
                    continue;
                }
                List<Map<String, Object>> next = new ArrayList<>();
                for (Map<String, Object> combination : combinations) {
                    // A value list of only commas splits to nothing and leaves no combinations at
                    // all; a repeated name multiplies the list but keeps its last value, so
                    // a=1,2;a=3 gives two maps with a=3.
                    for (String value : nameAndValues[1].split(",")) {
                        Map<String, Object> map = new LinkedHashMap<>(combination);
                        map.put(nameAndValues[0].trim(), value.trim());
                        next.add(map);
                    }
                }
                combinations = next;
            }
        }
        // Appends to paraList without clearing it.
        paraList.addAll(combinations);
    }

    public static boolean isScheduleTaskExecuting(String taskName) {
        return ScheduleStatusService.cleanableExecutingTaskService().get(taskName) != null;
    }

    /**
     * 由任务引擎中作业的状态得到任务状态，正在执行的作业为运行中
     */
    public static TaskState getJobState(String name, String group) {
        // A job still executing counts as running whatever its trigger state; blocked counts as
        // normal, and any state other than normal, blocked or paused counts as none.
        if (ScheduleJobManager.getInstance().checkJobIsExecuting(name)) {
            return TaskState.STATE_RUNNING;
        }
        switch (ScheduleJobManager.getInstance().getJobState(name, group)) {
            case NORMAL:
            case BLOCKED:
                return TaskState.STATE_NORMAL;
            case PAUSED:
                return TaskState.STATE_PAUSED;
            default:
                return TaskState.STATE_NONE;
        }
    }

    /**
     * 新任务没有状态时按启用保存
     */
    public static void handleInputTaskFormats(ScheduleTask task) {
        if (task.getTaskState() == null) {
            task.setTaskState(TaskState.STATE_NORMAL);
        }
    }

    public static String getRandomMark() {
        return UUIDUtil.generate();
    }

    public static String getExceptionRecordMessage(Exception e) {
        return e.toString();
    }
}
