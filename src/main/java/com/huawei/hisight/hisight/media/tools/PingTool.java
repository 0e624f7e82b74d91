/*
 * Runs the system ping command against the address given at construction and turns its text output
 * into calls on a NetworkEventCallback. startPing posts a message to a PingHandler bound to a
 * private HandlerThread, and the handler calls runPing on that thread. runPing starts the ping
 * process, reads stdout in an OutputReader thread and stderr in an ErrorStreamReader thread, waits
 * for the stdout reader, and then destroys the process. Each complete stdout line goes to
 * parsePingOutput, which reports per-reply times, unreachable notices and a final verdict based on
 * the average. localIp and pingCallback are shared across threads, and release clears localIp so
 * that later startPing calls do nothing.
 */
package com.huawei.hisight.hisight.media.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.text.LogMessages;

import com.huawei.hisight.log.ByteUtils;
import com.huawei.hisight.log.HiSightLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTool {
    /**
     * Captures the number in a per-reply line, e.g. "time=12.7 ms" gives "12.7".
     */
    private static final Pattern timePattern = Pattern.compile("time=([0-9]+\\.?[0-9]+) ms", Pattern.CASE_INSENSITIVE);
    private static final Pattern destUnreachablePattern = Pattern.compile("Destination Net Unreachable", Pattern.CASE_INSENSITIVE);
    private static final Pattern hostUnreachablePattern = Pattern.compile("Destination Host Unreachable", Pattern.CASE_INSENSITIVE);
    private static final Pattern netUnreachablePattern = Pattern.compile("Network is unreachable", Pattern.CASE_INSENSITIVE);
    /**
     * Matches the summary line such as "rtt min/avg/max/mdev = 0.041/0.052/0.070/0.010 ms"; group
     * 2 is the average. Unlike the other patterns it is case-sensitive.
     */
    private static final Pattern rttPattern = Pattern.compile("rtt\\s+min\\/avg\\/max\\/mdev\\s+=\\s+(\\d+\\.\\d+)\\/(\\d+\\.\\d+)\\/(\\d+\\.\\d+)\\/(\\d+\\.\\d+)\\s+ms");
    /**
     * Stays null when the constructor argument fails validation, and is set to null again by
     * release; runPing and startPing return early while it is null.
     */
    private String localIp;
    /**
     * May be null; every callback call in parsePingOutput checks for null first. It is read on the
     * OutputReader thread.
     */
    private NetworkEventCallback pingCallback;
    private final PingHandler handler;
    /**
     * Started in the constructor and never restarted; every ping run happens on it, one at a time.
     */
    private final HandlerThread pingThread;

    public PingTool(String localAddr) {
        this.localIp = null;
        this.pingCallback = null;
        HiSightLog.debug("HiSight-T-PingTool", "PingTool Constructor in");
        if (!ByteUtils.isValidIp(localAddr)) {
            HiSightLog.error("HiSight-T-PingTool", "ERROR : PingTool Constructor in, localIp is illegal");
        } else {
            this.localIp = localAddr;
        }

        this.pingThread = new HandlerThread("PingThread");
        this.pingThread.start();
        // getLooper waits until the started thread has its looper ready, so the handler is bound
        // before the constructor returns.
        this.handler = new PingHandler(this.pingThread.getLooper());
        HiSightLog.debug("HiSight-T-PingTool", "PingTool Constructor out");
    }

    // Returns true once the final rtt summary line has been parsed.
    private boolean parsePingOutput(String line) {
        // Patterns are tried in a fixed order, and the first match decides the result; a line that
        // matches nothing returns false and reading continues.
        if (line != null && !"".equals(line)) {
            try {
                Matcher matcher = timePattern.matcher(line);
                if (matcher.find()) {
                    double time = Double.parseDouble(matcher.group(1));
                    if (this.pingCallback != null) {
                        // The reported time is truncated, e.g. 12.7 ms is reported as 12.
                        this.pingCallback.onRttUpdate((int) time);
                    }

                    return false;
                }

                matcher = destUnreachablePattern.matcher(line);
                if (matcher.find()) {
                    HiSightLog.error("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group());
                    if (this.pingCallback != null) {
                        this.pingCallback.onLocalNetworkUnreachable();
                    }

                    return false;
                }

                matcher = hostUnreachablePattern.matcher(line);
                if (matcher.find()) {
                    HiSightLog.error("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group());
                    if (this.pingCallback != null) {
                        this.pingCallback.onHostNetworkUnreachable();
                    }

                    return false;
                }

                matcher = netUnreachablePattern.matcher(line);
                if (matcher.find()) {
                    HiSightLog.error("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group());
                    if (this.pingCallback != null) {
                        this.pingCallback.onNetworkUnreachable();
                    }

                    return false;
                }

                matcher = rttPattern.matcher(line);
                if (matcher.find()) {
                    double avg = Double.parseDouble(matcher.group(2));
                    Double.parseDouble(matcher.group(4));
                    // Thresholds on the average: 8.3 ms calls onNetworkGood, 30 ms is only logged
                    // as normal, and 72 ms calls onNetworkBad.
                    if (avg < 10.0) {
                        HiSightLog.debug("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group() + ", network is good");
                        if (this.pingCallback != null) {
                            this.pingCallback.onNetworkGood();
                        }
                    } else if (avg < 50.0) {
                        HiSightLog.debug("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group() + ", network is normal");
                    } else if (avg >= 50.0) {
                        HiSightLog.error("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group() + ", network is bad");
                        if (this.pingCallback != null) {
                            this.pingCallback.onNetworkBad();
                        }
                    }

                    HiSightLog.debug("HiSight-T-PingTool", "NOTICE : PingResult : " + matcher.group());
                    // True tells OutputReader to stop reading, because the summary is the last
                    // line it needs.
                    return true;
                }
            } catch (IllegalStateException | IndexOutOfBoundsException | NumberFormatException e) {
                HiSightLog.error("HiSight-T-PingTool", app.text.LogMessages.newBuilderFrom("ERROR : PingResultCheck Exception : ").append(e.toString()).toString());
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Blocks the ping thread until the stdout reader ends, so a queued request cannot start until
     * the previous run has finished.
     */
    private void runPing(int count, int interval) {
        if (this.localIp == null) {
            return;
        }

        // The interval arrives in milliseconds and is converted to seconds, e.g. count 10 and
        // interval 500 give "ping -c 10 -i 0.5 " followed by the address.
        String cmd = "ping -c " + count + " -i " + (double) interval / 1000.0D + " " + this.localIp;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
            Thread inputThread = new OutputReader(process.getInputStream());
            inputThread.start();
            Thread errorThread = new ErrorStreamReader(process.getErrorStream());
            errorThread.start();
            // Only the stdout reader is joined; the stderr reader can still be running when the
            // process is destroyed below.
            inputThread.join();
        } catch (RuntimeException | IOException | InterruptedException e) {
            HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate Exception");
        } finally {
            if (process != null) {
                try {
                    // Destroying the process here stops ping even when the reader quit early
                    // because of its line or length limits.
                    process.destroy();
                } catch (Exception e) {
                    HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate Exception : destroy ping process exception.");
                }
            }

        }

    }

    /**
     * Removes only queued requests; a ping already inside runPing keeps going until it returns.
     */
    public void pausePing() {
        HiSightLog.debug("HiSight-T-PingTool", "pausePing in");
        this.handler.removeMessages(103);
    }

    public void startPing(int count, int interval) {
        if (this.localIp == null) {
            return;
        }

        // Counts outside 1..60 are ignored without logging, and the interval is not checked.
        if (count > 0 && count <= 60) {
            // Dropping any pending request first keeps at most one queued, so the latest call
            // wins.
            this.handler.removeMessages(103);
            // Count and interval travel in the message as arg1 and arg2 and are read back in
            // PingHandler.
            Message message = this.handler.obtainMessage(103, count, interval);
            this.handler.sendMessage(message);
        }
    }

    public void setPingCallback(NetworkEventCallback networkCallback) {
        HiSightLog.debug("HiSight-T-PingTool", "setHiSightPingCallback in");
        this.pingCallback = networkCallback;
    }

    /**
     * Quitting the looper stops further messages from being handled, and removing the queued
     * messages discards pending ping requests.
     */
    public void release() {
        HiSightLog.debug("HiSight-T-PingTool", "release in");
        HiSightLog.debug("HiSight-T-PingTool", "PingThread quit returns : " + this.pingThread.quit());
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        } else {
            HiSightLog.error("HiSight-T-PingTool", "ERROR : release in, but PingThread is null");
        }

        this.localIp = null;
    }

    /**
     * Drains stderr so the process cannot stall on a full pipe, then logs what it collected as one
     * error message.
     */
    private static class ErrorStreamReader extends Thread {
        final InputStream errorStream;

        ErrorStreamReader(InputStream inputStream) {
            this.errorStream = inputStream;
        }

        @Override
        public void run() {
            if (this.errorStream == null) {
                return;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(this.errorStream, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(256);
            HiSightLog.debug("HiSight-T-PingTool", "ErrorStreamReaderThread begin");
            // Reading stops after 100000 characters, which bounds the memory used by a noisy
            // stderr.
            int maxLen = 100000;

            try {
                while (true) {
                    int input = reader.read();
                    if (input == -1) {
                        break;
                    }

                    sb.append((char) input);
                    if (sb.length() >= maxLen) {
                        HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate ErrorStream read too long");
                        break;
                    }
                }
            } catch (IOException e) {
                HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate errorStream read Exception");
            } finally {
                try {
                    if (sb.length() > 0) {
                        HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate errorStream : " + sb.toString());
                    }

                    reader.close();
                    this.errorStream.close();
                } catch (IOException e) {
                    HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate close errorStream Exception");
                }

            }

            HiSightLog.debug("HiSight-T-PingTool", "ErrorStreamReaderThread end");
        }
    }

    /**
     * A non-static class, so that it can call parsePingOutput and reach the shared callback.
     */
    private class OutputReader extends Thread {
        private final InputStream inputStream;

        OutputReader(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @Override
        public void run() {
            if (this.inputStream == null) {
                return;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(this.inputStream, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(256);
            HiSightLog.debug("HiSight-T-PingTool", "InputStreamReaderThread begin");
            // At most 100 lines are parsed, and any single line reaching 512 characters stops the
            // run.
            int maxLines = 100;
            int maxLen = 512;
            int line = 0;

            try {
                while (true) {
                    int input = reader.read();
                    if (input == -1) {
                        break;
                    }

                    char input1 = (char) input;
                    sb.append(input1);
                    // Characters collect until a newline, and then the whole line, newline
                    // included, is parsed.
                    if (input1 == '\n') {
                        ++line;
                        // For example, the 101st newline stops reading before that line is parsed.
                        if (line > maxLines) {
                            HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate InputStream read too many lines");
                            break;
                        }

                        boolean ping = PingTool.this.parsePingOutput(sb.toString());
                        if (ping) {
                            // The summary line has been handled, so reading stops and runPing can
                            // destroy the process.
                            break;
                        }

                        // Clearing after each parse means the length check below measures only the
                        // current line.
                        sb.setLength(0);
                    }

                    if (sb.length() >= maxLen) {
                        HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate InputStream read too long");
                        break;
                    }
                }
            } catch (IOException e) {
                HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate InputStream read Exception");
            } finally {
                try {
                    // Closing happens on every exit path, including the early breaks and read
                    // errors.
                    reader.close();
                    this.inputStream.close();
                } catch (IOException e) {
                    HiSightLog.error("HiSight-T-PingTool", "ERROR : doPingOperate close errorStream Exception");
                }

            }

            HiSightLog.debug("HiSight-T-PingTool", "InputStreamReaderThread end");
        }
    }

    /**
     * Handles messages on the ping thread, so runPing never runs on the thread that called
     * startPing.
     */
    private class PingHandler extends Handler {
        PingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103:
                    // The count and interval put into the message by startPing are unpacked here.
                    PingTool.this.runPing(msg.arg1, msg.arg2);
                    break;
                default:
                    HiSightLog.error("HiSight-T-PingTool", app.text.LogMessages.newBuilderFrom("ERROR : unknown msg : ").append(msg.what).toString());
            }
        }
    }
}
