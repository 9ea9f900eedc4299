/*
 * Drives DecodeController with a fake render target and a shadow H.264 decoder. Each test feeds
 * XmPlayStreamInfo frames to onPlayStreamCallback and checks which path took each frame. setUp
 * registers a decoder that counts the buffers it processes and fails to configure while
 * codecBroken is set, and it clears the static failure list that the controllers share. The tests
 * call setCameraId, registerRenderTarget, initDecode and startDecode, in that order, before
 * sending frames. In these tests stream types 0 and 1 are video, 2 and 3 are audio, and 8 is JPEG.
 */
package com.nordaren.core.view.decoderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;
import com.nordaren.core.sysInterface.OnGetDetailStreamListener;
import com.xm.logger_lib.LogCategory;
import com.xm.logger_lib.LogRecorder;
import com.xm.logger_lib.record.PlayerStatsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DecodeControllerTest {
    /** The player's view, as the player hands it to the controller. */
    static class PlayerTarget implements RenderTarget {
        /**
         * Set by the controller on register and cleared to null by unregister.
         */
        DecodeControl decoder;
        /**
         * Starts true, so the unregister test can see the controller turn it off.
         */
        boolean active = true;
        /**
         * Stays null until the controller picks a decoder. assertFalse on a null would throw, so
         * those asserts also prove a choice was made.
         */
        Boolean ffmpeg;
        boolean encrypted;

        public void setDecoder(DecodeControl decoder) { this.decoder = decoder; }
        public void setActive(boolean active) { this.active = active; }
        public void setRenderEnable(boolean enable) { }
        public void setDecodeWithFFmpeg(boolean ffmpeg) { this.ffmpeg = ffmpeg; }
        public void setEncryption(boolean encrypted) { this.encrypted = encrypted; }
        public Surface getSurface() { return null; }
    }

    private final PlayerTarget target = new PlayerTarget();
    /**
     * JUnit creates a new instance for each test, so this count and codecBroken restart at 0 and
     * false.
     */
    private int hardwareFrames;
    private boolean codecBroken;

    @Before
    public void setUp() {
        // The failure list is static, so without clearing it here a failure recorded in one test
        // would affect later tests.
        DecodeController.mDecodeFailures.clear();
        // The phone: one H.264 decoder up to 1920x1080, failing to configure while codecBroken.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        // High profile at level 4.1, with a 1920x1080 format, so the full-HD frames below are
        // within what the listed decoder declares.
        MediaCodecInfo.CodecProfileLevel level41 = new MediaCodecInfo.CodecProfileLevel();
        level41.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level41.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("phone.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level41})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Counts each buffer that goes through the hardware path.
                        hardwareFrames++;
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, android.media.MediaCrypto crypto, int flags) {
                        // Throwing here makes configure fail, which is how a broken hardware
                        // decoder shows itself to the controller.
                        if (codecBroken) {
                            throw new IllegalStateException("codec failed");
                        }
                    }
                }));
    }

    private static XmPlayStreamInfo frame(int streamType, int width, int height, byte[] bytes) {
        XmPlayStreamInfo info = new XmPlayStreamInfo();
        info.streamType = streamType;
        info.width = width;
        info.height = height;
        info.buff = bytes;
        info.buffersize = bytes.length;
        return info;
    }

    /**
     * Makes the required calls in order for one camera, using the shared target.
     */
    private DecodeController startedController(int cameraId, DecodeController.DecoderType type) {
        DecodeController controller = new DecodeController();
        controller.setCameraId(cameraId);
        controller.registerRenderTarget(target, type);
        controller.initDecode();
        controller.startDecode();
        return controller;
    }

    @Test
    public void videoFramesAreDecodedInHardwareAndCounted() {
        PlayerStatsLogger stats = new PlayerStatsLogger();
        // Started under Realplay, so the frame counts below can reach stats only through that
        // category.
        LogRecorder.start(LogCategory.Realplay, stats);
        // Slot 0 counts onGetStream calls and slot 1 counts onGetDetailStream calls; arrays let
        // the anonymous classes change them.
        final int[] streamCalls = new int[2];
        final long[] countedVideoBytes = new long[1];
        DecodeController controller = new DecodeController();
        controller.setCameraId(1);
        controller.registerRenderTarget(target, DecodeController.DecoderType.AllDecoder);
        controller.setDetailStreamListener(new OnGetDetailStreamListener() {
            public void onGetStream() { streamCalls[0]++; }
            public void onGetDetailStream(int state, int encryptType, boolean useRtsp) { streamCalls[1]++; }
        });
        // Receives the running byte totals; the last total is 5 frames of 100 bytes, 500.
        controller.addStreamCountListener((video, audio) -> countedVideoBytes[0] = video);
        controller.initDecode();
        controller.startDecode();

        // Two type-0 and three type-1 frames, counted below as 2 I-frames and 3 P-frames.
        for (int type : new int[]{0, 1, 1, 0, 1}) {
            assertTrue(controller.onPlayStreamCallback(frame(type, 1280, 720, new byte[100])));
        }
        // Runs whatever the controller posted to the main looper before anything is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(5, hardwareFrames);
        assertFalse(target.ffmpeg);
        // onGetStream fires once for the whole run, and onGetDetailStream fires twice.
        assertEquals(1, streamCalls[0]);
        assertEquals(2, streamCalls[1]);
        assertEquals(2, stats.getIFrameCount());
        assertEquals(3, stats.getPFrameCount());
        assertEquals(500, countedVideoBytes[0]);
    }

    @Test
    public void hardwareFailureMovesThatCameraAndSizeToFFmpeg() {
        XmPlayStreamInfo fullHd = frame(0, 1920, 1080, new byte[100]);
        DecodeController camera7 = startedController(7, DecodeController.DecoderType.VedioDecoder);
        // Only the first frame meets the broken configure; the flag is reset so later codecs
        // configure normally.
        codecBroken = true;
        assertFalse(camera7.onPlayStreamCallback(fullHd));
        codecBroken = false;

        // The failure is now remembered for camera 7 at 1920x1080, so video of that size needs
        // soft decoding.
        assertTrue(camera7.isHardDecodeFailed(fullHd));
        assertTrue(camera7.isVideoNeedSoftDecoder(fullHd));
        // A later P-frame of that size goes to FFmpeg: it is accepted, the target is switched, and
        // no hardware buffers are used.
        assertTrue(camera7.onPlayStreamCallback(frame(1, 1920, 1080, new byte[100])));
        assertTrue(target.ffmpeg);
        assertEquals(0, hardwareFrames);
        // Reporting the same camera and size again leaves a single entry, so failures are not
        // duplicated.
        camera7.onDecodeFailure(1920, 1080);
        assertEquals(1, DecodeController.mDecodeFailures.size());

        DecodeController camera8 = startedController(8, DecodeController.DecoderType.VedioDecoder);
        // Failures are kept per camera, so camera 8 decodes the same size in hardware.
        assertFalse(camera8.isHardDecodeFailed(fullHd));
        assertTrue(camera8.onPlayStreamCallback(fullHd));
        assertFalse(target.ffmpeg);
        assertEquals(1, hardwareFrames);

        DecodeController file = new DecodeController();
        file.setFileName("other.mp4");
        // A controller for a file, with no failure of its own, still sees 1920x1080 as failed but
        // not 1280x720, so for a file the size alone decides.
        assertTrue(file.isHardDecodeFailed(fullHd));
        assertFalse(file.isHardDecodeFailed(frame(0, 1280, 720, new byte[1])));
    }

    @Test
    public void aVideoOnlyControllerInitsPausesAndStopsItsVideoDecoders() {
        XmPlayStreamInfo iFrame = frame(0, 1280, 720, new byte[100]);
        DecodeController controller = new DecodeController();
        controller.setCameraId(1);
        controller.registerRenderTarget(target, DecodeController.DecoderType.VedioDecoder);
        assertTrue(controller.initDecode());
        controller.startDecode();

        // While paused, the frame is dropped before it reaches the hardware decoder; resuming lets
        // the next frame through.
        assertTrue(controller.pauseDecode(true));
        controller.onPlayStreamCallback(iFrame);
        assertEquals(0, hardwareFrames);
        assertTrue(controller.pauseDecode(false));
        controller.onPlayStreamCallback(iFrame);
        assertEquals(1, hardwareFrames);
        assertTrue(controller.stopDecode());
    }

    /**
     * A real 32x24 JPEG written with ImageIO, so the bitmap size can be checked against known
     * numbers.
     */
    private static byte[] jpeg32x24() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    @Test
    public void jpegFrameReachesTheListenerAsABitmap() throws Exception {
        final List<Bitmap> decoded = new ArrayList<>();
        DecodeController controller = startedController(1, DecodeController.DecoderType.AllDecoder);
        controller.setJpgDecodedListener(decoded::add);

        // Type 8 carries no width or height; the size checked below comes from the JPEG itself.
        controller.onPlayStreamCallback(frame(8, 0, 0, jpeg32x24()));

        assertEquals(1, decoded.size());
        assertEquals(32, decoded.get(0).getWidth());
        assertEquals(24, decoded.get(0).getHeight());
        DecodeController videoOnly = startedController(1, DecodeController.DecoderType.VedioDecoder);
        videoOnly.setJpgDecodedListener(decoded::add);
        // A video-only controller accepts the JPEG frame but decodes nothing, so the list still
        // holds one bitmap.
        assertTrue(videoOnly.onPlayStreamCallback(frame(8, 0, 0, jpeg32x24())));
        assertEquals(1, decoded.size());
    }

    @Test
    public void audioFramesReachTheAudioDecoder() {
        final int[] pcmBytes = new int[1];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcmBytes[0] += data.length);
        DecodeController controller = new DecodeController();
        controller.registerRenderTarget(target, DecodeController.DecoderType.AudioDecoder);
        // Before init and start the controller is not ready for audio; after them it is ready for
        // type 3.
        assertFalse(controller.isReadyToCallback(2));
        controller.initDecode();
        controller.startDecode();
        assertTrue(controller.isReadyToCallback(3));

        assertTrue(controller.onPlayStreamCallback(frame(2, 0, 0, new byte[160])));
        assertTrue(controller.onPlayStreamCallback(frame(3, 0, 0, new byte[160])));
        // Two 160-byte frames give 640 PCM bytes, so each input byte becomes two output bytes.
        assertEquals(640, pcmBytes[0]);
        assertTrue(controller.setAudioRenderEnable(false));
        assertFalse(controller.isAudioEnabled());
        // With audio rendering off, the frame is still accepted, but nothing more is written.
        assertTrue(controller.onPlayStreamCallback(frame(2, 0, 0, new byte[160])));
        assertEquals(640, pcmBytes[0]);
        controller.pauseDecode(true);
        // Pausing makes the controller report that it is not ready for audio.
        assertFalse(controller.isReadyToCallback(2));

        DecodeController videoOnly = startedController(1, DecodeController.DecoderType.VedioDecoder);
        // Without an audio decoder, enabling audio fails and audio stays off, yet the controller
        // still reports ready for type 2.
        assertFalse(videoOnly.setAudioRenderEnable(true));
        assertFalse(videoOnly.isAudioEnabled());
        assertTrue(videoOnly.isReadyToCallback(2));
    }

    @Test
    public void encryptedFramesAreNotDecodedAndUnregisterStopsAll() throws Exception {
        final List<Bitmap> decoded = new ArrayList<>();
        DecodeController controller = startedController(1, DecodeController.DecoderType.AllDecoder);
        controller.setJpgDecodedListener(decoded::add);
        XmPlayStreamInfo encrypted = frame(0, 1280, 720, new byte[100]);
        // An encryptType of 1 marks the frame as encrypted.
        encrypted.encryptType = 1;

        // An encrypted frame is refused without reaching the decoder, and the target is told
        // through setEncryption.
        assertFalse(controller.onPlayStreamCallback(encrypted));
        assertEquals(0, hardwareFrames);
        assertTrue(target.encrypted);

        assertTrue(controller.isReadyToCallback(2));
        // Unregistering detaches the decoder from the target, deactivates the target and stops
        // accepting callbacks.
        controller.unregisterRenderTarget();
        assertNull(target.decoder);
        assertFalse(target.active);
        assertFalse(controller.isReadyToCallback(2));
        controller.onPlayStreamCallback(frame(8, 0, 0, jpeg32x24()));
        assertEquals(1, decoded.size());
        // The JPEG listener is still called once, but with null instead of a bitmap.
        assertNull(decoded.get(0));
    }
}
