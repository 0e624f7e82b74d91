/*
 * Plays an audio stream on Android by feeding an AudioTrack from a dedicated playback thread.
 * Callers pick a decoder with createDecoder, set the output format through setRawFormat,
 * parseAdtsHeader or setDecodedFormat, then call startPlayback; the format must be set first
 * because the thread reads it only once, when it builds its AudioTrack. Audio data and control
 * requests travel as AudioBean events through a bounded queue: op 1 writes data, 2 stops, 3 sets
 * volume and 4 re-applies the preferred output device. The thread decodes each write event and
 * writes the PCM to the track. Callers and the thread share the playEnabled, outputMode and
 * decoder fields.
 */
package com.torsavel.media;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.torsavel.media.decoder.AACSoftDecoder;
import com.torsavel.media.decoder.AacHardDecoder;
import com.torsavel.media.decoder.AudioDecoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AudioPlayer {

    /**
     * Defaults used when no format setter has run; changes made after startPlayback only apply at
     * the next start.
     */
    private int sampleRate = 44100;
    private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Gates both enqueue, which rejects most events while false, and decoding on the playback
     * thread; enabledByDefault is the value createDecoder restores.
     */
    private boolean playEnabled;
    private boolean enabledByDefault = true;

    private AudioDecoder decoder;
    private PlaybackThread playThread;
    /**
     * Applied to the AudioTrack once, when the playback thread starts; later changes go through op
     * 3 events instead.
     */
    private float volume = 100.0f;

    /**
     * Mode 1 writes decoded PCM to the AudioTrack; any other value still decodes each frame but
     * discards the output.
     */
    private int outputMode = 1;
    /**
     * Set by createDecoder: 0 for the plain AudioDecoder, 1 for AACSoftDecoder, 2 for
     * AacHardDecoder; it picks which format setter is accepted and whether raw frames are merged.
     */
    private int decoderType;

    public int getOutputMode() {
        return outputMode;
    }

    /**
     * Always returns 0; the playback thread reads the field on every write event, so the change
     * applies to the next frame.
     */
    public int setOutputMode(int mode) {
        outputMode = mode;
        return 0;
    }

    /**
     * While a thread runs, the volume travels as an op 3 event so only the playback thread touches
     * the AudioTrack; the field itself stays unchanged then. Op 3 is the one event enqueue accepts
     * while playback is paused.
     */
    public void setVolume(float volume) {
        if (playThread != null) {
            AudioBean vBean = new AudioBean(0);
            vBean.data_len = 0;
            vBean.op = 3;
            vBean.volume = volume;
            vBean.objMgr = null;

            if (playThread.enqueue(vBean) != 0) {
                BeanMemMgr.freeAudioBean(vBean);
            }
        } else {
            this.volume = volume;
        }
    }

    public boolean isStarted() {
        return playThread != null;
    }

    /**
     * Fails without a decoder; any running thread is quit first, which waits up to one second for
     * it to end.
     */
    public boolean startPlayback() {
        if (decoder == null) {
            return false;
        }
        if (playThread != null) {
            playThread.quit();
        }
        playThread = new PlaybackThread();
        playThread.start();
        return true;
    }

    /**
     * Enqueue rejects this op 4 event while playEnabled is false, so a paused player ignores
     * device refreshes.
     */
    public void refreshDevice() {
        if (playThread != null) {
            AudioBean reBean = new AudioBean(0);
            reBean.data_len = 0;
            reBean.op = 4;
            reBean.objMgr = null;

            if (playThread.enqueue(reBean) != 0) {
                BeanMemMgr.freeAudioBean(reBean);
            }
        }
    }

    /**
     * Unlike setPlayEnabled, this leaves enabledByDefault alone, so a later createDecoder can undo
     * it.
     */
    public void resumePlayback() {
        playEnabled = true;
    }

    public void setPlayEnabled(boolean enabled) {
        enabledByDefault = enabled;
        playEnabled = enabled;
    }

    public void pausePlayback() {
        playEnabled = false;
    }

    /**
     * Package-private, so instances are only created within this package.
     */
    AudioPlayer() {}

    /**
     * Clearing playThread makes isStarted return false and makes later events from the public
     * methods no-ops.
     */
    public void stopPlayback() {
        if (playThread != null) {
            playThread.quit();
            playThread = null;
        }
        playEnabled = false;
    }

    /**
     * CodecID 1 selects the soft AAC decoder, 2 the hard one, and any other value the plain
     * decoder. Resetting playEnabled here undoes an earlier pause.
     */
    public void createDecoder(int CodecID) {
        if (CodecID == 1) {
            decoder = new AACSoftDecoder();
            decoderType = 1;
        } else if (CodecID != 2) {
            decoder = new AudioDecoder();
            decoderType = 0;
        } else {
            decoder = new AacHardDecoder();
            decoderType = 2;
        }
        playEnabled = enabledByDefault;
    }

    /**
     * Accepted only for the plain decoder; the three values go unchanged into the AudioTrack
     * constructor.
     */
    public boolean setRawFormat(int sRate, int cConfig, int cFormat) {
        if (decoderType != 0) {
            return false;
        }
        if (decoder == null) {
            return false;
        }
        sampleRate = sRate;
        channelConfig = cConfig;
        audioFormat = cFormat;
        return true;
    }

    // Reads profile, sampling index and channel configuration from an ADTS header.
    public boolean parseAdtsHeader(AudioBean bean) {
        // Seven bytes is the fixed ADTS header length; only bytes 2 and 3 are read.
        if (decoderType == 0 || bean.data_len < 7) {
            return false;
        }
        if (decoder == null) {
            return false;
        }

        // Example: byte 2 = 0x50 and byte 3 = 0x80 give objectType (0x40 >> 6) + 1 = 2,
        // sampleIndex 0x10 >> 2 = 4, and cConfig (0 << 2) | (0x80 >> 6) = 2.
        int objectType = ((bean.data.array()[2] & 0xC0) >> 6) + 1;
        int sampleIndex = (bean.data.array()[2] & 0x3C) >> 2;
        int cConfig = ((bean.data.array()[2] & 0x01) << 2)
                | ((bean.data.array()[3] & 0xC0) >> 6);

        // The index is four bits wide, so values up to 15 can arrive; anything past the table is
        // rejected before the format changes.
        if (sampleIndex >= AudioDecoder.sampleRates.length) {
            return false;
        }

        // The soft decoder's mono streams are played as stereo, so the channel mask and the
        // decoder configuration both use 2.
        if (decoderType == 1 && cConfig == 1) {
            cConfig = 2;
        }

        sampleRate = AudioDecoder.sampleRates[sampleIndex];
        // Every channel value other than 1, including 0 or values above 2, maps to the stereo
        // mask.
        channelConfig = (cConfig == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        decoder.configure2(objectType, sampleIndex, cConfig);

        Log.e("audioTrack", "sampleRate = " + sampleIndex);
        Log.e("audioTrack", "channels = " + channelConfig);
        Log.e("audioTrack", "audioFormat = " + audioFormat);
        return true;
    }

    /**
     * Only for the AAC decoders; channels is compared as an AudioFormat channel mask, and
     * bitsPerSample is stored directly as the AudioTrack encoding value.
     */
    public boolean setDecodedFormat(int rate, int channels, int bitsPerSample) {
        if (decoderType == 0) {
            return false;
        }
        int channelConfig_L = channels;
        // For the soft decoder a mono mask becomes a stereo mask, matching the promotion
        // in parseAdtsHeader.
        if (decoderType == 1 && channelConfig_L == AudioFormat.CHANNEL_OUT_MONO) {
            channelConfig_L = AudioFormat.CHANNEL_OUT_STEREO;
        }
        if (decoder == null) {
            return false;
        }
        sampleRate = rate;
        channelConfig = channelConfig_L;
        audioFormat = bitsPerSample;
        return true;
    }

    /**
     * Returns 0 when queued, 1 with no thread and 2 when enqueue refuses the bean. On a nonzero
     * result the caller keeps the bean; once queued, the playback thread frees it.
     */
    public int submitBean(AudioBean bean) {
        if (playThread != null) {
            bean.op = 1;
            if (playThread.enqueue(bean) != 0) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Copies the PCM into a pooled bean of exactly len bytes; if no thread runs or enqueue refuses
     * it, the frame is dropped silently.
     */
    public void writePcm(byte[] pcm, int offset, int len, long pts) {
        if (playThread != null) {
            AudioBean bean = BeanMemMgr.allocateAudioBean(len);
            bean.data.put(pcm, offset, len);
            bean.op = 1;
            bean.pts = pts;
            bean.data_len = len;

            if (playThread.enqueue(bean) != 0) {
                BeanMemMgr.freeAudioBean(bean);
            }
        }
    }

    /**
     * Owns the AudioTrack, which is created, used and released entirely inside run.
     */
    private class PlaybackThread extends Thread {
        /**
         * Holds 64 events; enqueue trims it once more than 43 are waiting, so put blocks only when
         * the queue actually fills.
         */
        private final ArrayBlockingQueue<AudioBean> eventQueue = new ArrayBlockingQueue<>(64);
        /**
         * Cleared by quit; enqueue refuses events afterwards, and the loop exits at its next
         * check.
         */
        private boolean running = true;
        /**
         * These three fields serve only the verbose timing log in enqueue.
         */
        int frameCount = 0;
        long lastTimeMs = 0;
        long avgIntervalMs = 0;

        PlaybackThread() {}

        /**
         * Needs API 23 for setPreferredDevice. If the configured speaker device is not among the
         * current outputs, routing is left as it was.
         */
        private void setPreferredDevice2(AudioTrack audioTrack) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            AudioDeviceInfo speakerDevice = ShareConfig.get_speakerPreferredDevice();
            if (speakerDevice == null) {
                return;
            }

            Context context = CtxUtil.getContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] arrayOfAllDevice = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

            for (AudioDeviceInfo device : arrayOfAllDevice) {
                if (device.equals(speakerDevice)) {
                    audioTrack.setPreferredDevice(device);
                    LogUtil.i("AudioPlayer", "setPreferredDevice() ProductName=" + device.getProductName());
                    return;
                }
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            AudioTrack audioTrack = null;
            try {
                // The track gets twice the minimum buffer size; the format fields are read here
                // and nowhere else in the thread.
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, channelConfig, audioFormat,
                        minBufferSize * 2, AudioTrack.MODE_STREAM);

                setPreferredDevice2(audioTrack);
                audioTrack.play();
                audioTrack.setVolume(volume);

                decoder.open();
                int[] dblRet = new int[1];
                setName("media_audioTh");
                LogUtil.i("AudioPlayer", "AudioEventExecutor.run() enter.");

                // The label lets the op 2 case leave the loop from inside the switch.
                eventLoop:
                while (running) {
                    AudioBean curBean;
                    boolean running_LogD = Log.isLoggable("audio_queue", Log.VERBOSE);

                    if (running_LogD) {
                        LogUtil.v("audio_queue", "eventQueue.size=" + eventQueue.size() + ", be poll()");
                    }

                    // With a backlog of raw PCM, merge up to five write events into one buffer.
                    if (eventQueue.size() > 5 && decoderType == 0) {
                        // Set when a poll times out or returns a non-write event, which ends
                        // merging.
                        boolean isOpEvent = false;
                        // Merged frames must fit in 9600 bytes, for example five 1920-byte frames
                        // fill it exactly. A frame that would overflow is freed and lost, and the
                        // frames merged so far play as one buffer.
                        curBean = new AudioBean(9600);
                        curBean.objMgr = null;
                        int numMerge = 0;
                        AudioBean pBean = null;

                        while (numMerge < 5) {
                            // Each poll waits up to 3 s; a timeout gives null and counts as a
                            // non-write event.
                            pBean = eventQueue.poll(3000, TimeUnit.MILLISECONDS);
                            if (pBean != null && pBean.op == 1) {
                                if (curBean.data.remaining() >= pBean.data_len) {
                                    curBean.data.put(pBean.data.array(), 0, pBean.data_len);
                                    curBean.op = pBean.op;
                                    BeanMemMgr.freeAudioBean(pBean);
                                    numMerge++;
                                } else {
                                    LogUtil.v("audio_queue", "eventQueue.size=" + eventQueue.size()
                                            + ", drop one frame (remaining=" + curBean.data.remaining()
                                            + ", need=" + pBean.data_len + ")");
                                    BeanMemMgr.freeAudioBean(pBean);
                                    break;
                                }
                            } else {
                                LogUtil.v("audio_queue", "eventQueue.size=" + eventQueue.size() + ", isOpEvent=true");
                                isOpEvent = true;
                                break;
                            }
                        }

                        if (isOpEvent) {
                            // Play any merged frames, then discard the merge buffer and handle the
                            // polled event itself.
                            if (numMerge > 0 && playEnabled) {
                                // The buffer's position is the merged byte count, so it serves as
                                // the decode length.
                                byte[] mergedData = decoder.decode(curBean.data.array(), curBean.data.position(), dblRet);
                                if (dblRet[0] > 0 && outputMode == 1) {
                                    audioTrack.write(mergedData, 0, dblRet[0]);
                                }
                            }
                            BeanMemMgr.freeAudioBean(curBean);
                            // The non-write event that ended merging, or null after a timeout,
                            // goes through the switch below.
                            curBean = pBean;
                        } else {
                            LogUtil.v("audio_queue", "eventQueue.size=" + eventQueue.size() + ", 5 he 1");
                            // Five frames merged (or one dropped), so the buffer is handled below
                            // as a single write event of this length.
                            curBean.data_len = curBean.data.position();
                        }
                    } else {
                        // A null result after the 3 s timeout just loops again, so running is
                        // rechecked at least every 3 s.
                        curBean = eventQueue.poll(3000, TimeUnit.MILLISECONDS);
                    }

                    if (curBean != null) {
                        switch (curBean.op) {
                            case 1:
                                if (playEnabled) {
                                    // dblRet[0] receives the decoded byte count; zero or less
                                    // writes nothing.
                                    byte[] sdlData = decoder.decode(curBean.data.array(), curBean.data_len, dblRet);
                                    if (dblRet[0] > 0 && outputMode == 1) {
                                        audioTrack.write(sdlData, 0, dblRet[0]);
                                    }
                                }
                                break;
                            // Frees the stop event before leaving, because the free after the
                            // switch is skipped.
                            case 2:
                                BeanMemMgr.freeAudioBean(curBean);
                                break eventLoop;
                            case 3:
                                audioTrack.setVolume(curBean.volume);
                                break;
                            case 4:
                                setPreferredDevice2(audioTrack);
                                break;
                        }
                    }
                    // Each processed event, merged buffers included, is returned to BeanMemMgr
                    // here.
                    BeanMemMgr.freeAudioBean(curBean);
                }
                LogUtil.i("AudioPlayer", "AudioEventExecutor.run() exit.");
            } catch (Exception e) {
                LogUtil.e("AudioPlayer", "Exception=" + e.toString());
                e.printStackTrace();
            } finally {
                // An IllegalStateException from stop or release is ignored.
                if (audioTrack != null) {
                    try {
                        audioTrack.stop();
                        audioTrack.release();
                    } catch (IllegalStateException ignored) {
                    }
                }
                // The decoder is released on every exit, because it was opened on this thread.
                decoder.release();
            }
        }

        /**
         * Returns 0 when queued, 2 after quit, 1 while paused (for every op but 3) and 3 if
         * interrupted while put blocks. On a nonzero result the bean is not freed.
         */
        public int enqueue(AudioBean bean) {
            try {
                if (!running) {
                    return 2;
                }
                // Every op except volume events is rejected while playEnabled is false, including
                // device events.
                if (!playEnabled && bean.op != 3) {
                    return 1;
                }

                boolean running_LogD = Log.isLoggable("audio_queue", Log.VERBOSE);
                if (running_LogD) {
                    // Averages the gap over 20 calls, e.g. 20 calls spanning 400 ms log 20 ms.
                    if (++frameCount == 1) {
                        lastTimeMs = SystemClock.uptimeMillis();
                    }
                    if (frameCount == 20) {
                        long nowMils = SystemClock.uptimeMillis();
                        avgIntervalMs = (nowMils - lastTimeMs) / frameCount;
                        frameCount = 0;
                        Log.d("AudioPlayer", "eventQueue.size=" + eventQueue.size() + ", this=" + this
                                + ", time2=" + avgIntervalMs);
                    } else {
                        Log.d("AudioPlayer", "eventQueue.size=" + eventQueue.size() + ", this=" + this);
                    }
                }
                // Drop queued events when the queue backs up too far.
                if (eventQueue.size() > 43) {
                    Log.v("audio_queue", "eventQueue.size=" + eventQueue.size() + ", eventQueue.poll > 5");
                    while (eventQueue.size() > 5) {
                        BeanMemMgr.freeAudioBean(eventQueue.poll());
                    }
                }
                eventQueue.put(bean);
                return 0;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 3;
            }
        }

        /**
         * The stop event goes through offer, so if the queue is full it is not queued and the
         * thread ends only after its current poll returns. join waits at most 1 s, so the thread
         * may still be running afterwards.
         */
        public void quit() {
            try {
                running = false;
                AudioBean stopBean = new AudioBean(0);
                stopBean.op = 2;
                stopBean.objMgr = null;
                eventQueue.offer(stopBean);
                join(1000);
            } catch (InterruptedException ignored) {
            } finally {
                // Whatever is still queued after the join is discarded.
                eventQueue.clear();
            }
        }
    }
}
