/*
 * Runs an RTCP-style control channel over an RtspSession, exchanging fixed 44-byte packets. Each
 * packet has version 2, a type byte, a length field, a 4-character tag at byte 8 and four
 * big-endian 64-bit values. Incoming bytes go from SessionCallback.onData into processRtcp, which
 * dispatches by type to handlers that report loss rate, latency and clock offset to the
 * SyncListener. Work posted to RtcpHandler on its own thread sends reports and starts probes. A
 * client sends five ping probes, averages the peer clock offset after discarding one outlier, and
 * repeats after two minutes, while a server echoes pings with its own timestamps. The state field
 * gates both sending and message handling, and the parse methods share one 8-byte scratch buffer.
 */
package com.huawei.hisight.hisight.rtcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.transport.SyncListener;
import com.huawei.hisight.hisight.rtsp.net.NetEventListener;
import com.huawei.hisight.hisight.rtsp.net.RtspSession;
import com.huawei.hisight.log.HiSightLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * RTCP控制器<br>
 * 作用：1.监控网络情况；2.同步音视频
 */
public class RtcpController {
    // 初始状态
    private static final int STATE_INITIAL = 0;

    /**
     * Set only by onConnected; sendData and RtcpHandler drop all work while state is still
     * STATE_INITIAL.
     */
    private static final int STATE_CONNECTED = 1;

    /**
     * 接收上报包所需包头
     */
    private static final int RCV_HEADER_CONST_SIZE = 28;

    private static final String TAG = "HiSight-RTCP";

    // Bits per byte.
    private static final int BYTE_BIT = 8;

    // Length of a 64-bit value in a packet.
    private static final int RTCP_NTP_LENGTH = 8;

    // Length of a 32-bit value in a packet.
    private static final int RTCP_INT_LEN = 4;

    // Used for all packet types.
    private static final int RTCP_VERSION_POS = 0;

    /**
     * Read through toUnsigned so the type codes 200 to 207 compare as positive ints.
     */
    private static final int RTCP_TYPE_POS = 1;

    /**
     * Two-byte length field; buildPacket writes 44 into the low byte and leaves the high byte
     * zero.
     */
    private static final int RTCP_LENGTH_POS = 2;

    /**
     * buildPacket puts the RTP packet length in this SSRC slot, and processApp reads it back as an
     * int.
     */
    private static final int RTCP_SSRC_POS = 4;

    // Used for APP.
    private static final int RTCP_MAGIC_POS = 8;

    /**
     * Tags are four ASCII characters, so the first 64-bit value starts at byte 12.
     */
    private static final int RTCP_MAGIC_STR_LEN = 4;

    /**
     * First value at byte 12: average latency in APP, received count in RR, sender time T1 in ping
     * and diff packets.
     */
    private static final int RTCP_LATENCY_POS = RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN;

    /**
     * Second value at byte 20: max latency in APP, drop count in RR, peer receive time T2 in
     * replies.
     */
    private static final int RTCP_MAX_LATENCY_POS = RTCP_LATENCY_POS + RTCP_NTP_LENGTH;

    /**
     * Third value at byte 28: average throughput in APP, peer send time T3 in replies.
     */
    private static final int RTCP_BANDWIDTH_POS = RTCP_MAX_LATENCY_POS + RTCP_NTP_LENGTH;

    /**
     * Fourth value at byte 36, ending at 44 to match RTCP_PACKET_LEN: max throughput in APP, zero
     * elsewhere.
     */
    private static final int RTCP_MAX_BANDWIDTH_POS = RTCP_BANDWIDTH_POS + RTCP_NTP_LENGTH;

    // Total length of a built packet.
    private static final int RTCP_PACKET_LEN = 44;

    // Minimum length of a received packet.
    private static final int RTCP_COMMON_HDRLEN = 8;

    // RTCP version.
    private static final int RTCP_VERSION = 2;

    // Bit offset of the version in the first byte.
    private static final int RTCP_VERSION_OFFSET = 6;

    // Padding bit in the first byte.
    private static final int RTCP_VERSION_PAD = 0x20;

    // RTCP packet types.
    private static final int RTCP_SMB_SR = 200;

    /**
     * RR packets carry the "recv" tag and are handled by processRcvReport.
     */
    private static final int RTCP_SMB_RR = 201;

    /**
     * SDES and BYE are accepted by processRtcp and otherwise ignored.
     */
    private static final int RTCP_SMB_SDES = 202;

    private static final int RTCP_SMB_BYE = 203;

    /**
     * APP packets carry the "late" latency and throughput report.
     */
    private static final int RTCP_SMB_APP = 204;

    /**
     * JUMP packets carry the "ping" timestamps used for the clock offset probe.
     */
    private static final int RTCP_SMB_JUMP = 205;

    /**
     * TST is accepted and ignored.
     */
    private static final int RTCP_SMB_TST = 206;

    /**
     * DFXDIFF packets carry the "diff" wall-clock probe, whose result is only logged.
     */
    private static final int RTCP_SMB_DFXDIFF = 207;

    // Magic strings of the packet types.
    private static final String RECVE_MAGIC_STR = "recv";

    /**
     * checkMagic compares these tags case-insensitively.
     */
    private static final String RECVE_LATE = "late";

    private static final String RECVE_PING = "ping";

    private static final String RECVE_DETECT = "diff";

    /**
     * Tag used by packetMagic for every type without its own, such as SR.
     */
    private static final String DEFAULT_SDES_VALUE = "xxxx";

    // Device type of a HiCar peer.
    private static final int DEVICE_TYPE_HICAR = 4;

    // Average latency (ms) above which a bitrate update is forced.
    private static final long MAX_DELAY_THRESHOLD_MS = 100L;

    // Used for detect.
    private static final int KEY_DETECT_LOOP_NUM = 5;

    // Detect Loop.
    private static final int DETECT_LOOP = 12;

    // Notify update interval (ms).
    private static final int NOTIFY_UPDATE_MS = 60000;

    // Time out 120 seconds.
    private static final int NOTIFY_UPDATE_TIME_OUT_MS = 120000;

    /**
     * handleMessage reads arg1 as the receive count, arg2 as the packet length and obj as a stats
     * packet for processSendSum.
     */
    private static final int MSG_RCV_DATA = 1;

    /**
     * arg1 is a packet count and arg2 a loss count; an RR goes out only when the loss is above
     * zero.
     */
    private static final int MSG_SEND_SUM = 2;

    /**
     * Starts a ping probe, which sendDetect skips if one is still pending.
     */
    private static final int MSG_REDO_DETECT = 3;

    /**
     * Re-enables latency reports once scheduleNotify's delay has passed.
     */
    private static final int MSG_NOTIFY_UPDATE = 10;

    /**
     * obj is the boxed long offset, forwarded to listener.onOffsetDetected.
     */
    private static final int MSG_OFFSET_DETECTED = 5;

    /**
     * Clears sendT1 and starts a new probe round, so an unanswered ping cannot block probing.
     */
    private static final int MSG_DETECT_TIMEOUT = 11;

    /**
     * Owns the looper behind handler; stopSession quits it, and nothing here starts it again.
     */
    private HandlerThread msgThread;

    // 消息线程
    private Handler handler;

    // RtspSession.
    private RtspSession session;

    // send data (Sink current time:) T1.
    private long sendT1;

    // Offset sum.
    private long offsetSum;

    /**
     * Last averaged peer-minus-local clock offset in uptime milliseconds; it is also the reference
     * for picking the outlier in the next round.
     */
    private long offset;

    // Delay sum.
    private long delaySum;

    // Average delay of the last detect loop.
    private long avgOffset;

    // Offset loop list.
    private LinkedList<Integer> offsetList;

    /**
     * Either STATE_INITIAL or STATE_CONNECTED.
     */
    private int state;

    private int retryCount;

    /**
     * Gate for listener.onLatencyReported: true at first, cleared after each report, set again by
     * MSG_NOTIFY_UPDATE or by a latency above 100 ms.
     */
    private boolean bitrateUpdate;

    // Get offset listener.
    private SyncListener listener;

    /**
     * Set in start; a server echoes ping and diff probes, while a client originates them and
     * computes the results.
     */
    private boolean isServer;

    /**
     * Scratch buffer for RtspSession.readLong and readInt; each parse step copies 8 or 4 bytes in
     * and reads them before the next copy overwrites it.
     */
    private byte[] buffer;

    // Whether the peer is a HiCar device.
    private boolean isHicar;

    // Record receive packet count.
    private int recvCount;

    /**
     * Read from a MSG_RCV_DATA packet; numerator of the average latency and divisor of the
     * throughput in sendReport.
     */
    private long sumLatency;

    private long maxLatency;

    // Received RTP packet length.
    private int pktLen;

    private long sendTimeMs;

    /**
     * Total frame bytes read from byte 28 of the stats packet.
     */
    private long sumPktLen;

    private long maxThroughput;

    /**
     * Starts the handler thread and creates the session at once; no connection is made until
     * start.
     */
    public RtcpController(SyncListener listener) {
        offsetSum = 0L;
        offset = 0L;
        delaySum = 0L;
        recvCount = 0;
        sumLatency = 0L;
        maxLatency = 0L;
        pktLen = 0;
        sendTimeMs = 0L;
        sumPktLen = 0L;
        maxThroughput = 0L;
        sendT1 = 0L;
        retryCount = 0;
        state = STATE_INITIAL;
        bitrateUpdate = true;
        offsetList = new LinkedList<>();
        // 8 bytes holds one 64-bit value for readLong, or the 4-byte length for readInt.
        buffer = new byte[8];
        isHicar = false;
        msgThread = new HandlerThread("RtcpController");
        msgThread.start();
        // Bound to msgThread's looper, so handleMessage runs on that thread.
        handler = new RtcpHandler(msgThread.getLooper());
        this.listener = listener;
        session = new RtspSession(new SessionCallback(), false);
    }

    private int toUnsigned(byte value) {
        // Removes sign extension, for example byte -56 becomes 200, the SR type.
        return value & 0xff;
    }

    private long absDiff(long left, long right) {
        // Distance used in outlier selection, for example absDiff(3, 10) is 7.
        return (left > right) ? (left - right) : (right - left);
    }

    /**
     * Derives the averages from fields processSendSum just set, for example sumLatency 500 over
     * recvCount 10 gives avgLatency 50, and sumPktLen 1000000 over 500 gives 2000 bytes per
     * latency unit, then sends them as an APP "late" packet.
     */
    private void sendReport(int count) {
        // invalid param.
        if (sumLatency == 0L || recvCount == 0) {
            HiSightLog.error(TAG, "sendApp failed for invalid param.");
            return;
        }

        // Average time delay.
        long avgLatency = sumLatency / recvCount;

        // Average bandwidth.
        long avgThroughput = sumPktLen / sumLatency;
        byte[] appPkt = buildPacket(RTCP_SMB_APP, pktLen, avgLatency, maxLatency,
                avgThroughput, maxThroughput);
        HiSightLog.debug(TAG, "Send Report avgLatency is " + avgLatency + ",maxLatency " + maxLatency
                + ",avgThroughput " + avgThroughput + ",mMaxThroughput " + maxThroughput);
        sendData(appPkt);
    }

    /**
     * Sends the counts as an RR "recv" packet, count at byte 12 and drop at byte 20; the rate is
     * only logged, for example 5 of 200 gives 0.025.
     */
    private void sendRcvReport(int count, int drop) {
        if (count == 0) {
            // invalid param.
            HiSightLog.error(TAG, "sendRcvReport failed for invalid param.");
            return;
        }

        // Average loss rate.
        double lossRate = drop / (double) count;

        HiSightLog.debug(TAG, "sendRcvReport count " + count + ",drop " + drop + ",rate " + lossRate);
        byte[] appPkt = buildPacket(RTCP_SMB_RR, 0, count, drop, 0L, 0L);
        sendData(appPkt);
    }

    /**
     * Removes any queued message of this type first, so only one is pending and each call restarts
     * its delay.
     */
    private void scheduleMessage(int type, long delayMs) {
        handler.removeMessages(type);
        handler.sendEmptyMessageDelayed(type, delayMs);
    }

    /**
     * Delivers the boxed object to handleMessage on the handler thread.
     */
    private void postMessage(int type, Object object) {
        handler.obtainMessage(type, object).sendToTarget();
    }

    /**
     * Needs 28 bytes: 12 bytes of header and tag plus the two 8-byte counts.
     */
    private void processRcvReport(byte[] rcvData, int length) {
        if (length < RCV_HEADER_CONST_SIZE) {
            HiSightLog.error(TAG, "processRcvReport fail size " + length
                    + ",expect " + RCV_HEADER_CONST_SIZE);
            return;
        }
        // magic.
        String magic = RECVE_MAGIC_STR;
        if (!checkMagic(rcvData, RTCP_MAGIC_POS, magic)) {
            HiSightLog.error(TAG, "processRcvReport fail. expect receive magic byte ");
            return;
        }
        // Byte location.
        int bytePos = RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN;

        // Byte length.
        int byteLen = RTCP_NTP_LENGTH;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);

        // Received packet count.
        long count = RtspSession.readLong(buffer);
        bytePos += RTCP_NTP_LENGTH;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);

        // Dropped packet count.
        long drop = RtspSession.readLong(buffer);
        // Rejecting a zero or negative count keeps the reported rate from becoming infinite or
        // NaN.
        if (count <= 0) {
            // non-zero count.
            HiSightLog.error(TAG, "processRcvReport fail read count is " + count);
            return;
        }

        // Average loss rate.
        double rate = drop / (double) count;
        HiSightLog.debug(TAG, "NotifyRcvReport count " + count + ",drop count " + drop + ",rate " + rate);
        // The listener gets drop divided by count, for example 5 / 200 = 0.025.
        listener.onRateReported(rate);
    }

    /**
     * Checks in order: at least 8 bytes, version 2, padding bit clear, and data not shorter than
     * the length field, then dispatches on the unsigned type. Each handler checks its own minimum
     * length and tag; the boolean result is not used by onData.
     */
    private boolean processRtcp(byte[] data) {
        int length = data.length;
        if (length < RTCP_COMMON_HDRLEN) {
            HiSightLog.error(TAG, "processRtcp error: len invalid");
            return false;
        }

        // The top two bits hold the version; 0x80 shifted right by 6 gives 2.
        int version = toUnsigned(data[RTCP_VERSION_POS]) >> RTCP_VERSION_OFFSET;
        if (version != RTCP_VERSION) {
            HiSightLog.error(TAG, "processRtcp error: Unsupported version.");
            return false;
        }

        if ((data[RTCP_VERSION_POS] & RTCP_VERSION_PAD) != 0) {
            HiSightLog.error(TAG, "processRtcp error: pad.");
            return false;
        }

        // buildPacket writes 44 here, so a packet it built passes the length check.
        int hdrlen = (data[RTCP_LENGTH_POS] << BYTE_BIT) | data[RTCP_LENGTH_POS + 1];
        if (length < hdrlen) {
            HiSightLog.error(TAG, "processRtcp error: length invalid short than hdrlen.");
            return false;
        }
        HiSightLog.error(TAG, "processRtcp type is:" + toUnsigned(data[RTCP_TYPE_POS]));
        switch (toUnsigned(data[RTCP_TYPE_POS])) {
            case RTCP_SMB_SR:
                // do nothing.
                return true;

            case RTCP_SMB_RR:
                processRcvReport(data, length);
                return true;

            case RTCP_SMB_SDES:
                // do nothing.
                return true;

            case RTCP_SMB_BYE:
                // do nothing.
                return true;

            case RTCP_SMB_APP:
                processApp(data, length);
                return true;

            case RTCP_SMB_TST:
                // do nothing.
                return true;

            case RTCP_SMB_JUMP:
                processPing(data, length);
                return true;

            case RTCP_SMB_DFXDIFF:
                processDiff(data, length);
                return true;
            default:
                HiSightLog.error(TAG, "processRtcp error:unknown type" + data[RTCP_TYPE_POS]
                        + ",size " + hdrlen);
                return false;
        }
    }

    /**
     * Takes the four bytes pos to pos+3, decodes them as UTF-8 and compares ignoring case, so
     * "PING" also matches "ping". Static, so it does not touch the shared buffer.
     */
    private static boolean checkMagic(byte[] datas, int pos, String expect) {
        byte[] byteMagic = {datas[pos], datas[pos + 1], datas[pos + RTCP_MAGIC_STR_LEN - 2],
            datas[pos + RTCP_MAGIC_STR_LEN - 1]};

        // Receive magic string.
        String rcvMagicStr = new String(byteMagic, StandardCharsets.UTF_8);
        HiSightLog.debug(TAG, "processApp, rcvMagicStr str is " + rcvMagicStr);

        // whether equal expect.
        if (!rcvMagicStr.equalsIgnoreCase(expect)) {
            HiSightLog.error(TAG, "processApp fail str is " + rcvMagicStr + ",the expect " + expect);
            return false;
        }
        return true;
    }

    /**
     * Client side of a ping reply: T1 must equal the pending sendT1, or the reply is rejected as
     * stale. With T1=1000, T2=5010, T3=5012 and T4=1030, delay = (4010 + -3982)/2 = 14 and offset
     * = (3980 + 4012)/2 = 3996, meaning the peer clock is 3996 ms ahead.
     */
    private boolean processDetect(byte[] datas, long currJiffiesMsec, int pos0, int pos1, int pos2) {
        System.arraycopy(datas, pos0, buffer, 0, RTCP_NTP_LENGTH);

        // Get T1 value.
        long currSendT1 = RtspSession.readLong(buffer);

        // Whether equal sendT1.
        if (currSendT1 != sendT1) {
            HiSightLog.error(TAG, "processDetect fail. read sendT1 " + currSendT1
                    + " expect " + sendT1);
            return false;
        }

        // Received T2 value.
        System.arraycopy(datas, pos1, buffer, 0, RTCP_NTP_LENGTH);
        long rcvT2 = RtspSession.readLong(buffer);

        // Sent T3 value.
        System.arraycopy(datas, pos2, buffer, 0, RTCP_NTP_LENGTH);
        long sendT3 = RtspSession.readLong(buffer);
        HiSightLog.debug(TAG, "SendT1 " + sendT1 + ",RcvT2 " + rcvT2 + ",SendT3 " + sendT3
                + ",RcvT4 " + currJiffiesMsec);
        // Marks no probe as pending, so sendDetect below can send the next ping.
        sendT1 = 0L;

        // Calculated delay time.
        long delay = ((rcvT2 - currSendT1) + (currJiffiesMsec - sendT3)) / 2;

        // Clock offset between the two peers.
        long offsetAverage = ((rcvT2 - currJiffiesMsec) + (sendT3 - currSendT1)) / 2;
        // The list holds the offset narrowed to int, while offsetSum keeps the full long.
        offsetList.add(Integer.valueOf((int) offsetAverage));

        //clock synchronization.
        offsetSum += offsetAverage;
        delaySum += delay;
        int loopNum = offsetList.size();
        HiSightLog.debug(TAG, "ProcessDetect: loop num " + loopNum + " calc delay is " + delay
                + ",offset is " + offsetAverage);
        // After five samples, drops the one farthest from the previous offset and averages the
        // other four. With samples 100, 102, 98, 101 and 150 and previous offset 100, 150 is
        // dropped, giving (551 - 150) / 4 = 100. On the first round the previous offset is 0, so
        // the largest magnitude is dropped.
        if (loopNum >= KEY_DETECT_LOOP_NUM) {
            int deleteIndex = 0;
            long currDiff = 0L;
            // Traverse the list and find the element with the largest deviation from the values we obtained.
            for (int i = 0; i < loopNum; i++) {
                // A strict greater-than keeps the earliest index on ties; if every sample equals
                // offset, index 0 is dropped.
                long value = offsetList.get(i).intValue();
                if (absDiff(value, offset) > currDiff) {
                    currDiff = absDiff(value, offset);
                    deleteIndex = i;
                }
            }
            if (deleteIndex >= loopNum) {
                // Just in case...
                deleteIndex = 0;
            }
            HiSightLog.debug(TAG, "AverageOffset drop " + offsetList.get(deleteIndex) + ",from "
                    + offset + ",to " + (offsetSum - offsetList.get(deleteIndex).intValue())
                    / (KEY_DETECT_LOOP_NUM - 1));
            // Divides by four because exactly one of the five samples is removed; the list is
            // cleared each time it reaches five.
            offset = (offsetSum - offsetList.get(deleteIndex).intValue())
                    / (KEY_DETECT_LOOP_NUM - 1);
            // Mean round-trip delay of all five samples, stored for reference.
            avgOffset = delaySum / KEY_DETECT_LOOP_NUM;

            offsetSum = 0L;
            delaySum = 0L;

            offsetList.clear();
            // Posted rather than called directly, so onOffsetDetected runs on the handler thread.
            postMessage(MSG_OFFSET_DETECTED, offset);
            // The next round starts after 120 s through MSG_DETECT_TIMEOUT.
            scheduleMessage(MSG_DETECT_TIMEOUT, NOTIFY_UPDATE_TIME_OUT_MS);
        } else {
            // With fewer than five samples, the next ping goes out at once, so each reply drives
            // the loop.
            sendDetect();
        }
        return true;
    }

    /**
     * Build RTCP packet.
     *
     * @param packetType packet type
     * @param pktLen avg RTP paket length
     * @param param1 avg latency or count num
     * @param param2 max latency or drop num
     * @param param3 avg throughput
     * @param param4 max throughput
     * @return byte array that combined all the params
     */
    public static byte[] buildPacket(int packetType, int pktLen, long param1, long param2, long param3, long param4) {
        // Magic string.
        byte[] magicStr = packetMagic(packetType);
        // Fresh zero-filled array, so unused value slots are sent as zero.
        byte[] buffer = new byte[RTCP_PACKET_LEN];

        // Version 2, no padding.
        buffer[RTCP_VERSION_POS] = (byte) (RTCP_VERSION << RTCP_VERSION_OFFSET);
        buffer[RTCP_TYPE_POS] = (byte) packetType;
        // Only the low byte of the length is set; the high byte stays zero.
        buffer[RTCP_LENGTH_POS + 1] = RTCP_PACKET_LEN;

        // Packet length in place of the SSRC, big-endian.
        buffer[RTCP_SSRC_POS] = (byte) (pktLen >> 24);
        buffer[RTCP_SSRC_POS + 1] = (byte) ((pktLen >> 16) & 0xff);
        buffer[RTCP_SSRC_POS + 2] = (byte) ((pktLen >> BYTE_BIT) & 0xff);
        buffer[RTCP_SSRC_POS + 3] = (byte) (pktLen & 0xff);

        // Tags from packetMagic are four ASCII bytes, copied into bytes 8 to 11.
        buffer[RTCP_MAGIC_POS] = magicStr[0];
        buffer[RTCP_MAGIC_POS + 1] = magicStr[1];
        buffer[RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN - 2] = magicStr[2];
        buffer[RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN - 1] = magicStr[3];

        // By type: APP gets avg/max latency and throughput, RR gets count and drop, JUMP and
        // DFXDIFF get T1, T2 and T3.
        writeLong(buffer, RTCP_LATENCY_POS, param1);
        writeLong(buffer, RTCP_MAX_LATENCY_POS, param2);
        writeLong(buffer, RTCP_BANDWIDTH_POS, param3);
        writeLong(buffer, RTCP_MAX_BANDWIDTH_POS, param4);
        return buffer;
    }

    // Writes the value big-endian into eight bytes starting at pos.
    private static void writeLong(byte[] buffer, int pos, long value) {
        for (int index = 0; index < RTCP_NTP_LENGTH; index++) {
            // Index 0 takes a shift of 56 and index 7 a shift of 0, so 0x0102 is written as six
            // zero bytes followed by 01 02.
            buffer[pos + index] = (byte) (value >> (BYTE_BIT * (RTCP_NTP_LENGTH - 1 - index)));
        }
    }

    /**
     * Reads sumLatency, maxLatency, sumPktLen and maxThroughput from bytes 12, 20, 28 and 36.
     * recvCount and pktLen must already be set by the handler, because sendReport uses them right
     * after.
     */
    private void processSendSum(byte[] datas) {
        // Byte position SendSum.
        int pos = RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN;

        // Byte length.
        int len = RTCP_NTP_LENGTH;
        System.arraycopy(datas, pos, buffer, 0, len);

        // Get sum
        sumLatency = RtspSession.readLong(buffer);
        pos += RTCP_NTP_LENGTH;
        System.arraycopy(datas, pos, buffer, 0, len);

        // Get max
        maxLatency = RtspSession.readLong(buffer);
        pos += RTCP_NTP_LENGTH;
        System.arraycopy(datas, pos, buffer, 0, len);
        // Total number of frame bytes.
        sumPktLen = RtspSession.readLong(buffer);
        pos += RTCP_NTP_LENGTH;
        System.arraycopy(datas, pos, buffer, 0, len);

        // Maximum throughput.
        maxThroughput = RtspSession.readLong(buffer);
        HiSightLog.debug(TAG,
                "parse MSG_SEND_SUM cnt:" + recvCount
                        + ",sumLatency" + sumLatency
                        + ",maxLatency" + maxLatency
                        + ", pktLen " + pktLen
                        + ", mSumPktLen" + sumPktLen
                        + ",mMaxThroughput" + maxThroughput);
        sendReport(0);
    }

    /**
     * Processing APP package
     */
    private void processApp(byte[] rcvData, int length) {
        // All four values are read, so the full 44 bytes are required.
        if (length < RTCP_PACKET_LEN) {
            HiSightLog.error(TAG, "processApp fail size is " + length + " we expect "
                    + RTCP_PACKET_LEN);
            return;
        }
        // "Late".
        String magic = RECVE_LATE;
        if (!checkMagic(rcvData, RTCP_MAGIC_POS, magic)) {
            HiSightLog.error(TAG, "processApp fail. expect late ");
            return;
        }

        // Byte position.
        int bytePos = RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN;

        // Byte length.
        int byteLen = RTCP_NTP_LENGTH;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);

        // Average time delay.
        long avgLatency = RtspSession.readLong(buffer);
        bytePos += RTCP_NTP_LENGTH;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);

        // Maximum delay time.
        long maxLatency = RtspSession.readLong(buffer);
        // An average above the maximum is treated as inconsistent and dropped.
        if (avgLatency > maxLatency) {
            HiSightLog.error(TAG, "processApp fail avgLatency " + avgLatency + ",axLatency "
                    + maxLatency);
            return;
        }

        // Average bandwidth.
        bytePos += RTCP_NTP_LENGTH;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);
        long avgThroughput = RtspSession.readLong(buffer);

        // Maximum throughput.
        bytePos += RTCP_NTP_LENGTH;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);
        long maxThroughput = RtspSession.readLong(buffer);

        // Returns to byte 4 to read the length from the SSRC slot; it is only logged.
        bytePos = RTCP_VERSION_POS + RTCP_SSRC_POS;
        byteLen = RTCP_INT_LEN;
        System.arraycopy(rcvData, bytePos, buffer, 0, byteLen);
        int len = RtspSession.readInt(buffer);
        HiSightLog.debug(TAG, "Rcv Report, update Bitrate " + bitrateUpdate
                + ",avgLatency is " + avgLatency
                + ",maxLatency " + maxLatency
                + ",len " + len
                + ",avgThroughput " + avgThroughput
                + ",mMaxThroughput " + maxThroughput);

        // Force an update when the average latency exceeds the threshold.
        bitrateUpdate = (avgLatency > MAX_DELAY_THRESHOLD_MS) ? true : bitrateUpdate;

        // Reports at most once per window. The flag is cleared here and restored by
        // MSG_NOTIFY_UPDATE after 60 s, or 120 s when isHicar is set. A latency above 100 ms, such
        // as 150, is reported even inside the window, while 80 is not.
        if (bitrateUpdate) {
            bitrateUpdate = false;
            listener.onLatencyReported(avgLatency);
            scheduleNotify();
        }
    }

    /**
     * Uses wall-clock times from processDiff and only logs the result. With T1=1000, T2=1500,
     * T3=1502 and T4=1010, offsetAverage = (500 + -492)/2 = 4 and the logged clockDiff = 1010 -
     * 1502 - 4 = -496.
     */
    private boolean processDfxDetect(byte[] datas, long currJiffiesMsec, int pos0, int pos1, int pos2) {
        // Byte position.
        int pos = pos1;

        // Byte length.
        int len = RTCP_NTP_LENGTH;
        System.arraycopy(datas, pos0, buffer, 0, len);
        long sendT1 = RtspSession.readLong(buffer);
        System.arraycopy(datas, pos, buffer, 0, len);
        long rcvT2 = RtspSession.readLong(buffer);
        System.arraycopy(datas, pos2, buffer, 0, len);
        long sendT3 = RtspSession.readLong(buffer);
        HiSightLog.debug(TAG, "Cast plus DFX SendT1 " + sendT1 + ",RcvT2 " + rcvT2 + ",SendT3 "
                + sendT3 + ",RcvT4 " + currJiffiesMsec);
        long offsetAverage = ((rcvT2 - sendT1) + (currJiffiesMsec - sendT3)) / 2;
        HiSightLog.debug(TAG, "Cast plus DFX clockDiff:" + (currJiffiesMsec - sendT3 - offsetAverage));

        // Repeat the clock detection after two minutes.
        scheduleMessage(DETECT_LOOP, NOTIFY_UPDATE_TIME_OUT_MS);
        return true;
    }

    /**
     * RR maps to "recv", APP to "late", JUMP to "ping", DFXDIFF to "diff", and any other type to
     * "xxxx".
     */
    private static byte[] packetMagic(int packetType) {
        switch (packetType) {
            case RTCP_SMB_RR:
                return RECVE_MAGIC_STR.getBytes(StandardCharsets.UTF_8);
            case RTCP_SMB_APP:
                return RECVE_LATE.getBytes(StandardCharsets.UTF_8);
            case RTCP_SMB_JUMP:
                return RECVE_PING.getBytes(StandardCharsets.UTF_8);
            case RTCP_SMB_DFXDIFF:
                return RECVE_DETECT.getBytes(StandardCharsets.UTF_8);
            default:
                return DEFAULT_SDES_VALUE.getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * Allows one ping in flight: a non-zero sendT1 means a reply is still awaited. The timestamps
     * come from uptimeMillis, and the server echo also uses uptimeMillis, so the offset compares
     * the two peers' uptime clocks.
     */
    private void sendDetect() {
        // Check the global time if there is no abnormality.
        if (sendT1 != 0L) {
            HiSightLog.error(TAG, "Error, already sent Detect " + sendT1);
            return;
        }

        // current ms.
        int msgType = RTCP_SMB_JUMP;
        long currTimeMs = SystemClock.uptimeMillis();
        sendT1 = currTimeMs;
        // Only T1 is filled; the peer adds T2 and T3 in its reply.
        byte[] packetData = buildPacket(msgType, 0, currTimeMs, 0L, 0L, 0L);
        HiSightLog.debug(TAG, "sendDetect at " + currTimeMs);
        sendData(packetData);
    }

    /**
     * Packets are dropped before onConnected and after stopSession; a failed send closes the
     * session.
     */
    private void sendData(byte[] data) {
        // invalid state.
        if (state == STATE_INITIAL) {
            HiSightLog.error(TAG, "sendData failed for invalid state.");
            return;
        }

        // send rspsession.
        boolean sendResult = session.send(data);
        if (!sendResult) {
            HiSightLog.error(TAG, "sendData failed for error, close now.");
            session.close();
        }
        HiSightLog.debug(TAG, "sendData is " + Arrays.toString(data) + ",result " + sendResult);
    }

    /**
     * T4 is taken before any parsing, so it sits closest to arrival. The 36-byte minimum covers
     * the header, the tag and T1 through T3.
     */
    private boolean processPing(byte[] data, int length) {
        long currJiffiesMsec = SystemClock.uptimeMillis();
        if (length < RCV_HEADER_CONST_SIZE + RTCP_NTP_LENGTH) {
            HiSightLog.error(TAG, "processDetect fail " + length + ",what expect "
                    + (RCV_HEADER_CONST_SIZE + RTCP_NTP_LENGTH));
            return false;
        }

        // ping
        String magic = RECVE_PING;
        if (checkMagic(data, RTCP_MAGIC_POS, magic)) {
            if (!isServer) {
                return processDetect(data, currJiffiesMsec, RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN,
                        RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN + RTCP_NTP_LENGTH,
                        RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN + 2 * RTCP_NTP_LENGTH);
            } else {
                int pos = RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN;

                // Byte length.
                int len = RTCP_NTP_LENGTH;
                System.arraycopy(data, pos, buffer, 0, len);
                long sendT1 = RtspSession.readLong(buffer);
                HiSightLog.debug(TAG, "LoopDetect:Sink T1 is " + sendT1 + ",rcv is " + currJiffiesMsec
                        + "diff " + (sendT1 - currJiffiesMsec));
                // Echoes T1 so the client can match its pending sendT1, adds its own receive time
                // as T2, and a fresh uptime reading as T3.
                byte[] packetData = buildPacket(RTCP_SMB_JUMP, 0, sendT1, currJiffiesMsec,
                        SystemClock.uptimeMillis(), 0L);
                sendData(packetData);
                return true;
            }
        } else {
            HiSightLog.error(TAG, "processDetect fail. expect ping ");
            return false;
        }
    }

    /**
     * Uses the wall clock, unlike sendDetect, and does not set sendT1, so replies are not matched
     * against it.
     */
    private void sendClockDetect() {
        // current ms.
        int msgType = RTCP_SMB_DFXDIFF;
        long currTimeMs = System.currentTimeMillis();
        byte[] packetData = buildPacket(msgType, 0, currTimeMs, 0L, 0L, 0L);
        HiSightLog.debug(TAG, "Cast plus DFX sendClockDetect:" + currTimeMs);
        sendData(packetData);
    }

    /**
     * Same flow as processPing but with wall-clock time and the DFXDIFF type: a client computes
     * and logs the result, while a server echoes T1 with its own times.
     */
    private boolean processDiff(byte[] datas, int length) {
        long currJiffiesMsec = System.currentTimeMillis();
        if (length < RCV_HEADER_CONST_SIZE + RTCP_NTP_LENGTH) {
            HiSightLog.error(TAG, "Cast plus DFX fail " + length + ",what expect "
                    + (RCV_HEADER_CONST_SIZE + RTCP_NTP_LENGTH));
            return false;
        }
        String magic = RECVE_DETECT;
        if (checkMagic(datas, RTCP_MAGIC_POS, magic)) {
            if (!isServer) {
                return processDfxDetect(datas, currJiffiesMsec, RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN,
                        RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN + RTCP_NTP_LENGTH,
                        RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN + 2 * RTCP_NTP_LENGTH);
            } else {
                int pos = RTCP_MAGIC_POS + RTCP_MAGIC_STR_LEN;

                // Byte length.
                int len = RTCP_NTP_LENGTH;
                System.arraycopy(datas, pos, buffer, 0, len);
                long sendT1 = RtspSession.readLong(buffer);
                HiSightLog.debug(TAG, "Cast plus DFX:Sink T1 is " + sendT1 + ",rcv is " + currJiffiesMsec);
                byte[] packetData = buildPacket(RTCP_SMB_DFXDIFF, 0, sendT1, currJiffiesMsec,
                        System.currentTimeMillis(), 0L);
                sendData(packetData);
                return true;
            }
        } else {
            HiSightLog.error(TAG, "Cast plus DFX fail. expect diff");
            return false;
        }
    }

    /**
     * The window is 60 s, doubled to 120 s when isHicar is set; replacing the pending message
     * restarts it.
     */
    private void scheduleNotify() {
        int updateTime = isHicar ? NOTIFY_UPDATE_MS * 2 : NOTIFY_UPDATE_MS;
        // Allow the next bitrate update once the interval has passed.
        handler.removeMessages(MSG_NOTIFY_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, updateTime);
    }

    /**
     * The state check means the close and message removal happen once per connection, while
     * quitSafely runs on every call.
     */
    private void stopSession() {
        if (state != STATE_INITIAL) {
            state = STATE_INITIAL;
            HiSightLog.debug(TAG, "stopSession calling stop.");
            session.close();
            // Other queued messages are ignored by handleMessage once state is back to initial.
            handler.removeMessages(MSG_NOTIFY_UPDATE);
            handler.removeMessages(MSG_DETECT_TIMEOUT);
        }
        if (msgThread != null) {
            HiSightLog.debug(TAG, "MsgThread quit returns : " + msgThread.quitSafely());
        }
    }

    /**
     * Start RTCP session.
     *
     * @param device peer device info
     * @param serverPort remote socket server port
     * @param localPort local port
     * @param isServer whether he works as server
     * @return socket ID
     */
    public int start(ProjectionDevice device, int localPort, int serverPort, boolean isServer) {
        // Role and isHicar are stored before connecting because callbacks read them. A client
        // keeps socketID at 0, so setMode runs and 0 is returned; state changes only when
        // onConnected fires.
        this.isServer = isServer;
        this.isHicar = device.getDeviceType() == DEVICE_TYPE_HICAR;
        HiSightLog.debug(TAG, "start as server " + this.isServer + ",hicar " + isHicar);
        int socketID = 0;
        if (isServer) {
            socketID = session.connectServer(device.getLocalIpAddress(),
                    device.getRemoteIpAddress(), device.getSessionKey());
        } else {
            session.connectClient(device.getLocalIpAddress(), device.getRemoteIpAddress(),
                    localPort, device.getSessionKey());
        }
        // A -1 from connectServer skips setMode and is passed back to the caller.
        if (socketID != -1) {
            session.setMode(serverPort);
        }
        return socketID;
    }

    /**
     * Stop RTCP session
     */
    public void stop() {
        HiSightLog.debug(TAG, "calling stop to stop.");
        stopSession();
    }

    /**
     * Other code posts MSG_RCV_DATA and MSG_SEND_SUM messages through this handler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * RTCP handler.
     */
    private class RtcpHandler extends Handler {
        /**
         * Receives msgThread's looper from the constructor.
         */
        private RtcpHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message message) {
            // Drops every message while not connected, including any queued before onConnected.
            if (state == STATE_INITIAL) {
                return;
            }
            switch (message.what) {
                case MSG_RCV_DATA:
                    // 收到统计数据
                    recvCount = message.arg1;
                    pktLen = message.arg2;
                    final byte[] pData = (byte[]) (message.obj);
                    processSendSum(pData);
                    break;
                case MSG_SEND_SUM:
                    int count = message.arg1;
                    int lossCount = message.arg2;
                    HiSightLog.debug(TAG, "MSG_SEND_DROP_NUM received. count " + count
                            + ",drop " + lossCount);
                    // Loss rate feedback.
                    if (lossCount > 0) {
                        sendRcvReport(count, lossCount);
                    }
                    break;
                case MSG_REDO_DETECT:
                    HiSightLog.debug(TAG, "MSG_REDO_DETECT received.");
                    sendDetect();
                    break;
                case MSG_DETECT_TIMEOUT:
                    // send detect ping.
                    sendT1 = 0L;
                    sendDetect();
                    break;
                case MSG_NOTIFY_UPDATE:
                    HiSightLog.debug(TAG, "MSG_NOTIFY_UPDATE received.");
                    bitrateUpdate = true;
                    break;
                case MSG_OFFSET_DETECTED:
                    HiSightLog.debug(TAG, "handleMessage MSG_OFFSET_DETECTED."
                            + (Long) message.obj + ",store" + offset);
                    // obj is a Long because processDetect posts the long offset.
                    listener.onOffsetDetected((Long) message.obj);
                    break;
                case DETECT_LOOP:
                    // 再次校准
                    sendClockDetect();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Create session and process received data.
     */
    private class SessionCallback implements NetEventListener {
        @Override
        public void onConnected() {
            // This is the only place state becomes STATE_CONNECTED, which opens sendData.
            state = STATE_CONNECTED;
            HiSightLog.debug(TAG, "onConnected.");
            // A client starts the first ping and arms a 120 s timeout as a fallback, then sends a
            // diff probe; a server waits for probes.
            if (!isServer) {
                HiSightLog.debug(TAG, "start sendDetect.");
                sendDetect();
                scheduleMessage(MSG_DETECT_TIMEOUT, NOTIFY_UPDATE_TIME_OUT_MS);
                sendClockDetect();
            }
        }

        @Override
        public void onLocalReady(int port) {
            HiSightLog.debug(TAG, "onLocalReady.");
        }

        @Override
        public void onData(byte[] data) {
            // The validity result is not used here.
            processRtcp(data);
        }

        @Override
        public void onClosed() {
            HiSightLog.debug(TAG, "onClosed received.");
            // Both close and error paths end through stopSession, which resets state and quits the
            // thread.
            stopSession();
        }

        @Override
        public void onRecvError(String error) {
            HiSightLog.debug(TAG, "onRcvError received.");
            stopSession();
        }
    }
}
