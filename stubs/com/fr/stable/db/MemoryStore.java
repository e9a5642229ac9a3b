// Stand-in for the platform's database: one in-memory table per entity class.
package com.fr.stable.db;

import com.fr.stable.db.entity.BaseEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryStore {
    private final Map<Class<?>, Map<String, BaseEntity>> tables = new LinkedHashMap<>();

    public synchronized Map<String, BaseEntity> table(Class<?> exactClass) {
        return tables.computeIfAbsent(exactClass, c -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }
}
