// Stand-in for the platform's repackaged Quartz operable trigger.
package com.fr.third.v2.org.quartz.spi;

import com.fr.third.v2.org.quartz.Calendar;
import com.fr.third.v2.org.quartz.Trigger;

import java.util.Date;

public interface OperableTrigger extends Trigger {
    Date computeFirstFireTime(Calendar calendar);
}
