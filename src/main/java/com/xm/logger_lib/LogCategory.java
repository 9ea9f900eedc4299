/*
 * Keys LogRecorder's map, which holds at most one running logger per constant.
 */
package com.xm.logger_lib;

public enum LogCategory {
    Realplay,
    Playback
}
