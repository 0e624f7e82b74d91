/*
 * Converts strings or bytes to and from Base64 with the JDK MIME coder, builds the MD5 hex digest
 * of a string, and applies two fixed character transforms. Encoders strip whitespace so output is
 * one line, and decoders return null on null or undecodable input after printing the error. The
 * OEM name pair reorders characters around a Base64 step so that encoding a 4-character name and
 * decoding the 5-character result give back the original.
 */
package com.quatetor.common.utils;

import java.security.MessageDigest;
import java.util.Base64;

public final class Base64Util {


    public static byte[] getBytesAfterDecode(String src) {
        byte[] decodBytes;
        if (src != null) {
            try {
                // The MIME decoder skips line separators and other characters outside the Base64
                // alphabet instead of failing on them.
                decodBytes = Base64.getMimeDecoder().decode(src);
                return decodBytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getValAfterDecode(String src) {
        if (src != null) {
            String decodStr;
            try {
                // The decoded bytes become text in the platform default charset.
                decodStr = new String(Base64.getMimeDecoder().decode(src));
                return decodStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getValAfterEncode(String src) {
        byte[] srcBytes = ((null == src) ? "" : src).getBytes();
        String encodStr = Base64.getMimeEncoder().encodeToString(srcBytes);
        // The MIME encoder breaks output into 76-character lines; removing whitespace joins them.
        encodStr = encodStr.replaceAll("\\s", "");
        return encodStr;
    }

    public static String getValAfterEncode(byte[] src) {
        byte[] srcBytes = ((null == src) ? "".getBytes() : src);
        String encodStr = Base64.getMimeEncoder().encodeToString(srcBytes);
        encodStr = encodStr.replaceAll("\\s", "");
        return encodStr;
    }

    public static String getOemNameAfterDecode(String OEMName) {
        String encDecodOemName = "";
        if (OEMName != null && OEMName.length() == 5) {
            encDecodOemName = OEMName.substring(4);
            OEMName = getValAfterDecode(OEMName.substring(0, 4));
            // The first four characters decode to three, e.g. "zwx" for an encoded "wxyz", and the
            // result is characters 1 to 2, then the saved fifth character, then character 0: "wx"
            // + "y" + "z".
            encDecodOemName = OEMName.substring(1, 3) + encDecodOemName + OEMName.substring(0, 1);
        }
        return encDecodOemName;
    }

    public static String getOemNameAfterEncode(String OEMName) {
        String encDecodOemName = OEMName;
        if (OEMName != null && OEMName.length() == 4) {
            // For "wxyz", the three single-byte characters "zwx" encode to exactly four Base64
            // characters with no padding, and "y" is appended, giving the five characters the
            // decoder expects; other lengths come back unchanged.
            encDecodOemName = getValAfterEncode(new StringBuilder().append(OEMName.substring(3, 4)).append(OEMName.substring(0, 2)).toString())
                    + OEMName.substring(2, 3);
        }
        return  encDecodOemName;
    }

    public static String md5(String val) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] strTemp = val.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte gives two hex digits and the mask drops sign extension, e.g.
                // byte 0xAB gives 'a' then 'b', so the result has 32 lowercase characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any failure, including a null val, returns null.
            return null;
        }
    }

    public static String  replaceChar(String val){
        String str = "";
        char c;
         val = val.replace("=","");
        for (int i =0; i < val.length(); i++) {
            c = val.charAt(i);
            // After '=' is removed, 'C'..'O' shift up by 3 and 'd'..'w' down by 3, e.g. "Cd="
            // becomes "Fa"; shifted capitals land in 'F'..'R', so the second test never shifts
            // them again.
            if (c > 'B' && c < 'P') c += 3;
            if (c > 'c' && c < 'x') c -= 3;
            str += c;
        }
        return str;
    }
}
