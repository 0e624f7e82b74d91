/*
 * Reads local network facts on Android: interface IPv4 and MAC addresses, taken from
 * java.net.NetworkInterface or from sysfs, and reachability, tested with a shell ping or with an
 * HTTP GET run on a helper thread. getIpAddressByName and getMacAddressByName each look at one
 * interface. hasIpAddress and hasMacAddress loop them over every interface. getMacAddressName maps
 * a link type to the interface name that both MAC readers use. testDNS hands its URL to
 * DNSResolver, waits a bounded time, then reads the flag the worker wrote through synchronized
 * accessors.
 */
package com.quatetor.common.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import app.text.LogMessages;

import com.quatetor.common.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtil {
   public NetworkUtil() {
   }

   /**
    * Probes a public IPv4 host with a single ping; the system property internet.probe.host names
    * another host.
    */
   public static boolean checkInternetAccessed(int timeoutSec) {
      String host = System.getProperty("internet.probe.host", "8.8.8.8");
      int ping = ping(host, timeoutSec);
      LogUtil.v("NetworkUtil", "checkInternetAccessed() timeoutSec=" + timeoutSec + ", ping=" + ping);
      // A reply time of 0 ms still counts as reachable, while -1 means the ping output had no
      // time= field.
      return ping >= 0;
   }

   public static String getIpAddressByName(String ifName) {
      String IP = null;
      if (ifName == null) {
         return IP;
      } else {
         try {
            // An unknown interface name gives null here rather than an exception.
            NetworkInterface intf = NetworkInterface.getByName(ifName);
            if (intf == null) {
               return null;
            }

            Enumeration enumIPAddr = intf.getInetAddresses();

            while(enumIPAddr.hasMoreElements()) {
               InetAddress inetAddress = (InetAddress)enumIPAddr.nextElement();
               if (inetAddress instanceof Inet4Address) {
                  IP = inetAddress.getHostAddress();
                  if (!"127.0.0.1".equals(IP)) {
                     break;
                  }
               }
            }
         } catch (Exception e) {
            // An exception part-way through leaves IP at whatever was found before it.
            e.printStackTrace();
         }

         return IP;
      }
   }

   /**
    * Scans interfaces in enumeration order, skipping the two loopback strings. With ipv6 false the
    * first IPv4 address wins. With ipv6 true the IPv4 branch below still runs, so the first
    * qualifying address of either family is returned. Returns null when nothing qualifies or
    * enumeration throws SocketException.
    */
   public static String getLocalIpAddress(boolean ipv6) {
      try {
         Enumeration en = NetworkInterface.getNetworkInterfaces();

         while(en.hasMoreElements()) {
            NetworkInterface intf = (NetworkInterface)en.nextElement();
            Enumeration enumIpAddr = intf.getInetAddresses();

            while(enumIpAddr.hasMoreElements()) {
               InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
               String ip = inetAddress.getHostAddress().toString();
               boolean isIPv4 = inetAddress instanceof Inet4Address;
               boolean isIPv6 = inetAddress instanceof Inet6Address;
               if (ip != null && !"127.0.0.1".equals(ip) && !"::1".equals(ip)) {
                  if (ipv6 && isIPv6) {
                     // strip the scope id after '%'
                     int inx = ip.indexOf(37);
                     if (inx > 0) {
                        // For example "fe80::1%wlan0" becomes "fe80::1".
                        ip = ip.substring(0, inx);
                     }

                     return ip;
                  }

                  if (!isIPv6 && isIPv4) {
                     return ip;
                  }
               }
            }
         }
      } catch (SocketException e) {
         ;
      }

      return null;
   }

   public static String getMacAddress(int linkType, String linkIfName) {
      String name = null;
      String address = null;
      // Reads the MAC as text from the kernel instead of through NetworkInterface, and returns the
      // trimmed first line, or null when the file is missing or unreadable. With linkType 1 and no
      // override, eth0 is read.
      String macStr = getMacAddressName(linkType, linkIfName);
      BufferedReader reader = null;
      FileReader rdr = null;

      try {
         // the kernel exposes each interface's MAC address in sysfs
         name = "/sys/class/net/" + macStr + "/address";
         File fileAddr = new File(name);
         rdr = new FileReader(fileAddr);
         reader = new BufferedReader(rdr);
         address = reader.readLine();
         // readLine gives null on an empty file, and null is then returned.
         if (address != null) {
            address = address.trim();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (reader != null) {
               reader.close();
            }

            if (rdr != null) {
               rdr.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

      }

      return address;
   }

   public static String getMacAddressByName(String ifName) {
      String MAC = null;
      StringBuffer buffer = new StringBuffer();
      if (ifName == null) {
         return MAC;
      } else {
         try {
            NetworkInterface networkInterface = NetworkInterface.getByName(ifName);
            if (networkInterface == null) {
               return null;
            }

            // getHardwareAddress returns null when the interface has no hardware address or it
            // cannot be read.
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
               return null;
            }

            // Each byte is masked with 255 so negative bytes print as two hex digits: byte -86
            // gives 170, "aa". Byte 5 gives "5", which is padded to "05".
            for(int i = 0; i < addr.length; ++i) {
               if (i != 0) {
                  buffer.append(':');
               }

               String str = Integer.toHexString(addr[i] & 255);
               if (str.length() == 1) {
                  str = "0" + str;
               }

               buffer.append(str);
            }

            MAC = buffer.toString().toLowerCase();
            // Only six-byte addresses pass the pattern, so longer hardware addresses, and an empty
            // array that yields "", come back null.
            return MAC != null && MAC.matches("([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}") ? MAC : null;
         } catch (Exception e) {
            e.printStackTrace();
            return MAC;
         }
      }
   }

   public static String getMacAddressName(int linkType, String linkIfName) {
      // linkType 1 selects eth0 and any other value selects wlan0. A non-empty linkIfName
      // overrides both.
      String macStr = linkType == 1 ? "eth0" : "wlan0";
      if (!TextUtils.isEmpty(linkIfName)) {
         macStr = linkIfName;
      }

      return macStr;
   }

   public static String getMacAddressV2(int linkType, String linkIfName) {
      // Picks the same interface as getMacAddress, but reads raw bytes through NetworkInterface
      // and checks the six-group format.
      return getMacAddressByName(getMacAddressName(linkType, linkIfName));
   }

   public static boolean hasIpAddress(String ipAddress) {
      boolean exist = false;
      if (TextUtils.isEmpty(ipAddress)) {
         return false;
      } else {
         try {
            Enumeration netIfaces = NetworkInterface.getNetworkInterfaces();

            while(netIfaces.hasMoreElements()) {
               NetworkInterface netIface = (NetworkInterface)netIfaces.nextElement();
               String name = netIface.getName();
               // Compares, ignoring case, only the one IPv4 address that getIpAddressByName picks
               // per interface, so a second address on the same interface is never matched.
               if (ipAddress.equalsIgnoreCase(getIpAddressByName(name))) {
                  exist = true;
                  break;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return exist;
      }
   }

   public static boolean hasMacAddress(String macAddress) {
      boolean exist = false;
      if (TextUtils.isEmpty(macAddress)) {
         return false;
      } else {
         try {
            Enumeration netIfaces = NetworkInterface.getNetworkInterfaces();

            while(netIfaces.hasMoreElements()) {
               NetworkInterface netIface = (NetworkInterface)netIfaces.nextElement();
               String name = netIface.getName();
               // getMacAddressByName yields lowercase, colon-separated text, so uppercase input
               // still matches but a dash-separated argument never does.
               if (macAddress.equalsIgnoreCase(getMacAddressByName(name))) {
                  exist = true;
                  break;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return exist;
      }
   }

   public static boolean isIpv4Address(String input) {
      if (input != null && !input.equals("")) {
         String regex = "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$";
         return input.matches(regex);
      } else {
         return false;
      }
   }

   public static boolean isValidMacAddress(String macAddress) {
      // Rejects null, empty, the all-zero address and two further fixed addresses, each compared
      // ignoring case. The format check then accepts '-', ',' or ':' as separators.
      if (macAddress != null && !macAddress.equals("") && !macAddress.equalsIgnoreCase("00:00:00:00:00:00") && !macAddress.equalsIgnoreCase("02:00:00:00:00:00") && !macAddress.equalsIgnoreCase("00:30:1b:ba:02:db")) {
         return macAddress.matches("([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}");
      } else {
         return false;
      }
   }

   public static int ping(String url, int timeoutSec) {
      if (url != null && url.length() != 0) {
         // -c 1 sends one echo request and -w caps the whole run at timeoutSec seconds.
         String cmd = "ping -c 1 -w " + timeoutSec + " " + url;
         String result = ShellCmdUtil.exec(cmd);
         int r = -1;
         // Only the integer part before any decimal point is captured, so "time=12.7 ms" yields
         // 12.
         Matcher m = Pattern.compile("time=(\\d+)", Pattern.CASE_INSENSITIVE).matcher(result);
         if (m.find()) {
            r = Integer.parseInt(m.group(1));
         }

         return r;
      } else {
         // A null or empty host returns 0, which checkInternetAccessed counts as reachable.
         return 0;
      }
   }

   public static int testDNS(String url) {
      // Result codes are 0 when the worker reported success, 1 when it failed or had not finished,
      // and 2 when starting, joining or reading threw.
      int r = 2;

      try {
         DNSResolver dns = new DNSResolver(url);
         Thread t = new Thread(dns, "testDNS");
         t.start();
         // Waits at most 5000 ms. If the worker is still connecting, reachable is still false and
         // the result is 1. The thread is not interrupted and may keep running.
         t.join(5000L);
         boolean b = dns.get();
         r = !b ? 1 : 0;
      } catch (Exception e) {
         ;
      }

      return r;
   }

   /**
    * Sends an HTTP GET to the URL on its own thread and publishes success through the synchronized
    * get and set, so the thread waiting in testDNS sees the value run wrote.
    */
   private static class DNSResolver implements Runnable {
      private String url;
      private boolean reachable;
      private int resultCode = -1;

      public DNSResolver(String url) {
         this.url = url;
      }

      public void run() {
         String urlAddr = this.url;
         long requstTimeStamp = SystemClock.uptimeMillis();
         LogUtil.v("NetworkUtil", "checkUrlCanbeAccessed() enter, requstTimeStamp=" + requstTimeStamp);

         int rstCode;
         HttpURLConnection urlConnection = null;
         try {
            URL url = new URL(urlAddr);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Each timeout is 4500 ms, under the 5000 ms testDNS waits, though a slow connect
            // followed by a slow read can run past that wait.
            urlConnection.setConnectTimeout(4500);
            urlConnection.setReadTimeout(4500);
            // Asking for the response message makes the connection send the request and read the
            // status line.
            String response = urlConnection.getResponseMessage();
            LogUtil.v("NetworkUtil", "checkUrlCanbeAccessed() SOCKET repose=" + response);
            InputStream stream = urlConnection.getInputStream();
            // Success means the request completed and a stream was obtained. HttpURLConnection
            // throws from getInputStream for error statuses, which lands in the catch with code 2.
            rstCode = stream == null ? 1 : 0;
            LogUtil.v("NetworkUtil", "checkUrlCanbeAccessed() exit, " + (rstCode == 0 ? "ok" : "no ok") + ", rstCode=" + rstCode + ", requstTimeStamp=" + requstTimeStamp + ", url=" + urlAddr);
         } catch (Exception e) {
            LogUtil.v("NetworkUtil", LogMessages.joinToBuilder("checkUrlCanbeAccessed() exit, ", "no ok", ", rstCode=", 2, ", requstTimeStamp=").append(requstTimeStamp).append(", url=").append(urlAddr).append(", e=").append(e.toString()).toString());
            rstCode = 2;
         } finally {
            if (urlConnection != null) {
               urlConnection.disconnect();
            }
         }

         // resultCode keeps the full 0, 1 or 2 code, while reachable records only whether it was
         // 0.
         this.resultCode = rstCode;
         this.set(rstCode == 0);
      }

      public synchronized boolean get() {
         return this.reachable;
      }

      public synchronized void set(boolean reachable) {
         this.reachable = reachable;
      }
   }
}
