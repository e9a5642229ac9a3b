/*
 * Carries the extra details of one run log entry: the restart count and a user name. Each setter
 * returns the same instance so calls can be chained, and toString prints both values.
 */
package com.fr.schedule.base.bean;

/**
 * 运行日志的附加信息
 */
public class LogMessage {
    private int restartTimes;
    private String username;

    public LogMessage restartTimes(int restartTimes) {
        this.restartTimes = restartTimes;
        return this;
    }

    public LogMessage username(String username) {
        this.username = username;
        return this;
    }

    public int getRestartTimes() {
        return restartTimes;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "LogMessage{restartTimes=" + restartTimes + ", username=" + username + "}";
    }
}
