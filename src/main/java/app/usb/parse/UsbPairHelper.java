/*
 * Parses text describing a USB device's interfaces to pick an interface position. It also maps
 * device and product id pairs to pairing type codes, which are kept only when listed in
 * SUPPORTED_PAPA_TYPES. Both methods are static and share no state except that public list. Both
 * log their results under the pair_task tag.
 */
package app.usb.parse;

import app.text.LogMessages;

import com.quatetor.common.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsbPairHelper {
    /**
     * A comma-separated list matched by exact string equality in getPapaType2. Codes that
     * getPapaType2 maps but that are absent here, such as 1301, 1302 and 12151, come out as 0.
     */
    public static String SUPPORTED_PAPA_TYPES = "1205,1206,1209,1304,1305,13040,13050,1307,1308,1216,1312,1601,1602,1603,13071,13081,12161,13121";

    public static int findUsbInterfaceId(String usbStr) {
        // Each interface match needs its endpoint list to be followed by another UsbInterface
        // entry or by ]], and DOTALL lets a match span line breaks. mName stops at the first
        // comma, so an interface whose name contains a comma is not matched.
        Pattern interfacePattern = Pattern.compile("UsbInterface\\[mId=(\\d+),mAlternateSetting=(\\d+),mName=([^,]+),mClass=(\\d+),mSubclass=(\\d+),mProtocol=(\\d+),mEndpoints=\\[(.*?)\\](?=\\s*(?:UsbInterface|\\]\\]))", Pattern.DOTALL);
        Pattern endpointPattern = Pattern.compile("UsbEndpoint\\[mAddress=(\\d+),mAttributes=(\\d+),mMaxPacketSize=(\\d+),mInterval=(\\d+)\\]");
        Matcher matcher = interfacePattern.matcher(usbStr);
        ArrayList interfaces = new ArrayList();
        // Digit groups go through Integer.parseInt, so a value beyond int range throws
        // NumberFormatException out of this method.
        while (matcher.find()) {
            int id = Integer.parseInt(matcher.group(1));
            int alternateSetting = Integer.parseInt(matcher.group(2));
            String name = matcher.group(3);
            int interfaceClass = Integer.parseInt(matcher.group(4));
            int subclass = Integer.parseInt(matcher.group(5));
            int protocol = Integer.parseInt(matcher.group(6));
            String endpointsStr = matcher.group(7);
            InterfaceInfo info = new InterfaceInfo(id, alternateSetting, name, interfaceClass, subclass, protocol);
            Matcher endpointMatcher = endpointPattern.matcher(endpointsStr);
            while (endpointMatcher.find()) {
                info.endpoints.add(new EndpointInfo(Integer.parseInt(endpointMatcher.group(1)), Integer.parseInt(endpointMatcher.group(2)), Integer.parseInt(endpointMatcher.group(3)), Integer.parseInt(endpointMatcher.group(4))));
            }
            interfaces.add(info);
        }
        int interfaceId = 0;
        int index = -1;
        // index always equals i when it is checked. The result is therefore the position, in parse
        // order, of the first interface named exactly HID Interface, not its mId; for example,
        // parsed names Vendor then HID Interface return 1. With no such name the loop leaves index
        // at the last position. With nothing parsed, index stays -1 and 0 is returned.
        for (int i = 0; i < interfaces.size(); i++) {
            index++;
            InterfaceInfo interfaceInfo = (InterfaceInfo) interfaces.get(i);
            if (interfaceInfo.interfaceName.equals("HID Interface")) {
                Iterator<EndpointInfo> it = interfaceInfo.endpoints.iterator();
                // walk the endpoints up to the first one with a 1024-byte max packet size
                while (it.hasNext() && it.next().maxPacketSize != 1024) {
                }
                if (index != -1) {
                    break;
                }
            }
        }
        LogMessages.logValue("getUsbInterfaceIdV2() index=", "" + index, "pair_task");
        if (index != -1) {
            interfaceId = index;
        }
        LogMessages.logValue("getUsbInterfaceIdV2() interfaceId=", "" + interfaceId, "pair_task");
        return interfaceId;
    }

    /**
     * Unmatched id pairs give 0, and so does a mapped code missing from SUPPORTED_PAPA_TYPES. For
     * example, 2172 with 5539 gives 13040, which is listed and returned. 260 with 7531 gives 1301,
     * which is not listed, so 0 is returned.
     */
    public static int getPapaType2(int deviceId, int productId) {
        int papa_type = 0;
        if (deviceId == 2168 && productId == 5538) {
            papa_type = 1205;
        } else if (deviceId == 2170 && productId == 5538) {
            papa_type = 1206;
        } else if (deviceId == 2175 && productId == 5538) {
            papa_type = 1209;
        } else if (deviceId == 260 && productId == 7531) {
            papa_type = 1301;
        } else if (deviceId == 2177 && productId == 5538) {
            papa_type = 1302;
        } else if (deviceId == 2172 && productId == 5538) {
            papa_type = 1304;
        } else if (deviceId == 2172 && productId == 5539) {
            papa_type = 13040;
        } else if (deviceId == 2173 && productId == 5538) {
            papa_type = 1305;
        } else if (deviceId == 2173 && productId == 5539) {
            papa_type = 13050;
        } else if (deviceId == 2176 && productId == 5538) {
            papa_type = 1601;
        } else if (deviceId == 2178 && productId == 5538) {
            papa_type = 1602;
        } else if (deviceId == 2179 && productId == 5538) {
            papa_type = 1603;
        } else if (deviceId == 2192 && productId == 5538) {
            papa_type = 1307;
        } else if (deviceId == 2193 && productId == 5538) {
            papa_type = 1308;
        } else if (deviceId == 2194 && productId == 5538) {
            papa_type = 1216;
        } else if (deviceId == 2195 && productId == 5538) {
            papa_type = 1312;
        } else if (deviceId == 2159 && productId == 5538) {
            papa_type = 12151;
        } else if (deviceId == 10384 && productId == 5538) {
            papa_type = 13071;
        } else if (deviceId == 10385 && productId == 5538) {
            papa_type = 13081;
        } else if (deviceId == 10386 && productId == 5538) {
            papa_type = 12161;
        } else if (deviceId == 10387 && productId == 5538) {
            papa_type = 13121;
        }
        // Concatenating with an empty string turns a null list into the text null, so no code
        // matches and the result is 0.
        String[] split = ("" + SUPPORTED_PAPA_TYPES).split(",");
        boolean isSupported = false;
        if (papa_type != 0 && split != null) {
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals("" + papa_type)) {
                    isSupported = true;
                    break;
                }
            }
        }
        // Supported and unsupported results log at different levels. The final log reports the
        // possibly zeroed code, with deviceId labelled PID and productId labelled VID.
        if (isSupported) {
            LogUtil.hi(false, "pair_task", LogMessages.newBuilderWithInt("isInSupportPairPapaTypes() papa_type=", papa_type, ", support=true, supportPairDeviceArr=").append(Arrays.toString(split)).toString());
        }
        if (!isSupported) {
            LogUtil.hw(false, "pair_task", LogMessages.newBuilderWithInt("isInSupportPairPapaTypes() papa_type=", papa_type, ", support=false, supportPairDeviceArr=").append(Arrays.toString(split)).toString());
        }
        if (!isSupported) {
            papa_type = 0;
        }
        LogUtil.hd(false, "pair_task", LogMessages.newBuilderWithTwoInts("getPapaType() papa_type=", papa_type, ", PID=", deviceId, ", VID=").append(productId).toString());
        return papa_type;
    }

    /**
     * Only the maximum packet size is kept; the other parsed endpoint values are accepted and
     * dropped.
     */
    static class EndpointInfo {
        int maxPacketSize;

        public EndpointInfo(int address, int attributes, int maxPacketSize, int interval) {
            this.maxPacketSize = maxPacketSize;
        }
    }

    /**
     * Only the interface name and endpoint list are kept; the id, class and other values are
     * discarded.
     */
    static class InterfaceInfo {
        String interfaceName;
        List<EndpointInfo> endpoints;

        public InterfaceInfo(int id, int alternateSetting, String interfaceName, int interfaceClass, int subclass, int protocol) {
            this.interfaceName = interfaceName;
            this.endpoints = new ArrayList<>();
        }
    }
}
