/*
 * Collects a task's trigger settings and converts them in one pass into Quartz triggers grouped by
 * name.
 */
package com.fr.schedule.base.triggers;

import com.fr.third.v2.org.quartz.Trigger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个任务的全部触发器
 */
public class TriggerGroup {
    private List<BaseTrigger> triggers = new ArrayList<BaseTrigger>();

    public TriggerGroup() {
    }

    public TriggerGroup(BaseTrigger... triggers) {
        // Copies the varargs into an ArrayList because the list from Arrays.asList is fixed-size
        // and would reject later adds.
        this.triggers = new ArrayList<BaseTrigger>(Arrays.asList(triggers));
    }

    public List<BaseTrigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<BaseTrigger> triggers) {
        this.triggers = triggers;
    }

    /**
     * 生成调度引擎的触发器，按触发器名称分组，保持配置顺序
     *
     * @return 触发器名称到调度引擎触发器的映射
     * @throws ParseException 有表达式无法解析
     */
    public Map<String, List<Trigger>> createTriggerWithBaseTrigger() throws ParseException {
        Map<String, List<Trigger>> result = new LinkedHashMap<String, List<Trigger>>();
        if (triggers != null) {
            for (BaseTrigger trigger : triggers) {
                // Triggers with the same name share one list, kept in configured order: cron A,
                // once B, cron A gives A two triggers and B one. One parse failure aborts the
                // whole call.
                result.computeIfAbsent(trigger.getName(), k -> new ArrayList<Trigger>()).add(trigger.createQuartzTrigger());
            }
        }
        return result;
    }
}
