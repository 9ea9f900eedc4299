/*
 * Tests the logger library. LogRecorder.start binds a logger to a category, and record delivers
 * items only to the logger of that category. PlayerStatsLogger counts frame items, parses the user
 * and camera ids, times play and stop, and ignores items once finished. BaseLogger keeps only
 * "log" items in its text and is finished by stop or by finish(true), but not by finish(false).
 */
package com.xm.logger_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xm.logger_lib.record.BaseLogger;
import com.xm.logger_lib.record.PlayerStatsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogRecorderTest {

    @Test
    public void playerStatsLoggerCountsWhatIsRecordedForItsCategory() {
        PlayerStatsLogger logger = new PlayerStatsLogger();
        // Starts the Realplay logger with opening items: user id "7" and camera id "x".
        LogRecorder.start(LogCategory.Realplay, logger, new LogItem("userid", "7"), new LogItem("cameraid", "x"));
        LogRecorder.record(LogCategory.Realplay, new LogItem("playsuc", ""));
        LogRecorder.record(LogCategory.Realplay, new LogItem("iframecount", ""));
        LogRecorder.record(LogCategory.Realplay, new LogItem("pframecount", ""));
        // Keys are matched without regard to case, so both P-frame items count, giving 2.
        LogRecorder.record(LogCategory.Realplay, new LogItem("PFrameCount", ""));
        // Items of another category do not reach it.
        LogRecorder.record(LogCategory.Playback, new LogItem("iframecount", ""));
        // Ready after the play success and frame items have arrived.
        assertTrue(logger.isReady());
        // One call can carry several items.
        LogRecorder.record(LogCategory.Realplay, new LogItem("drawsuc", ""), new LogItem("stopsuc", ""));

        assertEquals(7, logger.getUserId());
        // "x" is not a number, so the camera id stays 0.
        assertEquals(0, logger.getCameraId());
        assertEquals(1, logger.getIFrameCount());
        assertEquals(2, logger.getPFrameCount());
        // The delays are measured between items and so are at least 0; the play success time is
        // set.
        assertTrue(logger.getPlayDelay() >= 0 && logger.getPlaySucTime() > 0);
        assertTrue(logger.getStopDelay() >= 0);
        // After the draw and stop items the logger is no longer ready.
        assertFalse(logger.isReady());

        // Once finished, the logger no longer takes items.
        logger.finish(true);
        LogRecorder.record(LogCategory.Realplay, new LogItem("iframecount", ""));
        assertEquals(1, logger.getIFrameCount());
    }

    @Test
    public void baseLoggerKeepsLogItemsAndFinishesWhenDoneOrStopped() {
        BaseLogger logger = new BaseLogger();
        // A key of "LOG" or "log" puts its value in the text as "#value\r\n"; other keys, such as
        // mac, leave no trace there.
        logger.logBegin(new LogItem("LOG", "opened"), new LogItem("mac", "aa"));
        logger.finish(false, new LogItem("log", "closed"));
        assertTrue(logger.toText().contains("#opened\r\n"));
        assertTrue(logger.toText().contains("#closed\r\n"));
        assertFalse(logger.toText().contains("aa"));
        // finish(false) does not mark the logger finished; stop does.
        assertFalse(logger.isFinished());
        logger.stop();
        assertTrue(logger.isFinished());

        BaseLogger done = new BaseLogger();
        done.finish(true);
        assertTrue(done.isFinished());
    }
}
