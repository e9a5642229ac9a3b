/*
 * Persists condition descriptions in a StateHubService under keys made of a fixed prefix and a
 * fresh UUID, tagging each stored entry with its template path.
 */
package com.fr.schedule.base.bean.condition.impl;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;
import com.fr.store.StateHubService;

/**
 * 把条件内容存在StateHubService中
 */
public class StateHubTaskConditionPersistenceProvider implements TaskConditionPersistenceProvider {
    private static final String KEY_PREFIX = "condition_";

    private final StateHubService stateHubService = new StateHubService();

    @Override
    public String generateDescriptionKey(String description) {
        return KEY_PREFIX + UUIDUtil.generate();
    }

    @Override
    public void storeKeyAndDescription(String key, String templatePath, String description) {
        stateHubService.put(key, description, new String[]{templatePath});
    }

    @Override
    public String loadDescriptionByKey(String key) {
        // Any value that does not start with the prefix, including null, is returned unchanged.
        // Only prefixed keys are looked up in the store.
        return key == null || !key.startsWith(KEY_PREFIX) ? key : (String) stateHubService.get(key);
    }

    @Override
    public void deleteKey(String key) {
        if (key != null) {
            stateHubService.delete(key);
        }
    }
}
