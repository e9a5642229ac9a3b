/*
 * Wraps a task's execution parameters as one string, set through the constructor or setParam and
 * never parsed here.
 */
package com.fr.schedule.base.bean;

/**
 * 任务的执行参数
 */
public class TaskParameter {
    private String param;

    public TaskParameter() {
    }

    public TaskParameter(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
