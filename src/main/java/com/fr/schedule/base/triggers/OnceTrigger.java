/*
 * One-shot trigger settings that build a Quartz trigger with no repeat schedule, firing once
 * either at startTime or now.
 */
package com.fr.schedule.base.triggers;

import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.Date;

/**
 * 只触发一次的触发器，startType为1时立即触发，为2时在startTime触发
 */
public class OnceTrigger extends BaseTrigger {
    public static final int START_AT_TIME = 2;

    private int startType;
    private Date startTime;

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Trigger createQuartzTrigger() {
        // Only the value 2 selects the given time. Any other value starts now, including the 0 of
        // a freshly created instance.
        if (startType == START_AT_TIME) {
            return TriggerBuilder.newTrigger().startAt(startTime).build();
        }
        return TriggerBuilder.newTrigger().startNow().build();
    }
}
