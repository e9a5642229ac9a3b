/*
 * Static registry of handler instances keyed by output action name; registering a name again
 * replaces its handler, and an unknown name yields null.
 */
package com.fr.schedule.feature.output;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 输出动作处理器，按输出动作名称注册
 */
public abstract class OutputActionHandler {
    private static final Map<String, OutputActionHandler> HANDLERS = new ConcurrentHashMap<>();

    public static void registerHandler(String actionName, OutputActionHandler handler) {
        HANDLERS.put(actionName, handler);
    }

    public static OutputActionHandler fromActionName(String actionName) {
        return HANDLERS.get(actionName);
    }
}
