/*
 * Three outcomes a run log can record: success, failure and skip.
 */
package com.fr.schedule.base.type;

/**
 * 运行日志的结果类型
 */
public enum LogType {
    LOG_SUCCESS,
    LOG_FAILED,
    LOG_SKIP
}
