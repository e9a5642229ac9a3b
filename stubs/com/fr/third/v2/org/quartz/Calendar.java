// Stand-in for the platform's repackaged Quartz calendar.
package com.fr.third.v2.org.quartz;

public class Calendar {
    private final org.quartz.Calendar calendar;

    public Calendar(org.quartz.Calendar calendar) {
        this.calendar = calendar;
    }

    public org.quartz.Calendar toQuartz() {
        return calendar;
    }
}
