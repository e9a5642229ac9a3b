/*
 * Storage contract for condition descriptions: create a key, store it with a template path and
 * text, load it back, delete it.
 */
package com.fr.schedule.base.bean.condition;

/**
 * 任务条件内容的存储，任务里只保存内容对应的键
 */
public interface TaskConditionPersistenceProvider {

    String generateDescriptionKey(String description);

    void storeKeyAndDescription(String key, String templatePath, String description);

    String loadDescriptionByKey(String key);

    void deleteKey(String key);
}
