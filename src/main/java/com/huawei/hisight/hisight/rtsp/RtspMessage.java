/*
 * Parses a CRLF-delimited RTSP message text into its first line, a map of lower-cased header names
 * to trimmed values, and a string of leftover lines that hold no colon. The static parse builds
 * each instance, and the getters only read what it stored. The two parse*Safe helpers turn header
 * text into numbers, falling back to -1 when the text is not a number.
 */
package com.huawei.hisight.hisight.rtsp;

import com.huawei.hisight.log.HiSightLog;

import java.util.HashMap;
import java.util.Locale;

public class RtspMessage
{
    private HashMap<String, String> headers = new HashMap<>(1);
    private String unmatched;
    private int statusCode;
    private String firstLine;

    /**
     * Returns null when the text splits into fewer than two lines; for example "RTSP/1.0 200
     * OK\r\n\r\n" yields only the status line, because String.split drops trailing empty strings.
     */
    public static RtspMessage parse(String msg)
    {
        StringBuilder sbTmp;
        // 消息行 & unmatched内容缓存
        int idx = 1;
        StringBuilder unmatchedString = new StringBuilder(idx);
        String[] contents = msg.split("\r\n");
        if (contents.length <= idx)
        {
            sbTmp = new StringBuilder();
            sbTmp.append("Invalid request msg ");
            sbTmp.append(msg);
            sbTmp.append(", length ");
            sbTmp.append(contents.length);
            String s = sbTmp.toString();
            HiSightLog.error("HiSight-RTSP-Parse", s);
            return null;
        }
        RtspMessage m = new RtspMessage();
        // 解析第一行消息状态行
        m.firstLine = contents[0];
        // Only a first line containing "200 OK" yields 200; any other response code, and every
        // request line, yields 0.
        m.statusCode = m.firstLine.contains("200 OK") ? 200 : 0;
        for (int i = idx; i < contents.length; i++)
        {
            // Lines of at most three characters, such as stray blank or short lines, are skipped
            // before any colon search.
            if (contents[i].length() <= 3)
            {
                continue;
            }
            int firstIdx = contents[i].indexOf(":");
            if (firstIdx == -1)
            {
                // Colon-less lines are trimmed and joined with no separator, so lines "a" then "b"
                // give "ab".
                unmatchedString.append(contents[i].trim());
                continue;
            }
            // The split is at the first colon only, so later colons stay in the value; "CSeq: 3"
            // gives key "CSeq" and value " 3", stored as "cseq" -> "3".
            String key = contents[i].substring(0, firstIdx);
            String value = contents[i].substring(firstIdx + idx);

            // check parsed key length
            if ((key.length() == 0) || (value.length() == 0))
            {
                sbTmp = new StringBuilder();
                sbTmp.append("parsed Length error ");
                sbTmp.append(key.length());
                String s = sbTmp.toString();
                HiSightLog.debug("HiSight-RTSP-Parse", s);
                continue;
            }
            // Names are lower-cased with a fixed locale, so lookups must use lowercase keys; a
            // repeated header overwrites the earlier value.
            m.headers.put(key.toLowerCase(Locale.ENGLISH).trim(), value.trim());
        }
        m.unmatched = unmatchedString.toString();
        if (m.unmatched.length() > 0)
        {
            sbTmp = new StringBuilder();
            sbTmp.append("parsed header's unmatched str=");
            sbTmp.append(m.unmatched);
            String s = sbTmp.toString();
            HiSightLog.debug("HiSight-RTSP-Parse", s);
        }
        return m;
    }

    /**
     * Returns -1 when the text is not a decimal int, which callers cannot tell apart from a real
     * "-1".
     */
    public static int parseIntSafe(String intStr)
    {
        try
        {
            return Integer.parseInt(intStr);
        }
        catch (NumberFormatException e)
        {
            // Not a integer string to parse.
            StringBuilder sbTmp = new StringBuilder();
            sbTmp.append("parseIntSafe NumberFormatException, string to parse is ");
            sbTmp.append(intStr);
            String s = sbTmp.toString();
            HiSightLog.error("HiSight-RTSP-Parse", s);
        }
        return -1;
    }

    /**
     * Uses the same fallback, -1.0, when Double.parseDouble throws NumberFormatException.
     */
    public static double parseDoubleSafe(String doubleStr)
    {
        try
        {
            return Double.parseDouble(doubleStr);
        }
        catch (NumberFormatException e)
        {
            // Not a double string to parse.
            StringBuilder sbTmp = new StringBuilder();
            sbTmp.append("parseDoubleSafe NumberFormatException, string to parse is ");
            sbTmp.append(doubleStr);
            String s = sbTmp.toString();
            HiSightLog.error("HiSight-RTSP-Parse", s);
        }
        return -1.0D;
    }

    /**
     * Returns the instance's own map, so changes made by a caller are seen by later getHeaders
     * calls.
     */
    public HashMap<String, String> getHeaders()
    {
        return headers;
    }

    public String getUnmatched()
    {
        return unmatched;
    }

    public String getFirstLine()
    {
        return firstLine;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
