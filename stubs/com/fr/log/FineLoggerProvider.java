// Stand-in for the platform's logger: hands on to an SLF4J logger.
package com.fr.log;

import org.slf4j.Logger;

public class FineLoggerProvider {
    private final Logger logger;

    public FineLoggerProvider(Logger logger) {
        this.logger = logger;
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void warn(String msg, Object... args) {
        logger.warn(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }
}
