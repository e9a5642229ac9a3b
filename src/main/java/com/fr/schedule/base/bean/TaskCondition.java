/*
 * Describes a task's precondition as a type string plus a description string. It also keeps a
 * process-wide registry that maps condition types to the providers that persist their
 * descriptions. evalForType reads the condition from a ScheduleTask and hands it to
 * ClassTaskConditionEvaluator only when the type is the class type; every other case passes.
 */
package com.fr.schedule.base.bean;

import com.fr.general.ComparatorUtils;
import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;
import com.fr.schedule.base.bean.condition.impl.ClassTaskConditionEvaluator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务的预制执行条件
 */
public class TaskCondition {
    /**
     * A concurrent map lets providers be registered and looked up from different threads.
     * Registering the same type again replaces the earlier provider.
     */
    private static final Map<String, TaskConditionPersistenceProvider> PROVIDERS =
            new ConcurrentHashMap<String, TaskConditionPersistenceProvider>();

    private String type;
    private String description;

    public TaskCondition() {
    }

    public TaskCondition(String type, String description) {
        this.type = type;
        this.description = description;
    }

    /**
     * @param type 条件类型
     * @return 该类型的条件存储，未注册时为null
     */
    public static TaskConditionPersistenceProvider getPersistenceProvider(String type) {
        // The null check is needed because ConcurrentHashMap throws NullPointerException on a null
        // key.
        return type == null ? null : PROVIDERS.get(type);
    }

    public static void registerPersistenceProvider(String type, TaskConditionPersistenceProvider provider) {
        // A null type or a null provider makes ConcurrentHashMap throw NullPointerException.
        PROVIDERS.put(type, provider);
    }

    /**
     * 判断任务的类条件是否满足
     *
     * @param task      任务
     * @param evaluator 类条件计算器
     * @return 任务没有条件或条件不是类条件时为true，否则为条件的计算结果
     * @throws Exception 条件类无法加载或执行
     */
    public static boolean evalForType(ScheduleTask task, ClassTaskConditionEvaluator evaluator) throws Exception {
        TaskCondition condition = task.getTaskCondition();
        // A task with no condition, or with a condition type of null or, say, "sql", returns true
        // without loading any class.
        if (condition == null || !ComparatorUtils.equals(ClassTaskConditionEvaluator.TYPE, condition.getType())) {
            return true;
        }
        return evaluator.evaluate(condition.getDescription());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
