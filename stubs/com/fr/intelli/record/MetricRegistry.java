// Stand-in for the platform's record store: logs each record and keeps it in memory.
package com.fr.intelli.record;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetricRegistry {
    private static final MetricRegistry INSTANCE = new MetricRegistry();

    private final List<Object> records = new CopyOnWriteArrayList<>();

    public static MetricRegistry getMetric() {
        return INSTANCE;
    }

    public void submit(Object record) {
        FineLoggerFactory.getLogger().info("Record: {}", record);
        records.add(record);
    }

    public List<Object> getRecords() {
        return new ArrayList<>(records);
    }
}
