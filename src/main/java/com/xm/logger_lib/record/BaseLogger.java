package com.xm.logger_lib.record;

import com.xm.logger_lib.LogItem;
import com.nordaren.utils.TimeUtil;

import org.json.JSONObject;

/**
 * Keeps log lines in memory and treats the log as finished once it is done or stopped; JSON output
 * is always an empty object.
 */
public class BaseLogger implements Logger {

    protected boolean done = false;
    protected boolean stopped = false;

    protected StringBuilder buffer = new StringBuilder();

    public BaseLogger() {
        buffer = new StringBuilder();
        buffer.append("\r\n");
    }

    protected void appendLogs(LogItem... m) {
        for (LogItem x : m) {
            // Only items whose key is "log", case-insensitive, reach the text buffer; other keys
            // are ignored here. A null key throws.
            if (x.key.toLowerCase().equals("log")) { // 默认只记录log字段
                buffer.append(TimeUtil.currentTimeString()).append("#").append(x.value).append("\r\n");
            }
        }
    }

    @Override
    public void logBegin(LogItem... m) {
        appendLogs(m);
    }

    @Override
    public void logEnd(LogItem... m) {
        appendLogs(m);
    }

    @Override
    public boolean finish(boolean ret, LogItem... m) {
        appendLogs(m);
        // Only a true result marks the log done; a false one leaves it unfinished unless it is
        // stopped.
        done = ret;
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
