/*
 * Execution modes, each with a fixed integer code exposed by toInteger: 0, 1 and 2.
 */
package com.fr.schedule.base.type;

/**
 * 定时任务的执行方式
 */
public enum RunType {
    CREATE_SNAP(0),
    FTP(1),
    SFTP(2);

    private final int type;

    RunType(int type) {
        this.type = type;
    }

    public int toInteger() {
        return type;
    }
}
