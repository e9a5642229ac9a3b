// Stand-in for the platform's repackaged Quartz scheduler exception.
package com.fr.third.v2.org.quartz;

public class SchedulerException extends Exception {
    public SchedulerException(Throwable cause) {
        super(cause);
    }

    public SchedulerException(String msg) {
        super(msg);
    }
}
