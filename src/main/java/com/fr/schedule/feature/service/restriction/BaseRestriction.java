package com.fr.schedule.feature.service.restriction;

/**
 * 前端查询条件的基类
 */
public class BaseRestriction {
}
