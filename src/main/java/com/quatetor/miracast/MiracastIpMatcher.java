/*
 * Finds the IP address of a Wi-Fi Direct or hotspot peer by reading the kernel ARP table and
 * keeping only entries on interfaces whose names start with "p2p" or "ap0". Candidates are
 * narrowed to nonzero flags, then to flags equal to 0x2 when any exist. Each candidate is pinged
 * once, last entry first, with a 300 ms limit enforced through a PingTask on a one-thread
 * executor. The first address that answers is returned; otherwise the scan repeats up to three
 * times with a 300 ms pause. It returns null after the last pass or on interruption.
 */
package com.quatetor.miracast;

import android.os.Build;

import app.text.LogMessages;
import com.quatetor.common.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MiracastIpMatcher {

    public String findPeerIp() {
        // Each pass rebuilds the entry list from a fresh read, so a peer whose ARP entry appears
        // between passes can still be found.
        for (int attempt = 1; attempt <= 3; attempt++) {
            List<ArpEntry> arpEntries = new ArrayList<>();

            // 读取并解析ARP表
            Process process = null;
            BufferedReader reader = null;
            try {
                process = Runtime.getRuntime().exec("cat /proc/net/arp");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                boolean isHeader = true;

                // The first line of /proc/net/arp is the column header, so it is dropped before
                // parsing.
                while ((line = reader.readLine()) != null) {
                    if (isHeader) {
                        isHeader = false;
                        continue;
                    }

                    ArpEntry entry = parseArpLine(line);
                    // parseArpLine returns null for lines with fewer than six columns, so those
                    // are skipped; beyond that, only the interface prefix decides which entries
                    // are kept.
                    if (entry != null && (entry.iface.startsWith("p2p") || entry.iface.startsWith("ap0"))) {
                        arpEntries.add(entry);
                        LogUtil.i("MiracastIpMatcher", String.format("P2P entry -> IP: %s, MAC: %s, Flags: 0x%x, Iface: %s",
                                entry.ipAddress, entry.macAddress, entry.flags, entry.iface));
                    }
                }
                reader.close();
            } catch (Exception e) {
                LogUtil.e("MiracastIpMatcher", "Failed to read ARP table: " + e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {}
                }
                if (process != null) {
                    process.destroy();
                }
            }

            if (arpEntries.isEmpty()) {
                LogUtil.w("MiracastIpMatcher", "No P2P devices found in ARP table");
            } else {
                // 过滤掉flags为0的设备
                List<ArpEntry> validEntries = new ArrayList<>();
                for (ArpEntry entry : arpEntries) {
                    // Flags 0 marks an incomplete entry; a flags column that failed to parse also
                    // ends up 0, so such lines are dropped here as well.
                    if (entry.flags != 0x0) {
                        validEntries.add(entry);
                    }
                }

                if (validEntries.isEmpty()) {
                    LogUtil.w("MiracastIpMatcher", "All P2P entries are invalid (flags=0x0)");
                } else {
                    // 过滤flags=0x2的设备
                    List<ArpEntry> reachableEntries = new ArrayList<>();
                    for (ArpEntry entry : validEntries) {
                        if (entry.flags == 0x2) {
                            reachableEntries.add(entry);
                        }
                    }

                    // When no entry has flags exactly 0x2, all nonzero entries are tried, so for
                    // example an entry with flags 0x6 still gets a ping.
                    if (reachableEntries.isEmpty()) {
                        LogUtil.w("MiracastIpMatcher", "No reachable P2P devices found (flags!=0x2), fallback to any valid device");
                        reachableEntries = validEntries; // 回退
                    }

                    // 倒序遍历，逐个ping测试
                    for (int i = reachableEntries.size() - 1; i >= 0; i--) {
                        ArpEntry selected = reachableEntries.get(i);
                        String peerIp = selected.ipAddress;

                        final Process[] pingProcess = {null};
                        // A fresh executor is created for each candidate and shut down in the
                        // finally block below, whether or not the ping finishes.
                        final ExecutorService executor = Executors.newSingleThreadExecutor();
                        boolean pingSuccess = false;

                        try {
                            pingProcess[0] = Runtime.getRuntime().exec("ping -c 1 " + peerIp);
                            Future<Integer> future = executor.submit(new PingTask(this, pingProcess[0]));

                            try {
                                // future.get bounds the wait at 300 ms; ping -c 1 exits 0 only
                                // when a reply arrived, so any other exit code counts as no
                                // answer.
                                int exitCode = future.get(300, TimeUnit.MILLISECONDS); // 300ms超时
                                pingSuccess = (exitCode == 0);
                            } catch (TimeoutException e) {
                                // destroyForcibly exists only from API 26, so older devices fall
                                // back to destroy.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    pingProcess[0].destroyForcibly();
                                } else {
                                    pingProcess[0].destroy();
                                }
                                LogUtil.w("MiracastIpMatcher", "Ping timeout (300ms) for " + peerIp);
                            } finally {
                                // cancel(true) interrupts the thread blocked in PingTask, which
                                // then returns -1 instead of waiting on.
                                future.cancel(true);
                            }

                        } catch (IOException e) {
                            LogUtil.e("MiracastIpMatcher", "Ping failed for " + peerIp + ": " + e.getMessage());
                        } catch (Exception e) {
                            LogUtil.e("MiracastIpMatcher", "Ping exception for " + peerIp + ": " + e);
                        } finally {
                            // The ping process's three pipes are closed before destroy so their
                            // descriptors are released, including after a timeout.
                            if (pingProcess[0] != null) {
                                try {
                                    pingProcess[0].getInputStream().close();
                                    pingProcess[0].getErrorStream().close();
                                    pingProcess[0].getOutputStream().close();
                                } catch (IOException ignored) {}

                                pingProcess[0].destroy();
                            }

                            executor.shutdownNow();
                        }

                        if (pingSuccess) {
                            LogMessages.logInfoAppended(LogMessages.newBuilderFrom("Selected Miracast peer IP: "), peerIp, "MiracastIpMatcher");
                            LogUtil.i("MiracastIpMatcher", "✅ Found Miracast peer IP: " + peerIp + " (attempt " + attempt + ")");
                            return peerIp;
                        }
                    }

                    LogUtil.w("MiracastIpMatcher", "No reachable Miracast IP found after ping test");
                }
            }

            // The pause also follows the third failed pass before null is returned; an interrupt
            // restores the thread's flag and ends the search at once with null.
            try {
                Thread.sleep(300); // 间隔等待
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        LogUtil.w("MiracastIpMatcher", "❌ No valid Miracast IP found after 3 attempts.");
        return null;
    }


    /**
     * Splits a line on runs of whitespace and reads columns 0, 2, 3 and 5 as IP, flags, MAC and
     * interface. For example, flags "0x2" has its prefix cut to "2" and is read in base 16 as 2. A
     * flags value that fails to parse stays 0, while short lines or any other failure give null.
     */
    private ArpEntry parseArpLine(String line) {
        try {
            // IP address | HW type | Flags | HW address | Mask | Device
            // 192.168.49.1 0x1 0x2 fe:ed:de:ad:be:ef * p2p0
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 6) {
                String ip = parts[0];
                String flagsStr = parts[2];
                int flags = 0;

                try {
                    if (flagsStr.startsWith("0x")) {
                        flags = Integer.parseInt(flagsStr.substring(2), 16);
                    } else {
                        flags = Integer.parseInt(flagsStr, 16);
                    }
                } catch (Exception e) {
                    // 忽略解析错误
                }

                String mac = parts[3];
                String iface = parts[5];
                return new ArpEntry(ip, mac, iface, flags);
            }
        } catch (Exception e) {
            LogUtil.e("MiracastIpMatcher", "Failed to parse ARP line: " + line);
        }
        return null;
    }

    /**
     * One parsed ARP line; flags holds the hex flags column as an int, or 0 when it could not be
     * read.
     */
    private static class ArpEntry {
        String ipAddress;
        String macAddress;
        String iface;
        int flags;

        ArpEntry(String ipAddress, String macAddress, String iface, int flags) {
            this.ipAddress = ipAddress;
            this.macAddress = macAddress;
            this.iface = iface;
            this.flags = flags;
        }
    }
}
