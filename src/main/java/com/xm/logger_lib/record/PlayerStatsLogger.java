/*
 * Extends the text logger with playback statistics. Each item's key is matched case-insensitively,
 * either to set identity fields or to stamp wall-clock times, and play, stop and first-I-frame
 * delays are computed from those times. logBegin sets the start time, and finish overwrites
 * stopDelay with the whole session length.
 */
package com.xm.logger_lib.record;

import com.xm.logger_lib.LogItem;

/**
 * 播放日志
 */
public class PlayerStatsLogger extends BaseLogger {

    protected String userName = "", countryCode = "", mac = "", streamName = "";
    protected int userId;
    protected int cameraId;
    protected int iFrameCount, pFrameCount;
    protected long firstIFrameDelay, playDelay, stopDelay;
    protected long playStartTime, playSucTime, playStopTime, stopSucTime;
    protected long decodeTime = 0, drawTime = 0;

    /**
     * Cleared by the first drawsuc item; isReady reports true until then.
     */
    private boolean notDrawn = true;

    @Override
    public boolean isReady() {
        return notDrawn;
    }

    @Override
    protected void appendLogs(LogItem... items) {
        // The base class writes only "log" items to the text, and every item is then also matched
        // here.
        super.appendLogs(items);
        for (LogItem item : items) {
            switch (item.key.toLowerCase()) {
            case "username":
                userName = item.value;
                break;
            case "countrycode":
                countryCode = item.value;
                break;
            case "userid":
                try {
                    // A non-numeric value such as "abc" gives 0 instead of failing the whole call.
                    userId = Integer.valueOf(item.value);
                } catch (Exception e) {
                    userId = 0;
                }
                break;
            case "cameraid":
                try {
                    cameraId = Integer.valueOf(item.value);
                } catch (Exception e) {
                    cameraId = 0;
                }
                break;
            case "mac":
                mac = item.value;
                break;
            case "playsuc":
                playSucTime = System.currentTimeMillis();
                // Example: logBegin at 1000 ms and playsuc at 1250 ms gives a playDelay of 250.
                playDelay = playSucTime - playStartTime;
                break;
            case "playstop":
                playStopTime = System.currentTimeMillis();
                break;
            case "stopsuc":
                stopSucTime = System.currentTimeMillis();
                // Measured from the playsuc time, not from the playstop time.
                stopDelay = stopSucTime - playSucTime;
                break;
            case "decodesuc":
                // Only the first decode success and the first draw success are timed; later ones
                // are ignored.
                if (decodeTime == 0) {
                    decodeTime = System.currentTimeMillis();
                }
                break;
            case "drawsuc":
                if (drawTime == 0) {
                    drawTime = System.currentTimeMillis();
                }
                notDrawn = false;
                break;
            case "name":
                streamName = item.value;
                break;
            case "iframecount":
                // Counts items, not the item value. Only the first I-frame records its delay after
                // playsuc.
                iFrameCount++;
                if (iFrameCount == 1) {
                    firstIFrameDelay = System.currentTimeMillis() - playSucTime;
                }
                break;
            case "pframecount":
                pFrameCount++;
                break;
            default:
                break;
            }
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getUserId() {
        return userId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getMac() {
        return mac;
    }

    public int getIFrameCount() {
        return iFrameCount;
    }

    public int getPFrameCount() {
        return pFrameCount;
    }

    public long getFirstIFrameDelay() {
        return firstIFrameDelay;
    }

    public long getStopDelay() {
        return stopDelay;
    }

    public long getPlaySucTime() {
        return playSucTime;
    }

    public long getPlayDelay() {
        return playDelay;
    }

    @Override
    public void logBegin(LogItem... items) {
        super.logBegin(items);
        // Set after super.logBegin, so any items passed to logBegin itself are handled while
        // playStartTime still holds its earlier value, which is 0 on a fresh logger.
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean finish(boolean success, LogItem... items) {
        super.finish(success, items);
        // Replaces any stopsuc-based value: with a start at 1000 ms and finish at 5300 ms,
        // stopDelay becomes 4300.
        stopDelay = System.currentTimeMillis() - playStartTime;
        return true;
    }
}
