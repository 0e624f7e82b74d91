/*
 * Static helpers that pack numbers, strings, IPv4 addresses and floats into byte arrays at a given
 * offset and read them back. They also cover Java serialization to and from bytes, whole-file
 * reads and writes, URL encoding and single-bit access. Two byte orders coexist here. Methods
 * named with "bytes2" or "2Bytes", plus intToByte and byteToInt, are little-endian (lowest byte
 * first), while byte2Long and long2Byte are big-endian, so data must be read back with the partner
 * of the method that wrote it. The offset-based methods do no bounds checks, so callers must leave
 * enough room past the offset.
 */
package com.quatetor.common.utils;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {

    /**
     * Reads the first eight bytes little-endian, so byte i lands in bits 8*i upward and
     * {1,0,0,0,0,0,0,0} gives 1. The cast to long before shifting is what keeps the bits of shifts
     * of 32 and above.
     */
    public static long bytes2Long(byte[] bArr) {
        long j = 0;
        for (int i = 0; i < 8; i++) {
            j |= (long) (bArr[i] & 0xff) << (i * 8);
        }
        return j;
    }

    // 小端序：高位字节在后
    public static long bytes2Long(byte[] b, int offset) {
        // Walks from the last byte down and shifts the result left eight bits each step, so
        // b[offset+7] ends as the top byte and b[offset] as the bottom. This matches bytes2Long on
        // the same eight bytes.
        long temp = 0;
        long res = 0;
        for (int i = 7; i >= 0; i--) {
            res <<= 8;
            temp = b[i + offset] & 0xff;
            res |= temp;
        }
        return res;
    }

    /**
     * Big-endian counterpart that puts byte 0 in the top eight bits, so {0,0,0,0,0,0,1,0} gives
     * 256. It pairs with long2Byte.
     */
    public static long byte2Long(byte[] bArr) {
        long j = 0;
        for (int i = 0; i < 8; i++) {
            j |= (long) (bArr[i] & 0xff) << (8 * (7 - i));

        }
        return j;
    }

    public static long byte2Long(byte[] bArr, int offset) {
        long j = 0;
        for (int i = 0; i < 8; i++) {
            j |= (long) (bArr[i + offset] & 0xff) << (8 * (7 - i));

        }
        return j;
    }

    /**
     * Writes n big-endian into b[offset..offset+7]. The arithmetic shift does no harm because each
     * byte is masked to eight bits.
     */
    public static void long2Byte(byte[] b, int offset, long n) {
        for (int i = 0; i < 8; i++) {
            b[i + offset] = (byte) ((n >> (8 * (7 - i))) & 0xffL);
        }
    }

    public static byte[] long2Byte(long n) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) ((n >> (8 * (7 - i))) & 0xffL);
        }
        return b;
    }

    /**
     * Copies the platform-charset bytes of str into a fixed field of len bytes, cutting longer
     * strings and zero-padding shorter ones, so "ab" with len 4 becomes 'a','b',0,0. A null or
     * empty string leaves the field untouched rather than zeroing it.
     */
    public static void strToByte(byte[] b, int offset, int len, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        int min = Math.min(str.getBytes().length, len);
        System.arraycopy(str.getBytes(), 0, b, offset, min);
        // Padding starts at the string's encoded length, so this loop does nothing when the string
        // is longer than len.
        for (int i = str.getBytes().length; i < len; i++) {
            b[offset + i] = 0x00;
        }
    }

    /**
     * Reads a zero-terminated UTF-8 string from a field of at most len bytes; the scan stops at
     * the first 0, so bytes after it are ignored. It returns null if the scan or decoding throws,
     * for example when the field runs past the array.
     */
    public static String byteToStr(byte[] b, int offset, int len) {
        String temp = null;
        try {
            int length = 0;
            for (int i = 0; i < len; i++) {
                if (b[offset + i] == 0) {
                    break;
                }
                length++;
            }
            temp = new String(b, offset, length, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return temp;
    }

    public static void ip4ToByte(byte[] b, int offset, int len, String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        String s[] = ip.split("\\.");
        if (s.length != 4) {
            return;
        }
        if (len == 4) {
            b[offset + 0] = (byte) (Integer.parseInt(s[0]) & 0xff);
            b[offset + 1] = (byte) (Integer.parseInt(s[1]) & 0xff);
            b[offset + 2] = (byte) (Integer.parseInt(s[2]) & 0xff);
            b[offset + 3] = (byte) (Integer.parseInt(s[3]) & 0xff);
        }
    }

    /**
     * Masks each byte with 0xff so a stored -56 prints as 200. It returns an empty string when len
     * is not 4.
     */
    public static String byteToIp4(byte[] b, int offset, int len) {
        String ip = "";

        if (len == 4) {
            ip = ip + (b[offset + 0] & 0xff) + ".";
            ip = ip + (b[offset + 1] & 0xff) + ".";
            ip = ip + (b[offset + 2] & 0xff) + ".";
            ip = ip + (b[offset + 3] & 0xff);
        }
        return ip;
    }


    // 小端序：高位字节在后
    public static int bytes2Int(byte b[]) {
        // Requires exactly four bytes and returns 0 otherwise, so a zero result cannot tell a
        // wrong length from a stored zero. For example, {1,1,0,0} gives 257.
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        if (b.length != 4) return 0;
        for (int i = 3; i >= 0; i--) {
            res <<= 8;
            temp = b[i] & mask;
            res |= temp;
        }
        return res;
    }


    /**
     * 将容器内的数据转换成字节数组
     *
     * @param obj 序列化对象
     * @return 字节数组
     * @throws IOException 序列化失败
     */
    public static byte[] getBytesFromObject(Serializable obj) throws IOException {
        // Uses standard Java serialization. A null object yields null rather than an encoded null,
        // and a non-serializable member throws NotSerializableException.
        if (obj == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(out);
        oo.writeObject(obj);
        return out.toByteArray();
    }

    /**
     * 将字节数据转换成容器
     *
     * @param bytes 字节数组
     * @return 容器对象，数据为空则返回null
     * @throws IOException            读取失败
     * @throws ClassNotFoundException 容器不存在
     */
    public static Object getObjectFromBytes(byte[] bytes) throws IOException,
            ClassNotFoundException {
        // Both null and empty input give null, which mirrors the null result of
        // getBytesFromObject. The stored object's class must be loadable here, or
        // ClassNotFoundException propagates.
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    /**
     * 将字节数组转存至文件
     *
     * @param bytes    字节数组
     * @param fileName 保存文件路径
     * @return 保存的文件
     */
    public static File getFileFromBytes(byte[] bytes, String fileName) {
        // Writes the bytes to fileName, overwriting any existing content. Write errors are only
        // printed, so the returned File may not hold the data.
        BufferedOutputStream bos = null;
        File file = null;
        try {
            file = new File(fileName);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /**
     * 从文件中读取缓存数据到字节数组
     *
     * @param srcFile 读取文件路径
     * @return 字节数组, 失败则返回null
     */
    public static byte[] getBytesFromFile(File srcFile) {
        // Reads the whole file into memory through a 1000-byte buffer. Any IOException, including
        // a missing file, gives null.
        if (srcFile == null) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(srcFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            in.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the low len bytes of n little-endian, so 258 with len 2 becomes 2,1. Higher bytes are
     * dropped silently, and lengths other than 1, 2 and 4 write nothing.
     */
    public static void intToByte(byte[] b, int offset, int len, int n) {
        if (len == 1) b[offset + 0] = (byte) ((n >> (8 * 0)) & 0xff);
        else if (len == 2) {
            b[offset + 0] = (byte) ((n >> (8 * 0)) & 0xff);
            b[offset + 1] = (byte) ((n >> (8 * 1)) & 0xff);
        } else if (len == 4) {
            b[offset + 0] = (byte) ((n >> (8 * 0)) & 0xff);
            b[offset + 1] = (byte) ((n >> (8 * 1)) & 0xff);
            b[offset + 2] = (byte) ((n >> (8 * 2)) & 0xff);
            b[offset + 3] = (byte) ((n >> (8 * 3)) & 0xff);
        }
    }

    /**
     * Appends NUL characters until the encoded length reaches len, then returns the bytes. A
     * string already at or over len comes back at full length, not cut.
     */
    public static byte[] stringToBytes(String string, int len) {
        if (string == null) {
            return null;
        }
        while (string.getBytes().length < len) {// 如果字节数不够用\0补齐
            string = string.concat("\0");
        }
        byte[] target = string.getBytes();
        return target;
    }

    /**
     * Little-endian, so 260 becomes {4,1}.
     */
    public static byte[] short2Bytes(short n) {
        byte[] b = new byte[2];

        for (int i = 0; i < 2; i++) {
            b[i] = (byte) ((n >> (8 * i)) & 0xff);
        }
        return b;
    }

    /**
     * Returns 0 unless the array has exactly two bytes; {4,1} gives 260. A high byte of 0xff
     * yields a negative short because the compound assignment narrows the combined int.
     */
    public static short bytes2Short(byte[] bArr) {
        short s = 0;
        if (bArr.length != 2) return s;
        s |= (bArr[0] & 0xff) << (8 * 0);
        s |= (bArr[1] & 0xff) << (8 * 1);
        return s;
    }

    public static byte[] int2Bytes(int n) {
        byte[] b = new byte[4];

        b[0] = (byte) ((n >> (8 * 0)) & 0xff);
        b[1] = (byte) ((n >> (8 * 1)) & 0xff);
        b[2] = (byte) ((n >> (8 * 2)) & 0xff);
        b[3] = (byte) ((n >> (8 * 3)) & 0xff);
        return b;
    }

    public static byte[] long2Bytes(long n) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) ((n >> (i * 8)) & 0xffL);
        }
        return b;
    }

    public static void long2Bytes(byte[] b, int offset, long n) {
        for (int i = 0; i < 8; i++) {
            b[i + offset] = (byte) ((n >> (i * 8)) & 0xffL);
        }
    }

    /**
     * Inverse of intToByte, reading 1, 2 or 4 bytes little-endian; other lengths return 0. One-
     * and two-byte reads are unsigned, so 0xff reads as 255, while a four-byte read fills the sign
     * bit.
     */
    public static int byteToInt(byte[] b, int offset, int len) {
        int n = 0;

        if (len == 1) n = b[offset + 0] & 0xff;
        else if (len == 2) {
            n = (b[offset + 0] & 0xff) | ((b[offset + 1] & 0xff) << 8);
        } else if (len == 4) {
            n = (b[offset + 0] & 0xff) | ((b[offset + 1] & 0xff) << 8) | ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
        }
        return n;
    }

    /**
     * Reuses the little-endian int helpers on the raw IEEE 754 bits, so 1.0f (bits 0x3F800000)
     * becomes 0,0,-128,63.
     */
    public static byte[] float2Bytes(float value) {
        return int2Bytes(Float.floatToRawIntBits(value));
    }

    /**
     * Since bytes2Int returns 0 for a wrong length, an array of the wrong size reads as 0.0f.
     */
    public static float bytes2Float(byte[] bArr) {
        return Float.intBitsToFloat(bytes2Int(bArr));
    }

    public static float byteToFloat(byte[] b, int offset) {
        return Float.intBitsToFloat(byteToInt(b, offset, 4));
    }

    public static void floatToByte(byte[] b, int offset, float value) {
        intToByte(b, offset, 4, Float.floatToRawIntBits(value));
    }

    /**
     * Returns null when the charset name is not supported.
     */
    public static String strToUrl(String str, String code) {
        try {
            String enstr = URLEncoder.encode(str, code);
            return enstr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses two hex digits per byte, so "0aff" gives 10,-1. At most len bytes are filled and the
     * rest of the field is zeroed. A trailing odd digit is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static void hexStrToByte(byte[] b, int offset, int len, String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return;
        }
        int strLen = hexStr.length();
        int min = Math.min(strLen / 2, len);
        for (int i = 0; i < min; i++) {
            b[offset + i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }

        for (int i = min; i < len; i++) {
            b[offset + i] = 0x00;
        }
    }

    /**
     * Formats up to the first len elements like Arrays.toString, as signed values. An empty array
     * or a len of zero gives "[]".
     */
    public static String toString(byte a[], int len) {
        if (a == null) return "null";
        int iMax = Math.min(a.length, len) - 1;
        if (iMax == -1) return "[]";
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(a[i]);
            if (i == iMax) return b.append(']').toString();
            b.append(", ");
        }
    }

    /**
     * Prints how ByteBuffer stores the short 260 (0x0104). With the default big-endian order,
     * index 0 holds 1 and index 1 holds 4; after switching to little-endian they swap to 4 and 1.
     */
    public static void testBufferOrder() {
        System.out.println("当前系统字节顺序:ByteOrder.nativeOrder()=" + ByteOrder.nativeOrder());

        ByteBuffer buffer = ByteBuffer.allocate(20);
        System.out.println("当前默认的字节顺序buffer.order=" + buffer.order());

        buffer.putShort(0, (short) 260);
        byte storedByte = buffer.get(0);
        System.out.println("第0位:" +storedByte);
        storedByte = buffer.get(1);
        System.out.println("第1位:" +storedByte);

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        System.out.println("当前order=" + buffer.order());

        buffer.putShort(0, (short) 260);
        storedByte = buffer.get(0);
        System.out.println("第0位:" +storedByte);
        storedByte = buffer.get(1);
        System.out.println("第1位:" +storedByte);
    }

    /**
     * Counts pos from the least significant bit. The shift sign-extends, but masking with 1 keeps
     * the result at 0 or 1 for pos 0 to 7.
     */
    public static int getBit(byte b, int pos) {
        return (b >> pos) & 1;
    }

    /**
     * Any nonzero val sets the bit and zero clears it, so setBit(0, 3, 1) gives 8.
     */
    public static byte setBit(byte b, int pos, int val) {
        b = (byte) (((val == 0) ? (b & ~(1 << pos)) : (b | (1 << pos))));
        return b;
    }

    public static void main(String[] args) {
    }
}
