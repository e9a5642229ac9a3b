// Stand-in for the platform's entity DAO, over a MemoryStore.
package com.fr.stable.db.dao;

import com.fr.stable.db.MemoryStore;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BaseDAO<T extends BaseEntity> {
    private final MemoryStore store;
    private final Class<T> entityClass;

    public BaseDAO(MemoryStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
    }

    public List<T> find(QueryCondition condition) {
        return page(matching(condition), condition);
    }

    public DataList<T> findWithTotalCount(QueryCondition condition) {
        List<T> matches = matching(condition);
        return new DataList<T>().list(page(matches, condition)).totalCount(matches.size());
    }

    public T findOne(QueryCondition condition) {
        List<T> matches = matching(condition);
        return matches.isEmpty() ? null : matches.get(0);
    }

    public T getById(String id) {
        return getById(id, entityClass);
    }

    @SuppressWarnings("unchecked")
    public T getById(String id, Class<? extends T> cls) {
        return (T) store.table(cls).get(id);
    }

    public void add(T entity) {
        store.table(entity.getClass()).put(entity.getId(), entity);
    }

    public void update(T entity) {
        store.table(entity.getClass()).replace(entity.getId(), entity);
    }

    public void remove(QueryCondition condition) {
        Map<String, BaseEntity> table = store.table(entityClass);
        synchronized (table) {
            table.values().removeIf(row -> condition == null || condition.matches(row));
        }
    }

    public void remove(String id, Class<? extends T> cls) {
        store.table(cls).remove(id);
    }

    public long count(QueryCondition condition) {
        return matching(condition).size();
    }

    public List<Object> findInProjection(QueryCondition condition, String[] columns) {
        List<Object> result = new ArrayList<>();
        for (T row : find(condition)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = Restriction.read(row, columns[i]);
            }
            result.add(columns.length == 1 ? values[0] : values);
        }
        return result;
    }

    private List<T> matching(QueryCondition condition) {
        Map<String, BaseEntity> table = store.table(entityClass);
        List<BaseEntity> rows;
        synchronized (table) {
            rows = new ArrayList<>(table.values());
        }
        List<T> matches = new ArrayList<>();
        for (BaseEntity row : rows) {
            if (condition == null || condition.matches(row)) {
                matches.add(entityClass.cast(row));
            }
        }
        return matches;
    }

    private List<T> page(List<T> rows, QueryCondition condition) {
        if (condition == null) {
            return rows;
        }
        long count = condition.getCount() > 0 ? condition.getCount() : Long.MAX_VALUE;
        return rows.stream().skip(Math.max(0, condition.getSkip())).limit(count).collect(Collectors.toList());
    }
}
