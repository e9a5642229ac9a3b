/*
 * Evaluates a class condition by loading the named class, creating it through its no-argument
 * constructor and returning getAsBoolean. The private constructor leaves the shared INSTANCE as
 * the only instance.
 */
package com.fr.schedule.base.bean.condition.impl;

import java.util.function.BooleanSupplier;

/**
 * 类条件的计算器：条件内容是一个BooleanSupplier实现类的类名
 */
public class ClassTaskConditionEvaluator {
    public static final String TYPE = "class";
    public static final ClassTaskConditionEvaluator INSTANCE = new ClassTaskConditionEvaluator();

    private ClassTaskConditionEvaluator() {
    }

    /**
     * 用无参构造创建条件类的实例并取其结果
     *
     * @param className 条件类名
     * @return 条件结果
     * @throws Exception 类无法加载、创建，或不是BooleanSupplier
     */
    public boolean evaluate(String className) throws Exception {
        // Uses the thread's context class loader so that application classes resolve, and falls
        // back to this class's own loader when none is set.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassTaskConditionEvaluator.class.getClassLoader();
        }
        Class<?> cls = Class.forName(className, true, loader);
        BooleanSupplier supplier = (BooleanSupplier) cls.getDeclaredConstructor().newInstance();
        return supplier.getAsBoolean();
    }
}
