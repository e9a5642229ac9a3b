// Stand-in for the platform's event dispatcher: listeners run on one daemon thread.
package com.fr.event;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventDispatcher {
    private static final Map<Event<?>, List<Listener<?>>> LISTENERS = new ConcurrentHashMap<>();
    private static final ThreadFactory THREAD_FACTORY = new NamedThreadFactory("EventDispatcher");
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = THREAD_FACTORY.newThread(r);
        thread.setDaemon(true);
        return thread;
    });

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        LISTENERS.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @SuppressWarnings("unchecked")
    public static <T> void asyncFire(Event<T> event, T param) {
        for (Listener<?> listener : LISTENERS.getOrDefault(event, List.of())) {
            EXECUTOR.execute(() -> {
                try {
                    ((Listener<T>) listener).on(event, param);
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            });
        }
    }
}
