package com.xm.logger_lib.record;

import com.xm.logger_lib.LogItem;

import org.json.JSONObject;

/**
 * One log session: begun, fed items, then finished or stopped.
 */
public interface Logger {
    void logBegin(LogItem... items);

    void logEnd(LogItem... items);

    boolean finish(boolean success, LogItem... items);

    JSONObject toJson();

    /**
     * LogRecorder drops a logger once this returns true.
     */
    boolean isFinished();

    boolean isReady();

    void stop();
}
