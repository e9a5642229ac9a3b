/*
 * Base for controllers that share one ControllerSession, fixed at construction, through which they
 * reach the entity DAOs.
 */
package com.fr.schedule.feature.controller;

import com.fr.schedule.feature.session.controller.ControllerSession;

/**
 * 控制器基类
 */
public abstract class AbstractController {
    private final ControllerSession session;

    protected AbstractController(ControllerSession session) {
        this.session = session;
    }

    public ControllerSession getSession() {
        return session;
    }
}
