/*
 * Builds one run log record for a task through chained setters that each return this. It covers
 * identity, time, creator, task id and name, next fire time, run type, result type, a LogMessage
 * with extras, and a detail text. Only four fields have getters; the rest leave the object only
 * through toString, which lists every field.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.LogMessage;
import com.fr.schedule.base.type.LogType;
import com.fr.schedule.base.type.RunType;

import java.util.Date;

/**
 * 任务的运行日志记录，提交给日志存储，不经DAO存储
 */
public class ScheduleMessage {
    private String id;
    private Date logTime;
    private String creator;
    private String detailMessage;
    private String taskName;
    private Date nextFireTime;
    /**
     * Execution mode of the run, drawn from the same RunType values that output actions report,
     * such as FTP or SFTP.
     */
    private RunType runType;
    private String taskId;
    /**
     * Outcome of the run: success, failure or skip.
     */
    private LogType logType;
    /**
     * Optional extras, namely the restart count and user name; toString prints null when this is
     * unset.
     */
    private LogMessage logMessage;

    public ScheduleMessage id(String id) {
        this.id = id;
        return this;
    }

    public ScheduleMessage logTime(Date logTime) {
        this.logTime = logTime;
        return this;
    }

    public ScheduleMessage creator(String creator) {
        this.creator = creator;
        return this;
    }

    public ScheduleMessage detailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    public ScheduleMessage taskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public ScheduleMessage nextFireTime(Date nextFireTime) {
        this.nextFireTime = nextFireTime;
        return this;
    }

    public ScheduleMessage runType(RunType runType) {
        this.runType = runType;
        return this;
    }

    public ScheduleMessage taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ScheduleMessage logType(LogType logType) {
        this.logType = logType;
        return this;
    }

    public ScheduleMessage logMessage(LogMessage logMessage) {
        this.logMessage = logMessage;
        return this;
    }

    public String getTaskName() {
        return taskName;
    }

    public LogType getLogType() {
        return logType;
    }

    public LogMessage getLogMessage() {
        return logMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    @Override
    public String toString() {
        // String concatenation turns every null field into the text null, so a partly filled
        // message still prints without error.
        return "ScheduleMessage{id=" + id + ", logTime=" + logTime + ", creator=" + creator
                + ", taskName=" + taskName + ", taskId=" + taskId + ", nextFireTime=" + nextFireTime
                + ", runType=" + runType + ", logType=" + logType + ", logMessage=" + logMessage
                + ", detailMessage=" + detailMessage + "}";
    }
}
