/*
 * Ordered registry of output action entity classes with no duplicates, filled by
 * ScheduleActivator.start.
 */
package com.fr.schedule.feature;

import com.fr.schedule.base.entity.output.BaseOutputActionEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 输出动作实体类注册表，按注册顺序查找各类型的输出动作行
 */
public class ScheduleOutputActionEntityRegister {
    private static final ScheduleOutputActionEntityRegister INSTANCE = new ScheduleOutputActionEntityRegister();

    /**
     * Copy-on-write, so readers can iterate while another thread registers.
     */
    private final List<Class<? extends BaseOutputActionEntity>> classes = new CopyOnWriteArrayList<>();

    public static ScheduleOutputActionEntityRegister getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void register(Class<? extends BaseOutputActionEntity>... entityClasses) {
        for (Class<? extends BaseOutputActionEntity> cls : entityClasses) {
            // A class already present is skipped, so registering it twice keeps its first
            // position.
            if (!classes.contains(cls)) {
                classes.add(cls);
            }
        }
    }

    /**
     * Returns the live list; a caller that modifies it changes the registry.
     */
    public List<Class<? extends BaseOutputActionEntity>> getClasses() {
        return classes;
    }
}
