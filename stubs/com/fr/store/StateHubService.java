// Stand-in for the platform's shared state hub: an in-memory key/value map.
package com.fr.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StateHubService {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    // Tags only group values for bulk clean-up on the platform; nothing here needs them.
    public void put(String key, Object value, String[] tags) {
        put(key, value);
    }

    public void delete(String key) {
        values.remove(key);
    }
}
