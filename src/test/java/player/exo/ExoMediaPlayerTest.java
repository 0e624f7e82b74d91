package player.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The exo wrapper opens a local file: a playable one reports prepared, a missing one an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoMediaPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localFileReportsPreparedAndMissingFileReportsError() throws Exception {
        File wav = tmp.newFile("tone.wav");
        writeWav(wav);
        AtomicInteger prepared = new AtomicInteger();
        AtomicInteger errors = new AtomicInteger();
        ExoMediaPlayer player = open(wav.getPath(), prepared, errors);
        waitFor(() -> prepared.get() > 0 || errors.get() > 0);
        assertEquals(1, prepared.get());
        assertEquals(0, errors.get());
        assertTrue(player.getDuration() > 0);

        AtomicInteger prepared2 = new AtomicInteger();
        AtomicInteger errors2 = new AtomicInteger();
        open(new File(tmp.getRoot(), "missing.wav").getPath(), prepared2, errors2);
        waitFor(() -> errors2.get() > 0);
        assertEquals(1, errors2.get());
        assertEquals(0, prepared2.get());
    }

    @Test
    public void seekAfterPrepareReportsPreparedOnlyOnce() throws Exception {
        File wav = tmp.newFile("tone.wav");
        writeWav(wav);
        AtomicInteger prepared = new AtomicInteger();
        AtomicInteger errors = new AtomicInteger();
        ExoMediaPlayer player = open(wav.getPath(), prepared, errors);
        waitFor(() -> prepared.get() > 0 || errors.get() > 0);
        AtomicInteger bufferingEnds = new AtomicInteger();
        player.setOnInfoListener((IMediaPlayer mp, int what, int extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                bufferingEnds.incrementAndGet();
            }
            return true;
        });

        // A seek rebuffers; its end is buffering info, not a second prepare.
        player.seekTo(500);
        waitFor(() -> bufferingEnds.get() > 0);
        assertEquals(1, bufferingEnds.get());
        assertEquals(1, prepared.get());
    }

    @Test
    public void aStreamThatFailsReportsItsErrorButNoCompletion() throws Exception {
        AtomicInteger prepared = new AtomicInteger();
        AtomicInteger errors = new AtomicInteger();
        ExoMediaPlayer player = open(new File(tmp.getRoot(), "missing.wav").getPath(), prepared, errors);
        AtomicInteger completions = new AtomicInteger();
        player.setOnCompletionListener(mp -> completions.incrementAndGet());
        waitFor(() -> errors.get() > 0);
        // The error drops the player to idle in the same pass as it is reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.get());
        assertEquals(0, completions.get());
    }

    private static ExoMediaPlayer open(String path, AtomicInteger prepared, AtomicInteger errors) {
        ExoMediaPlayer player = new ExoMediaPlayer(RuntimeEnvironment.getApplication());
        player.setOnPreparedListener(mp -> prepared.incrementAndGet());
        player.setOnErrorListener((IMediaPlayer mp, int what, int extra) -> {
            errors.incrementAndGet();
            return true;
        });
        player.setDataSource(path);
        player.prepareAsync();
        return player;
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One second of 16-bit mono PCM silence at 8 kHz. */
    public static void writeWav(File file) throws Exception {
        int rate = 8000;
        int dataLen = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLen);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
