package com.xm.logger_lib;

import com.xm.logger_lib.record.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the logger running for each category and hands it the items recorded for that category.
 */
public class LogRecorder {
    /**
     * Guarded by the class lock that every method here takes.
     */
    private static final Map<LogCategory, Logger> runningLoggers = new HashMap<LogCategory, Logger>();

    /**
     * Begins the logger with the items and makes it the one running for the category.
     */
    public static synchronized void start(LogCategory category, Logger logger, LogItem... items) {
        logger.logBegin(items);
        // A second start for the same category replaces the earlier logger. The earlier one is not
        // stopped here.
        runningLoggers.put(category, logger);
    }

    /**
     * Hands the items to the logger running for the category; nothing happens when none runs or it
     * has finished.
     */
    public static synchronized void record(LogCategory category, LogItem... items) {
        Logger logger = runningLoggers.get(category);
        if (logger == null) {
            return;
        }
        // A finished logger is dropped only when the next record call finds it, and that call's
        // items are discarded.
        if (logger.isFinished()) {
            runningLoggers.remove(category);
            return;
        }
        logger.logEnd(items);
    }
}
