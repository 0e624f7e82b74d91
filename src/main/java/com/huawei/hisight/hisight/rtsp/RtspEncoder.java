/*
 * Builds the text of RTSP requests and responses for a HiSight session as plain strings, with each
 * line ended by CRLF and the header block closed by an empty line. Each public encap method writes
 * a start line, a CSeq header and, where needed, a body whose length goes into Content-Length.
 * Responses take their sequence number from the "cseq" header of the incoming RtspMessage.
 * encapGetParamResponse checks which parameter names the request listed and, for each one, adds a
 * line taken from SessionCapabilities, using private helpers that either append to the shared body
 * builder or return a fragment. The class keeps no state, and its methods only build and log
 * strings.
 */
package com.huawei.hisight.hisight.rtsp;

import app.text.LogMessages;
import com.huawei.hisight.log.HiSightLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Iterator;
import java.util.Locale;

/**
 * RTSPEncoder.
 */
public class RtspEncoder {
    /**
     * String: TAG
     */
    private static final String TAG = "HiSight-RTSPEncap";

    /**
     * CR LF
     *
     * @return "\r\n"
     */
    private static String crlf() {
        // Every header line and the empty line that separates headers from the body are ended with
        // this CRLF pair.
        return "\r\n";
    }

    /**
     * Common packets
     *
     * @param cseq RTSPOption number
     * @return Date Cseq
     */
    private static String buildCommonHeaders(int cseq) {
        // Produces exactly two CRLF-ended lines, "Date:" with the current local time and "Cseq:"
        // with the given number. It adds no closing empty line, so whatever follows it decides
        // where the header block ends.
        StringBuilder str = LogMessages.newBuilderFrom("Date: ");
        str.append(currentDate()).append(crlf());
        str.append("Cseq: ").append(cseq).append(crlf());
        return str.toString();
    }

    /**
     * Builds a GET_PARAMETER request.
     *
     * @param cseq  RTSPOption number
     * @param scale HiSight version
     * @return encapGetParameter
     */
    public static String encapGetParameter(int cseq, double scale) {
        StringBuilder str = new StringBuilder(16);
        str.append("GET_PARAMETER ").append("rtsp://localhost/hisight").append(scale);
        str.append(" RTSP/1.0").append(crlf());
        // The message ends after the Cseq line; no empty line or body is added here.
        str.append(RtspEncoder.buildCommonHeaders(cseq));
        return str.toString();
    }

    /**
     * package event change request
     *
     * @param moduleId    ModuleId
     * @param eventId     event
     * @param eventParams eventParams
     * @param uri         URI
     * @param cseq        RTSPOption number
     * @return str
     */
    public static String encapEventChangeRequest(int moduleId,
            int eventId, String eventParams, String uri, int cseq) {
        HiSightLog.info(RtspEncoder.TAG,
                "encap event change request method in");

        StringBuilder str = new StringBuilder(16);
        str.append("SET_PARAMETER ").append(uri).append(" RTSP/1.0")
                .append(crlf());
        str.append(RtspEncoder.buildCommonHeaders(cseq));
        // This adds a second sequence header spelled "CSeq:" after the "Cseq:" line from
        // buildCommonHeaders, so the request carries the number under both spellings.
        str.append("CSeq: ").append(cseq).append(crlf());

        // The body is built in its own builder so that its length is known before the headers,
        // which come first in the message, are finished.
        StringBuilder body = new StringBuilder(16);
        body.append("his_trigger_method")
                .append(": ")
                .append("SEND_EVENT_CHANGE")
                .append(crlf());
        body.append("module_id").append(": ")
                .append(moduleId).append(crlf());
        body.append("event: ").append(eventId);
        LogMessages.appendThreeAndLog(body, crlf(), "param: ", eventParams);
        body.append(crlf());
        // Content-Length is the body's character count measured before the CRLF appended after it,
        // so that final CRLF is not counted.
        str.append("Content-Length: ").append(body.length()).append(crlf())
                .append(crlf()).append(body).append(crlf());
        HiSightLog.debug(
                RtspEncoder.TAG,
                "sending event change request, module " + moduleId + " event "
                        + eventId);
        return str.toString();
    }

    /**
     * M2 request String
     *
     * @param cseq RTSPOption number
     * @param cap  SessionCapabilities capability
     * @return M2Option
     */
    public static String encapOptionsRequest(int cseq, SessionCapabilities cap) {
        // Asks for the options with "*" as the target and puts the version in a Require header, so
        // a scale of 2.0 gives "Require: hisight2.0".
        StringBuilder sb = LogMessages.newBuilderFrom("OPTIONS * RTSP/1.0");
        sb.append(crlf());
        sb.append(RtspEncoder.buildCommonHeaders(cseq));
        sb.append("Require: ").append("hisight").append(cap.getScale())
                .append(crlf());
        // The empty line ends the header block; this request has no body.
        sb.append(crlf());
        String requestM2 = sb.toString();
        HiSightLog.debug(RtspEncoder.TAG, "SendM2Option request.");
        return requestM2;
    }

    /**
     * M8 TEARDOWN request String
     *
     * @param cseq RTSPOption number
     * @param uri  URI
     * @return TEARDOWN
     */
    public static String encapTearDownRequest(int cseq, String uri) {
        // Carries only a CSeq header, with no Date line; the uri is inserted exactly as given.
        StringBuilder mM8 = new StringBuilder(16);
        mM8.append("TEARDOWN ").append(uri).append(" ").append("RTSP/1.0")
                .append(crlf());
        mM8.append("CSeq: ").append(cseq).append(crlf());
        mM8.append(crlf());
        String requestM8 = mM8.toString();
        HiSightLog.debug(RtspEncoder.TAG, "encapTearDownOptionM8 request.");
        return requestM8;
    }

    /**
     * M3 request String
     *
     * @param cseq       RTSPOption number
     * @param uri        URI
     * @param rtpPortNum client RTP port
     * @return M3Option encapSetupOption
     */
    public static String encapSetupRequest(int cseq, String uri,
            int rtpPortNum) {
        StringBuilder mSetup = new StringBuilder(16);
        // With an empty uri the target becomes "*", so the start line reads "SETUP *"; the extra
        // space is part of " *", which is why no space follows "SETUP" in this branch. A null uri
        // throws NullPointerException at length().
        if (uri.length() > 0) {
            mSetup.append("SETUP ");
        } else {
            uri = " *";
            mSetup.append("SETUP");
        }
        mSetup.append(uri).append(" RTSP/1.0").append(crlf());
        mSetup.append("CSeq: ").append(cseq).append(crlf());
        // Only one client port is advertised, so 5004 gives "Transport:
        // RTP/AVP/UDP;unicast;client_port=5004".
        mSetup.append("Transport: RTP/AVP/UDP").append(";unicast")
                .append(";client_port=").append(rtpPortNum).append(crlf());
        mSetup.append(crlf());
        String requestM3 = mSetup.toString();
        HiSightLog.debug(RtspEncoder.TAG, "encapSetupOption request.");
        return requestM3;
    }

    /**
     * encap player controller cap.
     */
    private static String encapPlayerControllerCap(SessionCapabilities cap) {
        HiSightLog.info(
                RtspEncoder.TAG,
                LogMessages.newBuilderFrom(
                        "setPlayerControllerCapability in, player controller capability: ")
                        .append(cap.getPlayerControllerCap()).toString());

        // Returning null rather than an empty string tells encapGetParamResponse to leave this
        // line out of the body.
        if (cap.getPlayerControllerCap() == null) {
            HiSightLog.warn(RtspEncoder.TAG, "set player controller capability failed.");
            return null;
        }

        StringBuilder capStr = LogMessages.newBuilderFrom("his_player_controller_capability: ");
        // The value is followed by ";" and then CRLF, for example
        // "his_player_controller_capability: abc;".
        capStr.append(cap.getPlayerControllerCap()).append(";")
                .append(crlf());
        return capStr.toString();
    }

    /**
     * Builds a common response.
     *
     * @param message The message to be replied
     * @param status  Replied status
     * @return resp
     */
    public static String encapCommonResponse(RtspMessage message,
            String status) {
        // The sequence number is looked up only under the lower-case key "cseq"; if the header map
        // holds it under any other key, the number stays 0.
        Map<String, String> headers = message.getHeaders();
        String cseqStr = headers.get("cseq");
        // With no cseq header the number stays 0, so a "Cseq: 0" line is still written.
        int cseq = 0;
        if (cseqStr != null) {
            cseq = RtspMessage.parseIntSafe(cseqStr.trim());
        }
        HiSightLog.error(RtspEncoder.TAG, "cseqStr =" + cseqStr);
        StringBuilder sb = new StringBuilder();
        sb.append("RTSP/1.0 ").append(status).append(crlf());
        sb.append("Date: ").append(currentDate()).append(crlf());
        // The Cseq line is left out only when the number is negative, which can happen only
        // through the value returned by parseIntSafe.
        sb.append(cseq >= 0 ? "Cseq: " + cseq + crlf() : "");
        sb.append("").append("");
        // This empty line ends the headers, and the response carries no body.
        sb.append(crlf());
        sb.append("");
        String resp = sb.toString();
        HiSightLog.error(RtspEncoder.TAG, "encapCommonResponse resp.");
        return resp;
    }

    /**
     * encapDefaultResponse.
     *
     * @param message The message to be replied
     * @param status  Replied status
     * @param params  parameters
     * @param content content
     * @return resp
     */
    public static String encapDefaultResponse(RtspMessage message,
            String status, String params, String content) {
        // A null message gives a null response instead of an exception.
        if (message == null) {
            return null;
        }
        Map<String, String> headers = message.getHeaders();
        String cseqStr = headers.get("cseq");
        int cseq = 0;
        if (cseqStr == null) {
            HiSightLog.debug(RtspEncoder.TAG, "cseq is null");
        } else {
            // Every space in the header value is removed, not just those at the ends, so "1 2"
            // becomes 12.
            cseq = RtspMessage.parseIntSafe(cseqStr.replace(" ", ""));
        }

        // A null or empty content gives length 0, and then both Content-Type and Content-Length
        // are left out.
        int cLength = 0;
        if (content != null) {
            cLength = content.length();
        }
        StringBuilder sb = LogMessages.newBuilderConcat("RTSP/1.0 ", status);
        sb.append(crlf());

        sb.append(cseq >= 0 ? LogMessages.concatStringInt("Cseq: ", cseq).append(crlf())
                .toString() : "");

        // params is inserted as-is and followed by CRLF, so it must be header text without its own
        // final line ending.
        sb.append(params).append(crlf());

        sb.append(cLength > 0 ? LogMessages
                .newBuilderFrom("Content-Type: text/parameters").append(crlf())
                .toString() : "");
        sb.append(cLength > 0 ? LogMessages
                .concatStringInt("Content-Length: ", cLength)
                .append(crlf()).toString() : "");
        sb.append(crlf());

        // The body is appended without a trailing CRLF, so Content-Length matches it exactly;
        // content "a: 1\r\n" gives Content-Length: 6.
        sb.append(content == null ? "" : content);
        String resp = sb.toString();
        HiSightLog.error(RtspEncoder.TAG, "Sending default response.");
        return resp;
    }

    /**
     * encapGetParamResponse.
     *
     * @param message RtspMessage
     * @param status  status
     * @param vtpFlag vtpFlag
     * @param cap     SessionCapabilities capability
     * @return resp
     */
    public static String encapGetParamResponse(RtspMessage message,
            String status, boolean vtpFlag, SessionCapabilities cap) {
        // The body is collected first so that its length is known when the headers are written.
        StringBuilder content = new StringBuilder(16);
        Map<String, String> headers = message.getHeaders();
        String cseqStr = headers.get("cseq");
        int cseq = 0;
        if (cseqStr != null) {
            cseq = RtspMessage.parseIntSafe(cseqStr.trim());
        }

        // Each block checks whether the request's unmatched names contain a parameter name. The
        // order of these checks fixes the order of lines in the body, whatever order the request
        // used.
        if (message.getUnmatched().contains(
                "his_version")) {
            content.append("his_version").append(": ")
                    .append(cap.getScale()).append(crlf());
        }

        if (message.getUnmatched().contains(
                "his_video_formats")) {
            String value = encapVideoFormats(cap);
            content.append(value);
        }

        if (message.getUnmatched().contains(
                "his_audio_codecs")) {
            content.append("his_audio_codecs")
                    .append(": ").append(cap.getAudioCodecs()).append(crlf());
        }

        if (message.getUnmatched().contains(
                "his_uibc_capability")) {
            encapUibcCapability(content, cap);
        }

        if (message.getUnmatched().contains(
                "his_vtp")) {
            HiSightLog.debug(RtspEncoder.TAG, LogMessages.newBuilderFrom(
                    "encapGetParamResponse support vtp flag ")
                    .append(cap.getVtpFlag()).toString());
            // A his_vtp line is written only when the capability flag is non-zero; a flag of 1
            // gives "supported" and any other non-zero value, such as 2, gives "supportAV".
            if (cap.hasVtp()) {
                content.append("his_vtp")
                        .append(": ")
                        .append(cap.getVtpFlag() == 1 ? "supported"
                                : "supportAV")
                        .append(crlf());
            }
        }

        if (message.getUnmatched().contains(
                "his_feature")) {
            encapFeatureSet(content, cap);
        }

        if (message.getUnmatched()
                .contains("his_network_config")) {
            String value = encapNetworkConfig(cap);
            content.append(value);
        }

        if (message.getUnmatched().contains(
                "his_player_controller_capability")) {
            // The helper returns null when no capability string is set, and in that case the
            // requested name gets no line.
            String value = encapPlayerControllerCap(cap);
            if (value != null) {
                content.append(value);
            }
        }

        if (message.getUnmatched().contains(
                "his_media_capability")) {
            String value = encapMediaCapability(cap);
            if (value != null) {
                content.append(value);
            }
        }

        // The length is taken before the CRLF added after the body. If only his_version was asked
        // for with scale 1.0, the body "his_version: 1.0\r\n" is 18 characters, so the header
        // reads Content-Length: 18.
        int cLength = content.length();

        StringBuilder resp = LogMessages.newBuilderConcat("RTSP/1.0 ", status);
        resp.append(crlf());
        resp.append(cseq >= 0 ? LogMessages.concatStringInt("Cseq: ", cseq).append(crlf())
                .toString() : "");

        // If no requested name produced a line, cLength is 0 and both content headers are left
        // out, but the empty line and the final CRLF are still written.
        resp.append(cLength > 0 ? LogMessages
                .newBuilderFrom("Content-Type: text/parameters").append(crlf())
                .toString() : "");
        resp.append(cLength > 0 ? LogMessages
                .concatStringInt("Content-Length: ", cLength).append(crlf())
                .toString() : "");
        resp.append(crlf());

        resp.append(content.toString()).append(crlf());
        return resp.toString();
    }

    /**
     * Builds an ANNOUNCE request.
     *
     * @param encryptlist encryptlist
     * @param cseq        RTSPOption number
     * @param version     version
     * @return StringBuilder
     */
    public static String encapAnnounceRequest(String encryptlist, int cseq,
            int version) {
        // The body is a single CRLF-ended line: "encrypt_description:
        // encrypt_list=<list>;version=<n>".
        StringBuilder contentBody = new StringBuilder(16);
        contentBody.append("encrypt_description").append(": ");
        contentBody.append("encrypt_list=")
                .append(encryptlist).append(";");
        contentBody.append("version=").append(version);
        contentBody.append("\r\n");

        StringBuilder sBuilder = new StringBuilder(16);

        sBuilder.append("ANNOUNCE * RTSP/1.0");
        sBuilder.append("\r\n");// 添加\r\n
        sBuilder.append("CSeq: ").append(cseq);
        LogMessages.appendFour(sBuilder, "\r\n", "Content-Type: text/parameters", "\r\n", "Content-Length: ");

        // Unlike the other builders, this length includes the body's own CRLF. A list "aes" with
        // version 1 gives a body of 49 characters, so the header reads Content-Length: 49.
        sBuilder.append(contentBody.length());
        sBuilder.append("\r\n");
        sBuilder.append("\r\n");
        sBuilder.append(contentBody);

        HiSightLog.debug(RtspEncoder.TAG,
                "sendAnnounce option request.");
        return sBuilder.toString();
    }

    /**
     * Writes "generic_cap_list=" followed by the entries joined with ", " and ended by ";". The
     * list ["Mouse", "Keyboard"] gives "generic_cap_list=Mouse, Keyboard;", and an empty list
     * gives "generic_cap_list=;".
     */
    private static void appendGenericCapList(StringBuilder sb2, SessionCapabilities cap) {
        sb2.append("generic_cap_list=");
        int listSize = cap.getGenericCapList().size();
        for (int i = 0; i < listSize; i++) {
            String str = cap.getGenericCapList().get(i);
            HiSightLog.debug(RtspEncoder.TAG, "Encap generic str is " + str);
            sb2.append(str);
            // No separator is written after the last index, so the list never ends with ", ".
            String sep = i == listSize - 1 ? "" : ", ";
            sb2.append(sep);
        }
        sb2.append(";");
    }

    /**
     * A new formatter is created on each call, so no SimpleDateFormat instance is shared between
     * callers. Locale.ENGLISH keeps the AM/PM marker and the weekday name in English whatever the
     * device locale is, and the time is shown in the default time zone.
     */
    private static String currentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss aa EE",
                Locale.ENGLISH);
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * M9 request String
     *
     * @param cseq RTSPOption number
     * @param uri  URI
     * @return M9Option
     */
    public static String encapPauseRequest(int cseq, String uri) {
        // Carries only a CSeq header, with no Date line, and ends with the empty line.
        StringBuilder mPause = new StringBuilder(16);
        mPause.append("PAUSE ").append(uri).append(" RTSP/1.0")
                .append(crlf());
        mPause.append("CSeq: ").append(cseq).append(crlf());
        mPause.append(crlf());
        String requestM9 = mPause.toString();
        HiSightLog.debug(RtspEncoder.TAG, "encapPauseRequestM9 request.");
        return requestM9;
    }

    /**
     * M10 request String encapPlayOption
     *
     * @param cseq       RTSPOption number
     * @param uri        URI
     * @param rtpPortNum RTP ports
     * @return M10Option
     */
    public static String encapPlayRequest(int cseq, String uri,
            int rtpPortNum) {
        StringBuilder mPlay = new StringBuilder(16);
        // An empty uri is replaced by " *", which brings its own space, giving "PLAY *"; otherwise
        // the space is appended here and the result is "PLAY <uri>".
        int uriLength = uri.length();
        mPlay.append("PLAY");
        if (uriLength > 0) {
            mPlay.append(" ");
        } else {
            uri = " *";
        }
        mPlay.append(uri).append(" RTSP/1.0").append(crlf());
        mPlay.append("CSeq: ").append(cseq).append(crlf());
        // The two CRLFs end the Transport header line and then the header block.
        mPlay.append("Transport: RTP/AVP/UDP;unicast;client_port=")
                .append(rtpPortNum).append(crlf()).append(crlf());
        String requestM10 = mPlay.toString();
        HiSightLog.debug(RtspEncoder.TAG, "encapPlayOption request.");
        return requestM10;
    }

    private static String encapMediaCapability(SessionCapabilities cap) {
        HiSightLog.info(RtspEncoder.TAG, LogMessages.newBuilderFrom(
                "setMediaCapability in, media capability: ")
                .append(cap.getMediaCapability()).toString());

        // Returns null when no media capability is set, so the caller leaves the line out.
        if (cap.getMediaCapability() == null) {
            HiSightLog.warn(RtspEncoder.TAG, "set media capability failed.");
            return null;
        }

        StringBuilder capStr = LogMessages
                .newBuilderFrom("his_media_capability: ");
        capStr.append(cap.getMediaCapability()).append(";").append(crlf());
        return capStr.toString();
    }

    /**
     * Uses the same format as the generic list, for example "hidc_cap_list=Keyboard, Mouse;", and
     * gives "hidc_cap_list=;" when the list is empty.
     */
    private static void appendHidcCapList(StringBuilder sb, SessionCapabilities cap) {
        // hidc_cap_list
        sb.append("hidc_cap_list=");
        int listSize = cap.getHidcCapList().size();
        for (int i = 0; i < listSize; i++) {
            String str = cap.getHidcCapList().get(i);

            HiSightLog.debug(RtspEncoder.TAG, "Encap hidc str is " + str);
            sb.append(str);
            String sep = i == listSize - 1 ? "" : ", ";
            sb.append(sep);
        }
        sb.append(";");
    }

    /**
     * M11 request String
     *
     * @param cseq    RTSPOption number
     * @param uri     URI
     * @param trigger trigger
     * @return M11Option encapSetParamM11
     */
    public static String encapSetParamRequest(int cseq, String uri,
            int trigger) {
        // Sends a bare trigger number in its own header, so a trigger of 5 gives "Trigger: 5",
        // followed by the empty line.
        StringBuilder mParam = new StringBuilder(16);
        mParam.append("SET_PARAMETER ").append(uri).append(" RTSP/1.0")
                .append(crlf());
        mParam.append("CSeq: ").append(cseq).append(crlf());
        mParam.append("Trigger: ").append(trigger).append(crlf())
                .append(crlf());

        String requestM11 = mParam.toString();
        HiSightLog.debug(RtspEncoder.TAG, "encapSetParamM11 request.");
        return requestM11;
    }

    /**
     * This line is always produced when it is requested, even when the frequency is 0, which gives
     * "his_network_config: wifi_frequency=0;".
     */
    private static String encapNetworkConfig(SessionCapabilities cap) {
        HiSightLog.debug(RtspEncoder.TAG,
                LogMessages.newBuilderFrom("set network configuration data, WiFi frequency")
                        .append(cap.getWifiFrequency()).toString());
        StringBuilder content = new StringBuilder("his_network_config: ");
        content.append("wifi_frequency").append("=");
        content.append(cap.getWifiFrequency()).append(";");
        content.append(crlf());
        return content.toString();
    }

    /**
     * Uses the same joining rule as the generic and hidc lists: entries separated by ", " and
     * ended by ";".
     */
    private static void appendVendorCapList(StringBuilder sb2, SessionCapabilities cap) {
        // vendor_cap_list
        sb2.append("vendor_cap_list=");
        int listSize = cap.getVendorCapList().size();
        for (int i = 0; i < listSize; i++) {
            String str = cap.getVendorCapList().get(i);
            HiSightLog.debug(RtspEncoder.TAG, "Encap vendor str is " + str);
            sb2.append(str);
            String sep = i == listSize - 1 ? "" : ", ";
            sb2.append(sep);
        }
        sb2.append(";");
    }

    /**
     * encapVideoFormats
     *
     * @param cap Capability
     * @return cbuff.toString()
     */
    private static String encapVideoFormats(SessionCapabilities cap) {
        // Each field is written as a name, a space and a value, and fields are separated by ";".
        // The last field, height, has no ";" after it, so the default capabilities end with "width
        // 1920;height 720" and then CRLF.
        StringBuilder cbuff = new StringBuilder(16);
        cbuff.append("his_video_formats: ");
        cbuff.append("codecs").append(" ");
        cbuff.append(cap.getCodecs()).append(";");
        cbuff.append("fps").append(" ");
        cbuff.append(cap.getFps()).append(";");
        cbuff.append("gop").append(" ");
        cbuff.append(cap.getGop()).append(";");
        cbuff.append("bitrate").append(" ");
        cbuff.append(cap.getBitrate()).append(";");
        cbuff.append("vbr-min").append(" ");
        cbuff.append(cap.getVbrMin()).append(";");
        cbuff.append("vbr-max").append(" ");
        cbuff.append(cap.getVbrMax()).append(";");
        cbuff.append("dpi").append(" ");
        cbuff.append(cap.getDpi()).append(";");
        cbuff.append("scr-w").append(" ");
        cbuff.append(cap.getScrWidth()).append(";");

        cbuff.append("scr-h").append(" ");
        cbuff.append(cap.getScrHeight()).append(";");
        cbuff.append("width").append(" ");
        cbuff.append(cap.getWidth()).append(";");

        cbuff.append("height").append(" ");
        cbuff.append(cap.getHeight());

        cbuff.append(crlf());

        HiSightLog.debug(RtspEncoder.TAG, "set video format, width " + cap.getWidth() + ", height " + cap.getHeight());
        return cbuff.toString();
    }

    private static void encapUibcCapability(StringBuilder content, SessionCapabilities cap) {
        // When UIBC is off, or neither generic nor HIDC input is enabled, nothing at all is
        // appended, so the requested name gets no line in the body.
        if (!cap.isUibcSupported()) {
            HiSightLog.error(RtspEncoder.TAG, "encapUibc not support uibc.");
            return;
        }

        if (!cap.isGenericSupported() && !cap.isHidcSupported()) {
            HiSightLog.error(RtspEncoder.TAG, "encapUibc inner error.");
            return;
        }

        content.append("his_uibc_capability").append(": ");

        // input_category_list
        content.append("input_category_list").append("=");
        String str = "";
        // Both input kinds give "GENERIC/HIDC", generic only gives "GENERIC", and HIDC only gives
        // "HIDC". The category field is always closed with ";".
        if (cap.isGenericSupported() && cap.isHidcSupported()) {
            str = "GENERIC/HIDC";
            content.append(str);
        } else if (cap.isGenericSupported()) {
            str = "GENERIC";
            content.append(str);
        } else if (!cap.isHidcSupported()) {
            HiSightLog.error(RtspEncoder.TAG, LogMessages.newBuilderFrom(
                    "encapUibc support generic ").append(cap.isGenericSupported())
                    .append("support hidc").append(cap.isHidcSupported()).toString());
        } else {
            str = "HIDC";
            content.append(str);
        }
        content.append(";");

        // The lists follow in a fixed order: generic, then HIDC, then vendor. The vendor list
        // depends only on its own flag, not on the category. Generic input with ["Mouse"] alone
        // gives "his_uibc_capability: input_category_list=GENERIC;generic_cap_list=Mouse;" and
        // then CRLF.
        if (cap.isGenericSupported()) {
            appendGenericCapList(content, cap);
        }

        if (cap.isHidcSupported()) {
            appendHidcCapList(content, cap);
        }

        if (cap.isVendorSupported()) {
            appendVendorCapList(content, cap);
        }

        content.append("\r\n");
    }

    private static void encapFeatureSet(StringBuilder content, SessionCapabilities cap) {
        HiSightLog.debug(RtspEncoder.TAG, "encap his_feature ");
        content.append("his_feature").append(": ");
        content.append("input_feature_set").append("=");
        // The feature set is walked with an iterator, so the separator depends on hasNext and no
        // ", " follows the last value. Since the set is a HashSet, the values come out in its
        // iteration order, not the order they were added. An empty set gives
        // "input_feature_set=;".
        for (Iterator<Integer> it = cap.getFeatureSet().iterator(); it.hasNext(); ) {
            String str = it.next().toString();
            HiSightLog.debug(RtspEncoder.TAG, "Encapsulate feature set " + str);
            content.append(str);
            String sep = it.hasNext() ? ", " : "";
            content.append(sep);
        }
        content.append(";");

        content.append("\r\n");
    }

}
