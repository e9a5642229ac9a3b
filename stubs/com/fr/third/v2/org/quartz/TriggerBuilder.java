// Stand-in for the platform's repackaged Quartz trigger builder.
package com.fr.third.v2.org.quartz;

import java.util.Date;

/**
 * Forwards each call to a Quartz trigger builder; build wraps the result so computeFirstFireTime
 * unwraps the calendar before delegating.
 */
public class TriggerBuilder {
    private final org.quartz.TriggerBuilder<org.quartz.Trigger> builder;

    private TriggerBuilder(org.quartz.TriggerBuilder<org.quartz.Trigger> builder) {
        this.builder = builder;
    }

    public static TriggerBuilder newTrigger() {
        return new TriggerBuilder(org.quartz.TriggerBuilder.newTrigger());
    }

    public TriggerBuilder startNow() {
        builder.startNow();
        return this;
    }

    public TriggerBuilder startAt(Date date) {
        builder.startAt(date);
        return this;
    }

    public TriggerBuilder withSchedule(CronScheduleBuilder schedule) {
        builder.withSchedule(schedule.toQuartz());
        return this;
    }

    public TriggerBuilder forJob(String name, String group) {
        builder.forJob(name, group);
        return this;
    }

    public TriggerBuilder withIdentity(String name, String group) {
        builder.withIdentity(name, group);
        return this;
    }

    public TriggerBuilder appointId(String id) {
        // Here the id only lands in the trigger's job data under appointId.
        builder.usingJobData("appointId", id);
        return this;
    }

    public Trigger build() {
        return new BuiltTrigger((org.quartz.spi.OperableTrigger) builder.build());
    }

    private static class BuiltTrigger implements com.fr.third.v2.org.quartz.spi.OperableTrigger {
        private final org.quartz.spi.OperableTrigger trigger;

        BuiltTrigger(org.quartz.spi.OperableTrigger trigger) {
            this.trigger = trigger;
        }

        @Override
        public String getCalendarName() {
            return trigger.getCalendarName();
        }

        @Override
        @SuppressWarnings("unchecked")
        public TriggerBuilder getTriggerBuilder() {
            return new TriggerBuilder((org.quartz.TriggerBuilder<org.quartz.Trigger>) trigger.getTriggerBuilder());
        }

        @Override
        public org.quartz.spi.OperableTrigger toQuartz() {
            return trigger;
        }

        @Override
        public Date computeFirstFireTime(Calendar calendar) {
            return trigger.computeFirstFireTime(calendar == null ? null : calendar.toQuartz());
        }
    }
}
