/*
 * Turns incoming RTP packets that carry PES-wrapped audio and video into decrypted
 * elementary-stream frames placed on a RecvQueue. feedRtpPacket parses the fixed RTP header, the
 * SSRC and CSRC fields and an optional header extension, then hands the payload to assembleFrame,
 * which gathers packets per media type, tracks sequence gaps and runs doPesDepacketizer at marker
 * boundaries. That step strips the PES header and converts its 90 kHz PTS to microseconds;
 * emitEsFrame then decrypts the body, optionally joins video slices, and queues an AvFrame. Values
 * read from the extension (rotation, display mode, resolution, slice flag, audio silence flag)
 * live in instance fields that later steps for the same or following packets read. Listener
 * callbacks report errors, losses, SSRC changes and display changes, and stop closes the buffers
 * and zero-fills the session key.
 */
package com.huawei.hisight.hisight.media.queue;

import android.os.Handler;
import android.os.SystemClock;

import app.text.LogMessages;

import com.huawei.hisight.hisight.crypto.CipherFactory;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.log.HiSightLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;

/**
 * Holds per-stream parsing state, so one instance serves one session; assembleFrame, onPlaying and
 * stop are synchronized on the instance, while feedRtpPacket itself is not.
 */
public class RtpDepacketizer {
    private static final String TAG = "HiSight-M-RtpDepacket";

    /**
     * Decrypt times above this many microseconds only trigger a notice log in emitEsFrame; the
     * frame is still queued.
     */
    private static final long EXPERIENCE_MAX_DECRYPT_TIME_US = 5000; // 5000 us is maximum decrypt time

    /**
     * Upper bound for the absolute change between consecutive RTCP offsets in storeRtcpOffset; a
     * larger change is recorded as 0.
     */
    private static final long EXPERIENCE_MAX_DECAY_DIFF = 1000;

    /**
     * Divisor in updateAudioSilentWrap: an elapsed microsecond estimate divided by this gives the
     * number of 32-bit wraps.
     */
    private static final long PES_TIMESTAMP_AMPLITUDE = 47721858833L; // 0xFFFFFFFF * 100 / 9

    /**
     * Measured in PTS ticks; a drop larger than this counts as a wrap. 90000 ticks become
     * 1,000,000 µs after the ×100/9 conversion.
     */
    private static final long PES_TIMESTAMP_THRESHOLD = 90000L;

    /**
     * Each counted wrap adds pesWrapCount << 32 ticks, so one wrap adds 4294967296.
     */
    private static final int PES_TIMESTAMP_WRAP_BIT = 32;

    /**
     * Applied only when deviceType equals DEVICE_TYPE_ADAPTED; the raw RTP timestamp is multiplied
     * and truncated, so 900 becomes 9999.
     */
    private static final double RTP_TIMESTAMP_MAGNIFICATION_FACTOR = 11.111111;

    // Device type whose RTP timestamps need to be scaled
    private static final int DEVICE_TYPE_ADAPTED = 7;

    /**
     * Twelve bytes: first byte, payload byte, 2-byte sequence, 4-byte timestamp and 4-byte SSRC,
     * matching the fixed part read by feedRtpPacket and parseRtpHeader.
     */
    private static final int RTP_HEADER_MIN_LENGTH = 12;

    private static final int RTP_CSRC_ITEM_LENGTH = 4;

    /**
     * First RTP byte layout: version in bits 7-6, padding bit 5, extension bit 4, CSRC count in
     * the low nibble; 0x90 is version 2, no padding, extension present, no CSRC.
     */
    private static final int RTP_VERSION_SHIFT = 6;
    private static final int RTP_VERSION_2 = 2;
    private static final int FILL_MASK_SHIFT = 5;
    private static final int EXTENSION_SHIFT = 4;
    private static final int CC_MASK = 0x0F;
    /**
     * Second RTP byte: marker in bit 7, payload type in the low 7 bits; 0xE0 means marker set with
     * type 0x60, handled as video.
     */
    private static final int MARKER_SHIFT = 7;
    private static final int PT_MASK = 0x7F;
    /**
     * First byte expected in the PES extension block handed to parsePesExpand.
     */
    private static final int PES_EXPAND_IDENTIFIER = 0x8E;
    private static final int PES_EXPAND_LENGTH_ONE = 1;

    /**
     * 0x60 is handled as video, 0x61 and 0x62 as audio; any other type is reported and treated as
     * audio by isVideoPayload.
     */
    private static final int AUDIO_PAYLOAD_TYPE = 0x61;
    private static final int VIDEO_PAYLOAD_TYPE = 0x60;
    private static final int AUDIO_LOSS_VIDEO_LOSS = 0x62;
    /**
     * A 3-byte big-endian read of the start-code bytes 00 00 01 gives 1.
     */
    private static final int PES_HEADER_IDENTIFIER = 0x01;
    /**
     * Top two bits of the PTS/DTS byte: 11 or 10 are accepted; only the following 5 PTS bytes are
     * read in either case.
     */
    private static final int PES_CONTENT_PTS_DTS = 0xC0;
    private static final int PES_CONTENT_PTS_DTS_MASK = 0xC0;
    private static final int PES_CONTENT_ONLY_PTS = 0x80;
    /**
     * Required value of the PES flag byte at offset 6; any other value ends parsing of that PES
     * buffer.
     */
    private static final int PES_FLAG = 0x84;
    /**
     * Low bit of the PTS/DTS byte; together with a nonzero header-length byte it makes
     * doPesDepacketizer read a PES extension.
     */
    private static final int PES_EXTEND_FLAG_YES = 0x01;

    private static final int HUNDRED = 100;

    private static final int PTS_DIVISOR = 9;

    private static final int FRAME_SIZE = 1000;

    /**
     * A 3-byte read of the extension payload's first bytes must give 0x1001, that is the bytes 00
     * 10 01.
     */
    private static final int RTP_EXTENSION_PART_HEADER_IDENTIFIER = 0x1001;

    private static final int RTP_EXTENSION_PART_LENGTH_MASK_THREE = 0xFF;

    /**
     * High nibble of the byte at offset 8 of the extension payload: 0x40 maps to 90, 0x20 to 180,
     * 0x10 to 270 degrees, anything else to 0.
     */
    private static final int RTP_ROTATION_RECORD_MASK = 0xF0;

    private static final int RTP_ROTATION_RECORD_270 = 0x10;

    private static final int RTP_ROTATION_RECORD_180 = 0x20;

    private static final int RTP_ROTATION_RECORD_90 = 0x40;

    /**
     * Bits 3-2 of the same byte; the bar counts as showing only when they read binary 10.
     */
    private static final int NAVIGATION_BAR_MASK = 0x0C;

    private static final int NAVIGATION_BAR_SHOWING = 0x08;

    /**
     * Top three bits of the byte at offset 9 pick the display mode; the MODE_ values below are
     * what the listener receives.
     */
    private static final int DISPLAY_MODE_MASK = 0xE0;

    private static final int DISPLAY_MODE_FULL_SCREEN = 0x20;

    private static final int DISPLAY_MODE_VIDEO_MATCH_SCREEN = 0x40;

    private static final int DISPLAY_MODE_DEFAULT = 0x60;

    private static final int DISPLAY_MODE_VIDEO_MATCH_SCREEN_ROTATION = 0x80;

    private static final int MODE_NONE = 0;

    private static final int MODE_FULL_SCREEN = 1;

    private static final int MODE_VIDEO_MATCH_SCREEN = 2;

    private static final int MODE_DEFAULT = 3;

    private static final int MODE_VIDEO_MATCH_SCREEN_ROTATION = 4;

    // Set while more slices of the same video frame follow
    private static final int BUFFER_INFO_PARTIAL_FRAME = 0x08;

    private static final int RTP_EXTENSION_PART_LENGTH_ONE = 1;

    private static final int RTP_EXTENSION_PART_LENGTH_TWO = 2;

    private static final int RTP_EXTENSION_PART_LENGTH_THREE = 3;

    private static final int RTP_EXTENSION_PART_LENGTH_FOUR = 4;

    private static final int NONE = 0;

    /**
     * An extension payload of exactly 12 bytes carries only the rotation and navigation byte;
     * display mode and resolution need a longer payload.
     */
    private static final int NO_OTHER_EXPAND = 12;

    private static final int ROTATION_NONE = 0;

    private static final int ROTATION_DEGREE_90 = 90;

    private static final int ROTATION_DEGREE_180 = 180;

    private static final int ROTATION_DEGREE_270 = 270;

    private static final int INDEX_0 = 0;

    private static final int INDEX_1 = 1;

    private static final int INDEX_2 = 2;

    private static final int INDEX_3 = 3;

    private static final int INDEX_4 = 4;

    private static final int INDEX_5 = 5;

    private static final int INDEX_6 = 6;

    private static final int INDEX_8 = 8;

    private static final int INDEX_12 = 12;

    /**
     * Low bit of the 2-byte format field that opens a video header extension must be 1.
     */
    private static final int HUAWEI_RTP_EXTENSION_PART_VERSION = 1;

    /**
     * -1 means no SSRC seen yet; the first packet's SSRC is then adopted.
     */
    private static final int SSRC_DEFAULT_VALUE = -1;

    /**
     * Bit 0 of the one-byte audio extension; while it is set, updateAudioSilentWrap records the
     * silence start time.
     */
    private static final int VIDEO_SILENT_AUDIO_EXPAND_FLAG = 0x01;

    /**
     * Masks and shifts for the 5-byte PTS in byteArrayToLong; the 0xFE masks drop the low marker
     * bit of their byte.
     */
    private static final int PERIOD_MASK = 0x06;

    private static final int PERIOD_SHIFT = 29;

    private static final int TIMESTAMP_MASK = 0xFF;

    private static final int TIMESTAMP_SHIFT = 22;

    private static final int TIMESTAMP_MASK_1 = 0xFE;

    private static final int TIMESTAMP_SHIFT_1 = 14;

    private static final int TIMESTAMP_MASK_2 = TIMESTAMP_MASK;
    private static final int TIMESTAMP_SHIFT_2 = 7;

    private static final int TIMESTAMP_MASK_3 = TIMESTAMP_MASK_1;

    private static final int TIMESTAMP_RIGHT_SHIFT_3 = 1;

    /**
     * Error return of byteArrayToInt and of the header parsers.
     */
    private static final int INVALID_CONSTANT = -1;

    /**
     * Error return of byteArrayToLong.
     */
    private static final long INVALID_TIMESTAMP = -1L;

    private MediaListener listener = null;

    private RecvQueue recvQueue = null;

    private int rotation;

    private boolean navigationBarShowing;

    /**
     * Raw RTP timestamps of the latest video and audio packets, scaled for the adapted device
     * type, passed to each AvFrame next to the PES time.
     */
    private int videoTimestamp = -1;

    /**
     * PES time of the frame whose slices sliceStream is collecting; a different time discards
     * incomplete slices.
     */
    private long lastTimestamp = -1L;

    private int audioTimestamp = -1;

    /**
     * Last in-order RTP sequence per media type, or -1 until the first packet after creation or
     * onPlaying.
     */
    private int videoSeqNumber = -1;

    private int audioSeqNumber = -1;

    /**
     * Created lazily and used only when isSliceSplice is set.
     */
    private ByteArrayOutputStream sliceStream;

    /**
     * Per-media PES reassembly buffers, created lazily in assembleFrame and dropped by onPlaying
     * and stop.
     */
    private ByteArrayOutputStream videoBuffer = null;

    private ByteArrayOutputStream audioBuffer = null;

    private int ssrcIdentifier = SSRC_DEFAULT_VALUE;

    /**
     * Set by checkSequence on a gap; assembleFrame clears it in the same call when it restarts the
     * buffer.
     */
    private boolean videoPacketLossFlag = false;

    private boolean audioPacketLossFlag = false;

    /**
     * Sequence number of the last multiple of 1000 seen, used for the periodic in-order count log.
     */
    private int lastVideoRtpPacketNum = INVALID_CONSTANT;

    private int lastAudioRtpPacketNum = INVALID_CONSTANT;

    private int videoOrderedPacketCount;

    private int audioOrderedPacketCount;

    /**
     * Set on each marker packet so the next CSRC list and the next video extension payload are
     * decoded and reported again.
     */
    private boolean csrcReportPending = true;

    private boolean expandReportPending = true;

    private final int cryptoLevel;

    /**
     * Private clone of the constructor key; stop overwrites it with zeros.
     */
    private byte[] sessionKey;

    private Handler rtcpHandler = null;

    private int videoFrameCount = 0;

    private long videoLastCommitTimestamp = 0;

    private long videoDecayDiff = 0;

    private int audioFrameCount = 0;

    private long audioLastCommitTimestamp = 0;

    private long audioDecayDiff = 0;

    private int rtcpOffsetCount = 0;

    /**
     * Previous RTCP offset; 0 means none stored yet, so an offset of exactly 0 is handled like a
     * first value.
     */
    private long rtcpLastOffset = 0;

    private long rtcpOffsetDiff = 0;

    private long rtcpTimeDifferenceAverage = 0;

    private boolean rtcpOffsetStored = false;

    /**
     * Shared by all instances; created on first use with the level of that first caller, and later
     * callers get the same object whatever level they pass.
     */
    private static Cipher videoCipher;

    private static Cipher audioCipher;

    /**
     * Synchronized on the class so two instances cannot both create the cipher.
     */
    private static synchronized Cipher getVideoCipher(int cipherLevel) {
        if (videoCipher == null) {
            videoCipher = CipherFactory.getCipher(cipherLevel);
        }
        return videoCipher;
    }

    private static synchronized Cipher getAudioCipher(int cipherLevel) {
        if (audioCipher == null) {
            audioCipher = CipherFactory.getCipher(cipherLevel);
        }
        return audioCipher;
    }

    /**
     * Arrival time of the packet being processed in µs, copied into each AvFrame.
     */
    private long arrivalTimeUs = 0L;
    /**
     * Sum of feedRtpPacket's second argument over packets since the last queued frame; emitEsFrame
     * resets it after put.
     */
    private long decryptCostUs = 0L;

    /**
     * Set when display mode or resolution changes; parseExtensionPart clears it when it notifies
     * the listener.
     */
    private boolean displayChanged = false;
    private int displayMode = MODE_NONE;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Last 4-byte word read after the resolution; its BUFFER_INFO_PARTIAL_FRAME bit drives slice
     * joining, and it keeps its value when a later extension is too short to carry it.
     */
    private int bufferInfoFlag = 0;

    /**
     * Last PES tick value before wrap correction and the number of wraps counted so far; both are
     * updated only for DEVICE_TYPE_ADAPTED.
     */
    private long lastPesTimestamp = 0;
    private long pesWrapCount = 0;

    /**
     * Uptime in ms of the latest feedRtpPacket call, read through getLastRecvMillis.
     */
    private long lastRecvMillis = 0;

    /**
     * Reset to 0 for every packet and set only from an audio header extension.
     */
    private int audioExpandFlag = 0;
    /**
     * 0 when idle, positive as the µs time silence was last seen, -1 as a one-call cooldown after
     * silence ended; see updateAudioSilentWrap.
     */
    private long silentStartUs = 0L;

    /**
     * 7 (DEVICE_TYPE_ADAPTED) switches on RTP timestamp scaling and PES wrap handling.
     */
    private int deviceType = 4;

    /**
     * When true, video slices flagged as partial are collected and queued as one frame.
     */
    private final boolean isSliceSplice;

    /**
     * Null arguments are only logged and leave the matching field null; the key is cloned so stop
     * can wipe this copy without touching the caller's array.
     */
    public RtpDepacketizer(RecvQueue queue, MediaListener listener, int cryptoLevel, byte[] key, Handler rtcpHandler,
                           boolean isSliceSplice) {
        HiSightLog.debug(TAG, "RtpPacketizer Constructor in, isSliceSplice " + isSliceSplice);
        if (null != queue) {
            this.recvQueue = queue;
        } else {
            HiSightLog.error(TAG, "ERROR : RtpDepacketizer with null RecvQueue");
        }
        if (null != listener) {
            this.listener = listener;
        } else {
            HiSightLog.error(TAG, "ERROR : RtpDepacketizer with null RtpDepacketListener");
        }
        this.cryptoLevel = cryptoLevel;
        if (null != key) {
            this.sessionKey = key.clone();
            HiSightLog.debug(TAG, "RtpDepacketizer set session key");
        } else {
            HiSightLog.error(TAG, "ERROR : RtpDepacketizer with null mSessionKeys");
        }
        if (null != rtcpHandler) {
            this.rtcpHandler = rtcpHandler;
        } else {
            HiSightLog.error(TAG, "ERROR : RtpDepacketizer with null RtcpHandler");
        }
        this.isSliceSplice = isSliceSplice;
    }


    /**
     * Reads 1 to 4 bytes big-endian as unsigned values; bytes 0x01 0x02 with count 2 give 258.
     * Null, empty or too short input is reported and returns -1, as does any other count.
     */
    private int byteArrayToInt(byte[] byteArray, int index, int byteCount) {
       if ((null == byteArray) || (0 == byteArray.length)) {
            reportError("ERROR : byteArrayToInt fail, byteArray is null");
            return INVALID_CONSTANT;
        }

        if ((index + byteCount) > byteArray.length) {
            reportError("ERROR : byteArrayToInt fail, byteArray is too short");
            return INVALID_CONSTANT;
        }

        int result = 0;
        switch (byteCount) {
            case RTP_EXTENSION_PART_LENGTH_FOUR:
                result = (byteArray[index] & RTP_EXTENSION_PART_LENGTH_MASK_THREE)
                        << 24;
                result |= (byteArray[index + 1] & RTP_EXTENSION_PART_LENGTH_MASK_THREE)
                        << 16;
                result |= (byteArray[index + 2] & RTP_EXTENSION_PART_LENGTH_MASK_THREE)
                        << 8;
                result |= byteArray[index + 3] & RTP_EXTENSION_PART_LENGTH_MASK_THREE;
                break;
            case RTP_EXTENSION_PART_LENGTH_THREE:
                result = (byteArray[index] & RTP_EXTENSION_PART_LENGTH_MASK_THREE)
                        << 16;
                result |= (byteArray[index + 1] & RTP_EXTENSION_PART_LENGTH_MASK_THREE)
                        << 8;
                result |= byteArray[index + 2] & RTP_EXTENSION_PART_LENGTH_MASK_THREE;
                break;
            case RTP_EXTENSION_PART_LENGTH_TWO:
                result = (byteArray[index] & RTP_EXTENSION_PART_LENGTH_MASK_THREE)
                        << 8;
                result |= byteArray[index + 1] & RTP_EXTENSION_PART_LENGTH_MASK_THREE;
                break;
            case RTP_EXTENSION_PART_LENGTH_ONE:
                result = byteArray[index] & RTP_EXTENSION_PART_LENGTH_MASK_THREE;
                break;
            default:
                result = INVALID_CONSTANT;
                break;
        }
        return result;
    }

    /**
     * Restarts the given media's buffer from currSequence, discarding what was gathered before a
     * gap, and clears its loss flag.
     */
    private void resetLossState(boolean isVideo, int currSequence) throws IOException {
        HiSightLog.debug(TAG, "solveRtpPacketLoss in, seqNumber is " + currSequence);
        if (isVideo) {
            // Resolve video packet loss
            videoSeqNumber = currSequence;
            videoPacketLossFlag = false;
            videoBuffer.close();
            videoBuffer = null;
            videoBuffer = new ByteArrayOutputStream();
        } else {
            // Resolve audio packet loss
            audioSeqNumber = currSequence;
            audioPacketLossFlag = false;
            audioBuffer.close();
            audioBuffer = null;
            audioBuffer = new ByteArrayOutputStream();
        }
    }

    /**
     * Sequence numbers here run 0 to 64999, so 0 after 64999 counts as in order. On a gap, say
     * last 100 then 103, the listener gets (payloadType, 100, 103), the stored number only moves
     * forward, and the loss flag is set; in-order packets raise the ordered count. Nothing is
     * checked while that media's loss flag is already set.
     */
    private void checkSequence(boolean isVideo, int currSequence, int payloadType) {
        if (!videoPacketLossFlag && isVideo) {
            if (currSequence == videoSeqNumber + 1) {
                videoSeqNumber = videoSeqNumber + 1;
            } else if (videoSeqNumber == -1) {
                // Record the first video sequence
                videoSeqNumber = currSequence;
            } else if (!(currSequence == 0 && videoSeqNumber + 1 == 65000)) {
                // Video packet loss notify
                notifySeqGap(payloadType, videoSeqNumber, currSequence);
                // A lower number, from a late or reordered packet, leaves the stored sequence
                // unchanged.
                if (currSequence > videoSeqNumber) {
                    videoSeqNumber = currSequence;
                }
                videoPacketLossFlag = true;
                return;
            } else {
                videoSeqNumber = 0;
            }
            videoOrderedPacketCount = videoOrderedPacketCount + 1;
        } else if (!audioPacketLossFlag && !isVideo) {
            if (currSequence == audioSeqNumber + 1) {
                audioSeqNumber = audioSeqNumber + 1;
            } else if (audioSeqNumber == -1) {
                // Record the first audio sequence
                audioSeqNumber = currSequence;
            } else if (!(currSequence == 0 && audioSeqNumber + 1 == 65000)) {
                // Audio packet loss notify
                notifySeqGap(payloadType, audioSeqNumber, currSequence);
                if (currSequence > audioSeqNumber) {
                    audioSeqNumber = currSequence;
                }
                audioPacketLossFlag = true;
                return;
            } else {
                audioSeqNumber = 0;
            }
            audioOrderedPacketCount = audioOrderedPacketCount + 1;
        }
    }

    /**
     * Logs and forwards the gap; both call sites pass the payload type as the first argument.
     */
    private void notifySeqGap(int identifier, int oldRecvNumber, int currRecvNum) {
        HiSightLog.error(TAG, "ERROR : ssrc id : " + identifier + ", oldRecvNumber : " + oldRecvNumber
                + ", " + "currRecvNum : " + currRecvNum);
        if (null != listener) {
            listener.onRtpPacketLoss(identifier, oldRecvNumber, currRecvNum);
        }
    }

    /**
     * Copies the bytes after esHeaderLength out of the PES buffer, decrypts them when cryptoLevel
     * is positive and a key exists, and queues an AvFrame holding both the PES time and the raw
     * RTP timestamp. Empty input, an empty body or an empty decrypt result is reported and drops
     * the frame.
     */
    private void emitEsFrame(int payloadType, long timestamp, int esHeaderLength, byte[] esFrame)
            throws IOException {
        if ((null == esFrame) || (0 == esFrame.length)) {
            reportError("ERROR : esFrame is null, unable to encrypt");
            return;
        }

        int length = esFrame.length - esHeaderLength;

        // no ES body, return
        if (length <= 0) {
            reportError("ERROR : esFrame is illegal, start : " + esHeaderLength + ", "
                    + "esFrame.length is : " + esFrame.length);
            return;
        }

        byte[] frameData = new byte[length];
        boolean isVideo = isVideoPayload(payloadType);
        System.arraycopy(esFrame, esHeaderLength, frameData, 0, length);

        long decryptCost = 0L;
        // decrypt data
        if (cryptoLevel > NONE && null != sessionKey) {
            // decrypt cost
            long decryptStartTimeNs = System.nanoTime();
            Cipher cipher = isVideo ? getVideoCipher(cryptoLevel) : getAudioCipher(cryptoLevel);
            frameData = CipherFactory.decryptData(frameData, sessionKey, cipher);
            // Elapsed nanoseconds divided by 1000, so decryptCost is in µs.
            decryptCost = (System.nanoTime() - decryptStartTimeNs) / 1000L;
            // An empty result is how a failed decrypt shows up here.
            if (frameData.length == 0) {
                LogMessages.logHisightAppended(LogMessages.newBuilderFrom("decrypt fail, length is "),
                        frameData.length, TAG);
                reportError("decrypt esFrame fail");
                return;
            }
            if (decryptCost > EXPERIENCE_MAX_DECRYPT_TIME_US) {
                LogMessages.logHisightAppended(new StringBuilder().append("NOTICE : decrypt time cost : ")
                        .append(decryptCost).append(", before len : ").append(length)
                        .append(", after len : "), frameData.length, TAG);
            }
        }

        AvFrame frame;

        if (isVideo) {
            // bufferInfoFlag comes from the last parsed video extension; bit 0x08 set means more
            // slices of this frame follow.
            boolean notLastPackflag = ((bufferInfoFlag & BUFFER_INFO_PARTIAL_FRAME)
                    == BUFFER_INFO_PARTIAL_FRAME);

            if (isSliceSplice) {
                if (sliceStream == null) {
                    sliceStream = new ByteArrayOutputStream();
                }
                // Slice joining trace: slices at PES time T with the flag set are buffered, the
                // unflagged one at T is appended and all are queued together. If a packet with a
                // new time arrives while slices of T are buffered, those are dropped first.
                if (timestamp != lastTimestamp) {
                    if (sliceStream.size() > 0) {
                        // Slices of the previous frame are incomplete, discard them
                        HiSightLog.error(TAG, "ERROR : CurrTimestamp is "
                                + lastTimestamp + ", latestTimestamp is " + timestamp);
                        sliceStream.close();
                        sliceStream = null;
                        sliceStream = new ByteArrayOutputStream();
                    }
                    lastTimestamp = timestamp;
                }

                // Buffered slices return here without queuing anything.
                if (notLastPackflag) {
                    sliceStream.write(frameData, NONE, frameData.length);
                    return;
                }

                if (sliceStream.size() > 0) {
                    // Join the buffered slices with the last one
                    sliceStream.write(frameData, NONE, frameData.length);
                    frameData = sliceStream.toByteArray();
                    sliceStream.close();
                    sliceStream = null;
                    sliceStream = new ByteArrayOutputStream();
                }
            }
            frame = new AvFrame(frameData, timestamp, videoTimestamp, arrivalTimeUs, decryptCostUs,
                    decryptCost);
            frame.setBufferInfoFlag(bufferInfoFlag);
        } else {
            frame = new AvFrame(frameData, timestamp, audioTimestamp, arrivalTimeUs, decryptCostUs,
                    decryptCost);
            frame.setFlag(audioExpandFlag);
        }

        // decryptCostUs is cleared only once a frame is queued, so early returns let it keep
        // adding up.
        recvQueue.put(frame);
        decryptCostUs = 0L;
    }

    /**
     * Starts at offset 4, reads timestamp and SSRC, then reads or skips the CSRC list; returns the
     * bytes consumed, 8 + 4 × CSRC count (16 for two CSRCs), or -1 when the list would reach the
     * packet end.
     */
    private int parseRtpHeader(byte[] rtpFrame, int headerIndex, int rtpFrameLength, boolean isVideo,
                               int rtpCsrcLength) {
        // Parse RTP timestamp
        int rtpTimeStamp = byteArrayToInt(rtpFrame, headerIndex, INDEX_4);
        // Adapted to some devices
        if (deviceType == DEVICE_TYPE_ADAPTED) {
            // Casting through long truncates toward zero before narrowing to int.
            rtpTimeStamp = (int) (long) (rtpTimeStamp * RTP_TIMESTAMP_MAGNIFICATION_FACTOR);
        }
        if (isVideo) {
            videoTimestamp = rtpTimeStamp;
        } else {
            audioTimestamp = rtpTimeStamp;
        }
        headerIndex = headerIndex + INDEX_4;

        // Parse RTP SSRC identifier
        int ssrcIdentifier = byteArrayToInt(rtpFrame, headerIndex, INDEX_4);
        // The first SSRC is adopted; a different one later goes to the listener but is not
        // adopted, so every later packet carrying it reports again.
        if (ssrcIdentifier != this.ssrcIdentifier) {
            if (this.ssrcIdentifier == -1) {
                HiSightLog.debug(TAG, "recv ssrcIdentifier" + ssrcIdentifier);
                this.ssrcIdentifier = ssrcIdentifier;
            } else {
                onSsrcChanged(ssrcIdentifier, this.ssrcIdentifier);
            }
        }
        headerIndex = headerIndex + INDEX_4;

        // Length of timestamp and SSRC
        int length = INDEX_8;
        if (rtpCsrcLength > 0) {
            // The check uses >=, so a CSRC list that would end exactly at the packet end is also
            // refused.
            if (headerIndex + RTP_CSRC_ITEM_LENGTH * rtpCsrcLength >= rtpFrameLength) {
                // Not enough content to parse RTP header
                reportError("ERROR : want to read rtpCSRC, rtpCsrcLength is : " + rtpCsrcLength
                        + ", currIndex is : " + headerIndex + ", rtpFrameLength is : " + rtpFrameLength);
                return -1;
            } else {
                // parse CSRC
                if (csrcReportPending) {
                    int[] csrcArray = new int[rtpCsrcLength];
                    for (int i = 0; i < rtpCsrcLength; i++) {
                        csrcArray[i] = byteArrayToInt(rtpFrame, headerIndex, INDEX_4);
                        headerIndex = headerIndex + INDEX_4;
                        length += INDEX_4;
                    }
                    notifyCsrc(csrcArray);
                    csrcReportPending = false;
                } else {
                    length += rtpCsrcLength * RTP_CSRC_ITEM_LENGTH;
                }
            }
        }
        return length;
    }

    /**
     * Parses the RTP header extension and returns its byte length, or -1. For audio it is a single
     * flag byte, length 1. For video it is a 2-byte format field with the low bit set, a 2-byte
     * length counted in bytes, then that many payload bytes, so a length of 16 returns 20. The
     * payload is decoded by parseExpandPacket only while expandReportPending is set.
     */
    private int parseHuaweiExpand(byte[] rtpFrame, int headerIndex, int rtpFrameLength, boolean isVideo) {
        if (!isVideo) {
            if (headerIndex < 0 || headerIndex >= rtpFrameLength) {
                // Not enough content to parse RTP header
                reportError("ERROR : want to read audio rtp expand, currIndex is : " + headerIndex
                        + ", " + "rtpFrameLength is: " + rtpFrameLength);
                return -1;
            }
            // audio expand count is 1byte, currently there is only one flag
            audioExpandFlag = byteArrayToInt(rtpFrame, headerIndex, INDEX_1);
            LogMessages.logHisightAppended(LogMessages.newBuilderFrom("audio expand ")
                    .append(rtpFrame[headerIndex]).append(", mAudioExpandFlag = "), audioExpandFlag, TAG);
            return INDEX_1;
        }

        // At least five bytes must remain so the 4-byte extension header can be read.
        if (headerIndex + INDEX_4 >= rtpFrameLength) {
            // Not enough content to parse RTP header
            reportError("ERROR : want to read huawei rtp expand, currIndex is : " + headerIndex
                    + ", " + "rtpFrameLength is: " + rtpFrameLength);
            return -1;
        }

        // parse expand header
        int huaweiExpandFormat = byteArrayToInt(rtpFrame, headerIndex, INDEX_2);
        int length = 0;
        if ((huaweiExpandFormat & HUAWEI_RTP_EXTENSION_PART_VERSION)
                == HUAWEI_RTP_EXTENSION_PART_VERSION) {
            headerIndex = headerIndex + INDEX_2;
            length = length + INDEX_2;
        } else {
            reportError("ERROR : recv huaweiRtpExpandPacket, but format is illegal, expect : "
                    + HUAWEI_RTP_EXTENSION_PART_VERSION + ", but recv" + huaweiExpandFormat);
            return -1;
        }

        // parse expand length
        int mHuaweiRtpExpandLength = byteArrayToInt(rtpFrame, headerIndex, INDEX_2);
        headerIndex = headerIndex + INDEX_2;
        length = length + INDEX_2;

        // parse expand payload
        if (headerIndex + mHuaweiRtpExpandLength < rtpFrameLength) {
            byte[] expandPacket = new byte[mHuaweiRtpExpandLength];
            System.arraycopy(rtpFrame, headerIndex, expandPacket, NONE, mHuaweiRtpExpandLength);
            length = length + mHuaweiRtpExpandLength;
            if (expandReportPending) {
                parseExpandPacket(expandPacket);
                expandReportPending = false;
            }
        } else {
            // Not enough content to parse RTP header
            reportError("ERROR : want to read huawei rtp expand payload, mHuaweiRtpExpandLength is : "
                    + mHuaweiRtpExpandLength + ", currIndex is : " + headerIndex + ", "
                    + "rtpFrameLength is : " + rtpFrameLength);
            return -1;
        }

        return length;
    }

    /**
     * Validates the PES header at the start of one reassembled buffer and passes the body on.
     * Layout read: 3-byte start code, stream id (skipped), 2-byte length, flag byte 0x84, PTS/DTS
     * byte, header-length byte, 5-byte PTS, so the body begins at offset 14 unless an extension
     * follows. Any failed check is reported and the buffer is dropped.
     */
    private void doPesDepacketizer(int payloadType, byte[] pesFrame) throws IOException {
        // 1.doPesDepacketizer
        if ((null == pesFrame) || (0 == pesFrame.length)) {
            reportError("ERROR : doPesDepacketizer, pesFrame is null");
            return;
        }

        int pesFrameLength = pesFrame.length;
        // 14 bytes are the least that hold every field up to the end of the PTS.
        if (pesFrameLength < RTP_HEADER_MIN_LENGTH + INDEX_2) {
            reportError("ERROR : pesFrame is Too short to be valid PES header");
            return;
        }

        int currIndex = 0;
        int currPESHeader = byteArrayToInt(pesFrame, currIndex, INDEX_3);
        if (currPESHeader != PES_HEADER_IDENTIFIER) {
            reportError("ERROR : pes header is illegal, currPESHeader is : " + currPESHeader
                    + ", PES_HEADER_IDENTIFIER is : " + PES_HEADER_IDENTIFIER);
            return;
        }
        currIndex = currIndex + INDEX_3;
        // 1.doPesDepacketizer end

        // 1.2doPesDepacketizer,stream Id is skipped
        currIndex = currIndex + INDEX_1;

        // 1.3doPesDepacketizer,pes length
        int pesLength = byteArrayToInt(pesFrame, currIndex, INDEX_2);
        // A length of 0 is accepted; otherwise it must equal the buffer size minus the 6 bytes up
        // to and including the length field, 994 for a 1000-byte buffer.
        if ((pesLength + INDEX_6 != pesFrameLength) && (pesLength != 0)) {
            reportError("ERROR : pes length is illegal, pesLength is : " + pesLength
                    + ", pesFrameLength is : " + pesFrameLength);
            return;
        }
        currIndex = currIndex + INDEX_2;
        // 1.3doPesDepacketizer,pes length end

        // 1.4doPesDepacketizer,flag
        int pesFlag = byteArrayToInt(pesFrame, currIndex, INDEX_1);
        currIndex = currIndex + INDEX_1;
        if (PES_FLAG != pesFlag) {
            reportError("ERROR : pesFlag is illegal, pesFlag is : " + pesFlag);
            return;
        }
        // 1.4doPesDepacketizer,flag end

        // 1.5doPesDepacketizer,pts
        int ptsDtsIndicator = byteArrayToInt(pesFrame, currIndex, INDEX_1);
        currIndex = currIndex + INDEX_1;
        if ((ptsDtsIndicator & PES_CONTENT_PTS_DTS_MASK) != PES_CONTENT_PTS_DTS
                && (ptsDtsIndicator & PES_CONTENT_PTS_DTS_MASK) != PES_CONTENT_ONLY_PTS) {
            reportError("ERROR : pesFlag is illegal, pesFlag is : " + ptsDtsIndicator);
            return;
        }

        // 1.6doPesDepacketizer,PES header length
        int pesHeaderLength = byteArrayToInt(pesFrame, currIndex, INDEX_1);
        currIndex = currIndex + INDEX_1;
        // 1.6doPesDepacketizer,PES header length

        // 1.7doPesDepacketizer,timeStamp
        long timeStamp = byteArrayToLong(pesFrame, currIndex, INDEX_5);
        currIndex = currIndex + INDEX_5;
        // 1.7doPesDepacketizer,timeStamp end

        if ((pesHeaderLength != 0 || (ptsDtsIndicator & PES_EXTEND_FLAG_YES) != PES_EXTEND_FLAG_YES)
                && (pesHeaderLength > 0 && (ptsDtsIndicator & PES_EXTEND_FLAG_YES) == PES_EXTEND_FLAG_YES)) {
            // 1.8doPesDepacketizer,pes expand
            parsePesExpand(pesFrame, currIndex, pesHeaderLength, pesFrameLength);
            currIndex = currIndex + pesHeaderLength;
            // 1.8doPesDepacketizer,pes expand end
        }
        emitEsFrame(payloadType, timeStamp, currIndex, pesFrame);
    }

    /**
     * Only count 5 is handled: bits 2-1 of the first byte, all of the second, the high 7 of the
     * third, all of the fourth and the high 7 of the fifth are packed into one tick value, then
     * converted to µs by ×100/9, so 90000 ticks give 1,000,000 µs. Other counts and short input
     * give -1.
     */
    private long byteArrayToLong(byte[] byteArray, int index, int byteCount) {
        if ((null == byteArray) || (0 == byteArray.length)) {
            reportError("ERROR : byteArrayToLong fail, byteArray is null");
            return INVALID_TIMESTAMP;
        }

        if ((index + byteCount) > byteArray.length) {
            reportError("ERROR : byteArrayToLong fail, byteArray is too short");
            return INVALID_TIMESTAMP;
        }

        long result;
        switch (byteCount) {
            case INDEX_5:
                // PES timestamp spread over 5 bytes with marker bits
                long firstByte = (long) (byteArray[index] & PERIOD_MASK) << PERIOD_SHIFT;
                long secondByte = (long) (byteArray[index + INDEX_1] & TIMESTAMP_MASK) << TIMESTAMP_SHIFT;
                long thirdByte = (long) (byteArray[index + INDEX_2] & TIMESTAMP_MASK_1) << TIMESTAMP_SHIFT_1;
                result = firstByte | secondByte | thirdByte
                        | (long) (byteArray[index + INDEX_3] & TIMESTAMP_MASK_2) << TIMESTAMP_SHIFT_2
                        | (long) (byteArray[index + INDEX_4] & TIMESTAMP_MASK_3) >> TIMESTAMP_RIGHT_SHIFT_3;

                // solve timestamp wrap
                if (deviceType == DEVICE_TYPE_ADAPTED) {
                    // While the silence state machine is handling the end of a silence, the drop
                    // test is skipped for this packet.
                    boolean silent = updateAudioSilentWrap();
                    if (!silent) {
                        // A fall of more than 90000 ticks from the previous value counts as a
                        // wrap: previous 4294960000 and new 500 raise pesWrapCount to 1, and
                        // 4294967296 is added before conversion.
                        if (lastPesTimestamp > result
                                && lastPesTimestamp - result > PES_TIMESTAMP_THRESHOLD) {
                            pesWrapCount++;
                            HiSightLog.error(TAG, "pes timestamp wrap count = " + pesWrapCount);
                        }
                    }
                    lastPesTimestamp = result;
                    result += pesWrapCount << PES_TIMESTAMP_WRAP_BIT;
                }
                result = result * HUNDRED / PTS_DIVISOR;
                // divisor = 90k  multiplier = 1M
                break;
            default:
                result = INVALID_TIMESTAMP;
                break;
        }
        return result;
    }

    /**
     * Returns true when the wrap test should be skipped. While the silence flag is set it stores
     * the current µs time and returns false. On the first call after the flag clears it adds the
     * silence duration to the last corrected PES time, divides by PES_TIMESTAMP_AMPLITUDE for a
     * wrap count, raises pesWrapCount if that is larger, sets silentStartUs to -1 and returns
     * true; the next call turns -1 into 0 and also returns true.
     */
    private boolean updateAudioSilentWrap() {
        if (audioExpandFlag == NONE && silentStartUs == 0L) {
            return false;
        }
        if ((audioExpandFlag
                & VIDEO_SILENT_AUDIO_EXPAND_FLAG) != NONE) { // in silent
            silentStartUs = System.nanoTime() / 1000L;
            return false;
        } else if (silentStartUs > 0L) {
            long pesStamp = lastPesTimestamp + (pesWrapCount << PES_TIMESTAMP_WRAP_BIT);
            pesStamp = pesStamp * HUNDRED / PTS_DIVISOR;
            long duration = pesStamp + System.nanoTime() / 1000L - silentStartUs;
            long wrapCount = duration / PES_TIMESTAMP_AMPLITUDE;
            if (wrapCount > pesWrapCount) {
                pesWrapCount = wrapCount;
                HiSightLog.error(TAG, "audio silent pes timestamp wrap count = " + pesWrapCount);
            }
            silentStartUs = INVALID_TIMESTAMP;
        } else if (silentStartUs < 0L) {
            silentStartUs = 0L;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Unknown types are reported through reportError and fall back to audio handling.
     */
    private boolean isVideoPayload(int payloadType) {
        boolean isVideo = false;
        switch (payloadType) {
            case AUDIO_PAYLOAD_TYPE:
            case AUDIO_LOSS_VIDEO_LOSS:
                isVideo = false;
                break;
            case VIDEO_PAYLOAD_TYPE:
                isVideo = true;
                break;
            default: {
                reportError("ERROR : Unsupported payloadType : " + payloadType);
                isVideo = false;
                break;
            }
        }
        return isVideo;
    }

    /**
     * Returns the packet length, or -1 for null, empty or shorter than 12 bytes.
     */
    private int checkRtpHeader(byte[] rtpFrame) {
        // Check rtpFrame
        if ((null == rtpFrame) || (0 == rtpFrame.length)) {
            reportError("ERROR : doRtpDepacketizer, rtpFrame is null");
            return -1;
        }

        int rtpFrameLength = rtpFrame.length;
        if (rtpFrameLength < RTP_HEADER_MIN_LENGTH) {
            // Invalid RTP header
            reportError("ERROR : rtpFrame is Too short to be valid RTP header");
            return -1;
        }

        return rtpFrameLength;
    }

    /**
     * Accepts only version 2 with the padding bit clear; the argument is the first byte as a value
     * 0-255.
     */
    private boolean checkRtpVersion(int flag) {
        // Parse RTP header
        int rtpVersion = flag >> RTP_VERSION_SHIFT;
        if (rtpVersion != RTP_VERSION_2) {
            // Expect RTP version 2
            reportError("ERROR : Unsupported rtp version : " + rtpVersion);
            return false;
        }

        int fillBit = (flag >> FILL_MASK_SHIFT) & 1;
        if (fillBit != 0) {
            // Expect fill=0, indicates rtp packet cannot end with fill
            reportError("ERROR : Unsupported for rtp fill");
            return false;
        }
        return true;
    }

    /**
     * Entry point for one RTP packet. It parses byte 0 (version, padding, extension, CSRC count),
     * byte 1 (marker, payload type) and the sequence at offsets 2-3, then timestamp, SSRC and CSRC
     * through parseRtpHeader and an optional extension, and passes the rest to assembleFrame. A
     * header error ends processing of this packet without touching the reassembly buffers.
     */
    public void feedRtpPacket(byte[] rtpFrame, long recvAvFrameTimestamp) throws IOException {
        lastRecvMillis = SystemClock.uptimeMillis();
        arrivalTimeUs = System.nanoTime() / 1000L;
        // The second argument is summed per packet and travels with the next queued frame.
        decryptCostUs += recvAvFrameTimestamp;
        int rtpFrameLength;
        boolean pack;
        boolean isVideo;

        // Parse RTP header
        rtpFrameLength = checkRtpHeader(rtpFrame);
        if (-1 == rtpFrameLength) {
            return;
        }

        int headerIndex = 0;

        // Parse RTP version
        int versionValue = rtpFrame[INDEX_0] & 0xff;
        if (!checkRtpVersion(versionValue)) {
            return;
        }

        // Parse RTP extension
        int expand = (versionValue >> EXTENSION_SHIFT) & 1;

        // Parse CSRC length
        int rtpCsrcLength = versionValue & CC_MASK;

        headerIndex = headerIndex + INDEX_1;

        // Parse RTP payload type
        int payloadMarkerValue = (rtpFrame[headerIndex] & 0xFF);
        int payloadType = (payloadMarkerValue & PT_MASK);
        isVideo = isVideoPayload(payloadType);

        if (headerIndex >= rtpFrameLength) {
            reportError("ERROR : doRtpDepacketizer format is illegal, currIndex is " + headerIndex + ", "
                    + "Total Length is " + rtpFrameLength);
            return;
        }

        // Parse RTP marker flag
        pack = ((((payloadMarkerValue) >> MARKER_SHIFT) & 1) == 1);
        // A marker on either media re-arms both flags, so a marked audio packet also re-enables
        // the next video extension report.
        if (pack) {
            // csrc need one report, pack is the end of employment, open flag for the next report
            csrcReportPending = true;
            expandReportPending = true;
        }

        headerIndex = headerIndex + INDEX_1;

        // Parse RTP sequence number
        int currSequence = byteArrayToInt(rtpFrame, headerIndex, INDEX_2);
        HiSightLog.performanceLog(TAG, "doRtpDepacketizer, seqNumber: " + currSequence);

        headerIndex = headerIndex + INDEX_2;

        // Parse RTP timestamp, SSRC and CSRC
        int length = parseRtpHeader(rtpFrame, headerIndex, rtpFrameLength, isVideo, rtpCsrcLength);
        if (length != INVALID_CONSTANT) {
            headerIndex += length;
        } else {
            return;
        }

        // Cleared before the extension is read, so a video packet or one without an extension
        // never carries an earlier audio flag.
        audioExpandFlag = NONE;
        // Parse rtp expand
        if (expand == 1) {
            length = parseHuaweiExpand(rtpFrame, headerIndex, rtpFrameLength, isVideo);
            if (length != -1) {
                headerIndex = headerIndex + length;
            } else {
                return;
            }
        }
        // Parse rest of rtp packet to receive PES packet
        int esSize = rtpFrameLength - headerIndex;
        if (esSize <= 0) {
            reportError("ERROR : rtp payload is unavailable " + esSize);
            return;
        }

        byte[] pesFrame = new byte[esSize];
        System.arraycopy(rtpFrame, headerIndex, pesFrame, 0, esSize);
        assembleFrame(pack, payloadType, currSequence, pesFrame);

        // Record sequence number to debug sequence number
        if (isVideo) {
            // Each sequence number divisible by 1000 logs how many in-order packets arrived since
            // the previous one and restarts the count.
            if (currSequence % 1000 == 0) {
                if (lastVideoRtpPacketNum != -1) {
                    HiSightLog.debug(TAG,
                            LogMessages.newBuilderFrom("lastVideoRtpPacketAnalyze : ")
                                    .append(lastVideoRtpPacketNum)
                                    .append(", currVideoRtpPacketNum : ").append(currSequence)
                                    .append(", recv ").append(videoOrderedPacketCount)
                                    .append(" ordered VideoPacket in total ").append(FRAME_SIZE)
                                    .append(" packets!").toString());
                }
                videoOrderedPacketCount = 0;
                lastVideoRtpPacketNum = currSequence;
            }
        } else {
            if (currSequence % 1000 == 0) {
                if (lastAudioRtpPacketNum != -1) {
                    HiSightLog.debug(TAG,
                            LogMessages.newBuilderFrom("lastAudioRtpPacketAnalyze : ")
                                    .append(lastAudioRtpPacketNum)
                                    .append(", currAudioRtpPacketNum : ").append(currSequence)
                                    .append(", recv ").append(audioOrderedPacketCount)
                                    .append(" ordered AudioPacket in total ").append(FRAME_SIZE)
                                    .append(" packets!").toString());
                }
                audioOrderedPacketCount = 0;
                lastAudioRtpPacketNum = currSequence;
            }
        }
    }

    /**
     * Builds PES packets from RTP payloads per media type. The marker means different things per
     * media: for audio, the buffer gathered before the marked packet is parsed first and the
     * marked packet starts a new buffer; for video, the marked packet is appended and then the
     * buffer is parsed. Both then reset their buffer.
     */
    private synchronized void assembleFrame(boolean pack, int payloadType, int currSequence, byte[] pesFrame)
            throws IOException {
        boolean isVideo = isVideoPayload(payloadType);
        // Buffers are null at start and after onPlaying or stop; the next packet recreates them.
        if (videoBuffer == null) {
            videoBuffer = new ByteArrayOutputStream();
        }

        if (null == audioBuffer) {
            audioBuffer = new ByteArrayOutputStream();
        }

        if (pack && !isVideo) {
            // Extract PES header after received each PES body because PES header may lost
            if (!audioPacketLossFlag) {
                doPesDepacketizer(payloadType, audioBuffer.toByteArray());
            }
            // Stores the previous number so checkSequence sees the marked packet as in order; for
            // sequence 0 this gives 64999, which the wrap rule accepts.
            audioSeqNumber = (currSequence + 65000 - 1) % 65000;
            audioPacketLossFlag = false;
            audioBuffer.close();
            audioBuffer = null;
            audioBuffer = new ByteArrayOutputStream();
        }

        checkSequence(isVideo, currSequence, payloadType);

        if ((!videoPacketLossFlag) && (isVideo)) {
            // No packet loss
            videoBuffer.write(pesFrame, NONE, pesFrame.length);
        } else if ((!audioPacketLossFlag) && (!isVideo)) {
            audioBuffer.write(pesFrame, NONE, pesFrame.length);
        } else {
            // On a detected gap the buffer restarts with this packet and the flag is cleared at
            // once, so the next packet is checked again.
            resetLossState(isVideo, currSequence);
            if (isVideo) {
                videoBuffer.write(pesFrame, NONE, pesFrame.length);
            } else {
                audioBuffer.write(pesFrame, NONE, pesFrame.length);
            }
        }

        if (pack && isVideo) {
            // Extract PES header after received each PES body because PES header may lost
            if (!videoPacketLossFlag) {
                doPesDepacketizer(payloadType, videoBuffer.toByteArray());
            }
            // Leaves the marker's own number as the last sequence, so the next packet continues
            // from it.
            videoSeqNumber = currSequence;
            videoPacketLossFlag = false;
            videoBuffer.close();
            videoBuffer = null;
            videoBuffer = new ByteArrayOutputStream();
        }
    }


    /**
     * Reports a foreign SSRC alongside the adopted one; nothing is logged when there is no
     * listener.
     */
    private void onSsrcChanged(int ssrcId, int defaultId) {
        if (null != listener) {
            HiSightLog.error(TAG, "ERROR : recv error SSRC identifier : " + ssrcId);
            listener.onSsrcError(ssrcId, defaultId);
        }
    }

    /**
     * Empty lists are reported as errors; a non-empty array goes to the listener as read.
     */
    private void notifyCsrc(int[] csrcArray) {
        if (null == csrcArray || csrcArray.length == 0) {
            reportError("notifyRecvCsrc, but csrcArray is null");
            return;
        }

        if (null != listener) {
            LogMessages.logHisightAppended(
                    LogMessages.newBuilderFrom("recv CSRC identifier, length is"),
                    csrcArray.length, TAG);
            listener.onRecvCsrc(csrcArray);
        }
    }

    /**
     * Checks the extension payload: at least 12 bytes and a multiple of 4, first three bytes
     * reading 0x1001, and a nonzero part-length byte at offset 3; then parses the part from offset
     * 4.
     */
    private void parseExpandPacket(byte[] expandPacket) {
        if ((null == expandPacket) || (0 == expandPacket.length)) {
            reportError("ERROR : huaweiRtpExpandDepacketizer, expandPacket is null");
            return;
        }

        int expandPacketLength = expandPacket.length;

        if (INDEX_12 > expandPacketLength
                || (expandPacketLength % RTP_EXTENSION_PART_LENGTH_FOUR != 0)) {
            reportError("ERROR : RtpExpandLength is illegal, length is : " + expandPacketLength);
            return;
        }
        int currIndex = 0;
        int rtpExpandHeaderIdentifier = byteArrayToInt(expandPacket, currIndex, INDEX_3);
        if (rtpExpandHeaderIdentifier != RTP_EXTENSION_PART_HEADER_IDENTIFIER) {
            reportError("ERROR : RTP_EXTENSION_PART_HEADER_IDENTIFIER format is illegal, expect : "
                    + RTP_EXTENSION_PART_HEADER_IDENTIFIER + ", but recv "
                    + rtpExpandHeaderIdentifier);
            return;
        }

        currIndex = currIndex + INDEX_3;

        int rtpExpandPartLength = byteArrayToInt(expandPacket, currIndex, INDEX_1);
        if (rtpExpandPartLength < RTP_EXTENSION_PART_LENGTH_ONE) {
            reportError("ERROR : RtpExpandPartLength is illegal, part length is : "
                    + rtpExpandPartLength);
            return;
        }
        parseExtensionPart(RTP_EXTENSION_PART_LENGTH_FOUR, expandPacket, expandPacketLength);
    }

    /**
     * Part layout from offset 4: 2-byte profile and 2-byte length, at offset 8 the rotation and
     * navigation byte, at 9 the display mode, 10-11 skipped, width at 12-13, height at 14-15, and
     * from 16 a 4-byte buffer-info word. Rotation and navigation are stored on every parse, but
     * the listener hears about them only when mode or resolution changed.
     */
    private void parseExtensionPart(int headerIndex, byte[] expandPacket, int expandPacketLength) {
        int partProfile = byteArrayToInt(expandPacket, headerIndex, INDEX_2);
        int partLength = byteArrayToInt(expandPacket, headerIndex + INDEX_2,
                INDEX_2);
        headerIndex = headerIndex + INDEX_4;

        if (headerIndex >= expandPacketLength) {
            reportError("ERROR : RTP_EXTENSION_PART format is illegal, currIndex is "
                    + headerIndex + ", " + "Total HuaweiRtpExpandLength is " + expandPacketLength);
            return;
        }

        int rotation = parseRotation(headerIndex, expandPacket, expandPacketLength);
        boolean navigationBarShowing =
                (expandPacket[headerIndex] & NAVIGATION_BAR_MASK) == NAVIGATION_BAR_SHOWING;
        headerIndex = headerIndex + INDEX_1;

        // Stored before the length checks below, so a payload that fails them still updates
        // rotation and navigation state.
        this.rotation = rotation;
        this.navigationBarShowing = navigationBarShowing;
        if (headerIndex >= expandPacketLength) {
            reportError(
                    "ERROR : RTP_EXTENSION_PART format is illegal, " + "currIndex is " + headerIndex
                            + ", " + "Total Length is " + expandPacketLength);
            return;
        }

        // A 12-byte payload stops here, so mode, size and buffer-info keep their earlier values.
        if (expandPacketLength <= NO_OTHER_EXPAND) {
            HiSightLog.debug(TAG, "onRecvHuaweiRtpExpand, no other items to depacket.");
            return;
        }

        updateDisplayMode(headerIndex, expandPacket, expandPacketLength);
        headerIndex++;
        headerIndex = parseVideoResolution(headerIndex, expandPacket, expandPacketLength);

        // Because the notice fires only on change, a rotation change alone is not passed on until
        // mode or size also changes.
        if (listener != null && displayChanged) {
            LogMessages.logHisightAppended(LogMessages.newBuilderFrom("onRecvHuaweiRtpExpand, Rotation is : ")
                    .append(this.rotation).append(", IsNavigationbarShowing : ")
                    .append(this.navigationBarShowing).append(", headerIndex: ")
                    .append(headerIndex).append(", expandPacketLength: "),
                    expandPacketLength, TAG);
            displayChanged = false;
            listener.onRecvHuaweiRtpExpand(displayMode, videoWidth, videoHeight, this.rotation,
                    this.navigationBarShowing);
        }

        // A 16-byte payload has no room for the buffer-info word, so bufferInfoFlag keeps its
        // previous value.
        if (headerIndex >= expandPacketLength) {
            return;
        }

        // Read while the packet's extension is parsed, before assembleFrame runs, so a marker
        // packet's own word decides how emitEsFrame treats the frame it completes.
        bufferInfoFlag = byteArrayToInt(expandPacket, headerIndex, INDEX_4);
    }

    /**
     * Only the high nibble decides; 0x48 yields 90 degrees, while its low bits 0x08 mark the
     * navigation bar as showing.
     */
    private int parseRotation(int headerIndex, byte []expandPacket, int expandPacketLength) {
        byte value = expandPacket[headerIndex];
        int rotation = ROTATION_NONE;
        switch (value & RTP_ROTATION_RECORD_MASK) {
            case RTP_ROTATION_RECORD_90:
                rotation = ROTATION_DEGREE_90;
                break;
            case RTP_ROTATION_RECORD_180:
                rotation = ROTATION_DEGREE_180;
                break;
            case RTP_ROTATION_RECORD_270:
                rotation = ROTATION_DEGREE_270;
                break;
            default:
                break;
        }
        return rotation;
    }

    /**
     * Skips two bytes, reads width and height as 2-byte values and returns the index after them; a
     * changed size is stored and marks the display as changed.
     */
    private int parseVideoResolution(int headerIndex, byte[] expandPacket, int expandPacketLength) {
        // Two bytes precede the resolution
        headerIndex += INDEX_2;
        int videoWidth = byteArrayToInt(expandPacket, headerIndex, INDEX_2);
        headerIndex += INDEX_2;
        int videoHeight = byteArrayToInt(expandPacket, headerIndex, INDEX_2);
        headerIndex += INDEX_2;
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            StringBuilder sb = LogMessages.newBuilderFrom("oldVideoWidth: ")
                    .append(this.videoWidth).append(" oldVideoHeight: ")
                    .append(this.videoHeight).append(" newVideoWidth: ")
                    .append(videoWidth).append(" newVideoHeight: ");
            LogMessages.logHisightAppended(sb, videoHeight, TAG);
            displayChanged = true;

            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        return headerIndex;
    }

    /**
     * The extension must fit in the buffer and start with 0x8E; the remaining pesExpandLength - 1
     * bytes go to the listener, so length 5 sends 4 bytes. A length of 1 leaves nothing to send
     * and is reported.
     */
    private void parsePesExpand(byte[] expandPacket, int currIndex, int pesExpandLength, int pesFrameLength) {
        if (currIndex + pesExpandLength > pesFrameLength) {
            reportError("ERROR : pesExpand is illegal, pesExpandLength is : " + pesExpandLength
                    + ", " + "current Index is" + currIndex + ", pesFrameLength is : " + pesFrameLength);
            return;
        }

        int pesExpandIdentifier = byteArrayToInt(expandPacket, currIndex, PES_EXPAND_LENGTH_ONE);
        currIndex = currIndex + PES_EXPAND_LENGTH_ONE;
        if (pesExpandIdentifier != PES_EXPAND_IDENTIFIER) {
            reportError(
                    "ERROR : pesExpand is illegal, pesExpandIdentifier should be : " + PES_EXPAND_IDENTIFIER + ", "
                            + "current pesExpandIdentifier is" + pesExpandIdentifier);
        } else {
            if (pesExpandLength == PES_EXPAND_LENGTH_ONE) {
                reportError("ERROR : pesExpand is illegal, PESExpandLength is : " + pesExpandLength);
            } else {
                // Notify receiving expand packet of PES header
                byte[] expand = new byte[pesExpandLength - PES_EXPAND_LENGTH_ONE];
                System.arraycopy(expandPacket, currIndex, expand, 0, expand.length);
                if (null != listener) {
                    HiSightLog.debug(TAG, "onRecvPesExpand");
                    listener.onRecvPesExpand(expand);
                }
            }
        }
    }

    /**
     * Maps the top three bits: 0x20 full screen, 0x40 video matches screen, 0x60 default, 0x80
     * matching with rotation, anything else MODE_NONE; 0x65 gives MODE_DEFAULT.
     */
    private void updateDisplayMode(int headerIndex, byte []expandPacket, int expandPacketLength) {
        byte value = expandPacket[headerIndex];
        int currentDisplayMode = MODE_NONE;
        switch (value & DISPLAY_MODE_MASK) {
            case DISPLAY_MODE_DEFAULT:
                currentDisplayMode = MODE_DEFAULT;
                break;
            case DISPLAY_MODE_FULL_SCREEN:
                currentDisplayMode = MODE_FULL_SCREEN;
                break;
            case DISPLAY_MODE_VIDEO_MATCH_SCREEN:
                currentDisplayMode = MODE_VIDEO_MATCH_SCREEN;
                break;
            case DISPLAY_MODE_VIDEO_MATCH_SCREEN_ROTATION:
                currentDisplayMode = MODE_VIDEO_MATCH_SCREEN_ROTATION;
                break;
            default:
                currentDisplayMode = MODE_NONE;
                break;
        }
        if (displayMode != currentDisplayMode) {
            HiSightLog.debug(TAG, LogMessages.newBuilderFrom("oldDisplayMode: ").append(displayMode)
                    .append(" newDisplayMode: ").append(currentDisplayMode).toString());
            displayChanged = true;
            displayMode = currentDisplayMode;
        }
    }

    /**
     * Each parse error goes to the debug log and, when a listener exists, to its onError.
     */
    private void reportError(String error) {
        HiSightLog.debug(TAG, error);
        if (null != listener && null != error) {
            listener.onError(error);
        }
    }

    /**
     * Forgets sequence history, loss flags, rotation, navigation state and buffer-info, and drops
     * both reassembly buffers, which assembleFrame recreates on the next packet. The slice buffer,
     * display mode, size and PES wrap state are left as they are.
     */
    public synchronized void onPlaying() {
        // Clear sequence number information after play
        HiSightLog.debug(TAG, "notifyRtpDepacketizerPlaying");
        videoSeqNumber = -1;
        videoPacketLossFlag = false;
        audioSeqNumber = -1;
        audioPacketLossFlag = false;
        rotation = 0;
        navigationBarShowing = false;
        bufferInfoFlag = 0;

        try {
            if (videoBuffer != null) {
                videoBuffer.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "ERROR : notifyRtpDepacketizerPlaying, videoBaos " + e.toString());
        }

        try {
            if (null != audioBuffer) {
                audioBuffer.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "ERROR : notifyRtpDepacketizerPlaying, audioBaos " + e.toString());
            audioBuffer = null;
        }
        videoBuffer = null;
        audioBuffer = null;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        LogMessages.logHisightAppended(
                LogMessages.newBuilderFrom("RtpDepacketizer setDeviceType in, deviceType is "),
                this.deviceType, TAG);
    }

    /**
     * The first call with a stored value of 0 only records the offset; later calls store the
     * absolute change from the previous one, or 0 when it exceeds 1000: 5000 then 5600 gives 600,
     * then 7000 gives 0.
     */
    public void storeRtcpOffset(long timeDifference) {
        HiSightLog.debug(TAG, "RTCP Stored offset " + timeDifference);
        rtcpOffsetStored = true;
        if (rtcpLastOffset == 0) {
            rtcpLastOffset = timeDifference;
        } else {
            rtcpOffsetDiff = (timeDifference > rtcpLastOffset) ? (timeDifference - rtcpLastOffset)
                    : (rtcpLastOffset - timeDifference);
            rtcpOffsetDiff = (rtcpOffsetDiff <= EXPERIENCE_MAX_DECAY_DIFF)
                    ? rtcpOffsetDiff : 0;
            rtcpLastOffset = timeDifference;
        }
    }

    /**
     * Closes and drops all three buffers, each in its own try so one failure does not skip the
     * rest, then overwrites the session key copy with zeros in place.
     */
    public synchronized void stop() {
        HiSightLog.debug(TAG, "stopRtpDepacketizer");
        try {
            if (videoBuffer != null) {
                videoBuffer.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "ERROR : stopRtpDepacketizer, videoBaos " + e.toString());
        }
        try {
            if (audioBuffer != null) {
                audioBuffer.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "ERROR : stopRtpDepacketizer, audioBaos " + e.toString());
        }

        try {
            if (sliceStream != null) {
                sliceStream.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "ERROR : stopRtpDepacketizer, sliceStream " + e.toString());
        }
        videoBuffer = null;
        audioBuffer = null;
        sliceStream = null;
        if (null != sessionKey) {
            System.arraycopy(new byte[sessionKey.length], NONE, sessionKey, NONE, sessionKey.length);
            HiSightLog.debug(TAG, "RtpDepacketizer set session key null");
        }
    }

    /**
     * Uptime in ms of the last feedRtpPacket call; 0 before any packet.
     */
    public long getLastRecvMillis() {
        return lastRecvMillis;
    }
}
