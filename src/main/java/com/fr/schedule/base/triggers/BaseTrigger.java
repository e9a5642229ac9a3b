/*
 * Base for trigger settings. Each one has a name, which TriggerGroup uses to group results, and
 * builds a Quartz Trigger through createQuartzTrigger.
 */
package com.fr.schedule.base.triggers;

import com.fr.third.v2.org.quartz.Trigger;

import java.text.ParseException;

/**
 * 定时任务触发器的配置
 */
public abstract class BaseTrigger {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 由配置生成调度引擎的触发器
     *
     * @return 调度引擎的触发器
     * @throws ParseException 表达式无法解析
     */
    public abstract Trigger createQuartzTrigger() throws ParseException;
}
