// Stand-in for the platform's logger factory: hands on to SLF4J.
package com.fr.log;

import org.slf4j.LoggerFactory;

public class FineLoggerFactory {
    private static final FineLoggerProvider LOGGER = new FineLoggerProvider(LoggerFactory.getLogger("com.fr.schedule"));

    public static FineLoggerProvider getLogger() {
        return LOGGER;
    }
}
