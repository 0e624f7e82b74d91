/*
 * Converts objects to UTF-8 JSON text and back with fastjson. Static helpers work on any object,
 * and the instance methods let a subclass serialize itself: toJson passes this, so the subclass's
 * fields are written.
 */
package com.quatetor.extra.multiscreen.remoting.protocol;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;

public class RemotingSerializable {
    private final static Charset utf8Charset = Charset.forName("UTF-8");

    public static <T> T decode(final byte[] data, Class<T> classOfT) {
        // A null array throws from the String constructor before any parsing.
        final String json = new String(data, utf8Charset);
        return fromJson(json, classOfT);
    }

    public static byte[] encode(final Object obj) {
        final String json = toJson(obj, false);
        // A null JSON string passes through as a null byte array instead of an exception.
        if (json != null) {
            return json.getBytes(utf8Charset);
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JSON.parseObject(json, classOfT);
    }

    public static String toJson(final Object obj, boolean prettyFormat) {
        return JSON.toJSONString(obj, prettyFormat);
    }

    public byte[] encode() {
        final String json = this.toJson();
        if (json != null) {
            return json.getBytes(utf8Charset);
        }
        return null;
    }

    public String toJson() {
        return toJson(false);
    }

    public String toJson(final boolean prettyFormat) {
        return toJson(this, prettyFormat);
    }
}
