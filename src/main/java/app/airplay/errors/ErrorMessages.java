/*
 * Turns a numeric AirPlay licensing or activation error code into a readable English message,
 * choosing the table by `ShareConfig.get_airplayVersion()`. Version 0 with codes from 9189 up, and
 * version 1 with codes above 10000, are both looked up by their offset from 10000. Every other
 * combination falls through to `getErrorMessage2`, which matches the raw code instead.
 */
package app.airplay.errors;

import com.quatetor.api.common.ShareConfig;

import app.text.LogMessages;

public class ErrorMessages {
    public static String getErrorMessage(int errorCode) {
        String result = "detect MAC address error.";
        // Version 0 with codes from 9189 up gives offsets from -811 upward, so only negative
        // offsets have named messages here; 9797 gives -203, "illegal license.", while 10205 gives
        // 205 and reaches the default.
        if (ShareConfig.get_airplayVersion() == 0 && errorCode >= 9189) {
            switch (errorCode - 10000) {
                case -703 -> result = "the number of authorization code device registrations has reached the maximum.";
                case -208 -> result = "apply for license without SDK initialization.";
                case -207 -> result = "wrong user code used to apply for license.";
                case -206 -> result = "failed to verify MAC address.";
                case -205 -> result = "unknown error.";
                case -204 -> result = "invalid license.";
                case -203 -> result = "illegal license.";
                // Offsets -202 and -102 share one message, as do -201 and -101 on the next line.
                case -202, -102 -> result = "unable to get hardware information.";
                case -201, -101 -> result = "unable to get mac address.";
                case -109 -> result = "detect empty license.";
                case -108 -> result = "detect other errors.";
                case -107 -> result = "license resolution error.";
                case -106 -> result = "detection timeout.";
                case -105 -> result = "test SDK type error.";
                case -104 -> result = "detect hardware information error.";
                case -103 -> result = "detect MAC address error.";
                // Unmatched offsets are reported as the "airplay errcode=" prefix joined with the
                // offset, not the raw code.
                default -> result = LogMessages.joinStringInt("airplay errcode=", (errorCode - 10000));
            }
            return result;
        }
        // Reached for version 0 with codes below 9189, for version 1 with codes up to 10000, and
        // for any other version, always passing the unshifted code.
        if (ShareConfig.get_airplayVersion() != 1 || errorCode <= 10000) {
            return getErrorMessage2(errorCode);
        }
        // Here the version is 1 and the code is above 10000, so offsets are positive; 10205 gives
        // 205, "used up."
        switch (errorCode - 10000) {
            case 100 -> result = "usercode or mac address is empty.";
            case 101 -> result = "unable to get mac address.";
            case 102 -> result = "detect MAC address error.";
            case 103 -> result = "failed to access the server.";
            case 104 -> result = "the server returned an error.";
            case 105 -> result = "illegal LICENSE.";
            case 106 -> result = "detect SN error.";
            case 201 -> result = "mac address is empty.";
            case 202 -> result = "activation code is empty.";
            case 203 -> result = "not purchased.";
            case 204 -> result = "disabled.";
            case 205 -> result = "used up.";
            case 206 -> result = "blacklist exception.";
            case 207 -> result = "airplay activate times too many.";
            case 300 -> result = "7102 port occupied.";
            case 301 -> result = "7000/7100 port occupied.";
            case 302 -> result = "Web service startup failed.";
            case 303 -> result = "dnssd initialization failed.";
            case 304 -> result = "dnssd registration service failed.";
            default -> result = LogMessages.joinStringInt("airplay errcode=", (errorCode - 10000));
        }
        return result;
    }

    /**
     * Matches raw codes 98 to 120. Codes 98 and 99 report activation successes, and any other code
     * yields "unknown error."
     */
    private static String getErrorMessage2(int code){
        switch((code)) {
            case 100 -> { return "invalid mac address.";}
            case 101 -> { return "request server is error.";}
            case 102 -> { return "invalid activate code.";}
            case 103 -> { return "maximum number of uses or has been used.";}
            case 104 -> { return "parse data error.";}
            case 105 -> { return "activate code no match.";}
            case 106 -> { return "mac address no match.";}
            case 107 -> { return "checked no activation.";}
            case 108 -> { return "airplay activate code no match.";}
            case 109 -> { return "server is busy.";}
            case 110 -> { return "no network.";}
            case 111 -> { return "have activated before.";}
            case 112 -> { return "no airplay license.";}
            case 113 -> { return "has been forbidden.";}
            case 114 -> { return "unactivate mirror server.";}
            case 115 -> { return "screensplit demoted limit.";}
            case 116 -> { return "whiteboard demoted limit.";}
            case 117 -> { return "linedisplay demoted limit.";}
            case 118 -> { return "googlecast demoted limit.";}
            case 119 -> { return "airplay no exist.";}
            case 120 -> { return "connection aborted.";}

            case 98 -> { return "free activation success.";}
            case 99 -> { return "trial activation success.";}
            default -> { return "unknown error.";}
        }
    }
}
