/*
 * Collects timestamped text lines for a logging session. Begin, end and finish all feed items to
 * appendLogs, which keeps only entries keyed "log". isFinished turns true once finish succeeds or
 * stop is called.
 */
package com.xm.logger_lib.record;

import com.xm.logger_lib.LogItem;
import com.nordaren.utils.TimeUtil;

import org.json.JSONObject;

public class BaseLogger implements Logger {

    protected boolean done = false;
    protected boolean stopped = false;

    /**
     * Starts with a line break, so the text from toText begins on a fresh line.
     */
    protected StringBuilder buffer = new StringBuilder();

    public BaseLogger() {
        buffer = new StringBuilder();
        buffer.append("\r\n");
    }

    protected void appendLogs(LogItem... items) {
        for (LogItem item : items) {
            if (item.key.toLowerCase().equals("log")) { // 默认只记录log字段
                // Each kept item becomes one line: the current time string, "#", the item value
                // and CRLF.
                buffer.append(TimeUtil.currentTimeString()).append("#").append(item.value).append("\r\n");
            }
        }
    }

    @Override
    public void logBegin(LogItem... items) {
        appendLogs(items);
    }

    @Override
    public void logEnd(LogItem... items) {
        appendLogs(items);
    }

    @Override
    public boolean finish(boolean success, LogItem... items) {
        appendLogs(items);
        // finish(false) leaves done false, so the logger counts as finished only if it was also
        // stopped.
        done = success;
        return true;
    }

    public String toText() {
        return buffer.toString();
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }


    @Override
    public boolean isFinished() {
        return this.done || this.stopped;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void stop() {
        this.stopped = true;
    }
}
