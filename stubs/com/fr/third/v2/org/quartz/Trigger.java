// Stand-in for the platform's repackaged Quartz trigger.
package com.fr.third.v2.org.quartz;

public interface Trigger {
    String getCalendarName();

    TriggerBuilder getTriggerBuilder();

    org.quartz.spi.OperableTrigger toQuartz();

    enum TriggerState {
        NONE, NORMAL, PAUSED, COMPLETE, ERROR, BLOCKED
    }
}
