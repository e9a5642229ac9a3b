/*
 * Four task states, none, normal, paused and running, with no extra data.
 */
package com.fr.schedule.base.type;

/**
 * 定时任务的状态
 */
public enum TaskState {
    STATE_NONE,
    STATE_NORMAL,
    STATE_PAUSED,
    STATE_RUNNING
}
