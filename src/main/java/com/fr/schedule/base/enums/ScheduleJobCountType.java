/*
 * Names three kinds of job to count within one firing; the constants carry no extra data.
 */
package com.fr.schedule.base.enums;

/**
 * 一次触发中需要计数的作业类别
 */
public enum ScheduleJobCountType {
    SCHEDULE_CALCULATION_JOB_COUNT,
    SCHEDULE_CALCULATION_JOB_COUNT_USER,
    SCHEDULE_RESULT_JOB_COUNT
}
