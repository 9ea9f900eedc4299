package com.xm.logger_lib;

/**
 * One key/value entry handed to a logger.
 */
public class LogItem {
    /**
     * Public fields, set as given. Nothing here checks them.
     */
    public String key;
    public String value;

    public LogItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
