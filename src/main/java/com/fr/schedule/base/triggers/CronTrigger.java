/*
 * Trigger settings that hold a cron expression and turn it into a Quartz cron trigger.
 */
package com.fr.schedule.base.triggers;

import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.text.ParseException;

/**
 * 按cron表达式触发的触发器
 */
public class CronTrigger extends BaseTrigger {
    private String expression;

    public CronTrigger() {
    }

    public CronTrigger(String name, String expression) {
        setName(name);
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Override
    public Trigger createQuartzTrigger() throws ParseException {
        // cronScheduleNonvalidatedExpression throws ParseException for a bad expression instead of
        // the runtime exception that cronSchedule throws. No identity or start time is set here,
        // so Quartz defaults apply.
        return TriggerBuilder.newTrigger()
                .withSchedule(CronScheduleBuilder.cronScheduleNonvalidatedExpression(expression)).build();
    }
}
