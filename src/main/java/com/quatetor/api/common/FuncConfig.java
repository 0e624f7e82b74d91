package com.quatetor.api.common;

import com.quatetor.common.utils.ByteUtil;

/**
 * The function bits this receiver announces to senders, read from the built configuration: a
 * byte (funcListConfigByte) and an int of extended bits (funcExtListConfigInt).
 */
public final class FuncConfig {

    private FuncConfig() {
    }

    /**
     * The byte as an unsigned value, e.g. the default 0xAE gives 174.
     */
    public static int getFuncListConfigByteFinal() {
        return BuiltConfig.b(BuiltConfig.funcListConfigByte) & 0xFF;
    }

    public static int getFuncListConfigByteForPC() {
        return getFuncListConfigByteFinal();
    }

    public static byte getFuncListConfigByteForATV() {
        return BuiltConfig.b(BuiltConfig.funcListConfigByte);
    }

    public static int getFuncExtListConfigIntFinal() {
        return BuiltConfig.i(BuiltConfig.funcExtListConfigInt);
    }

    public static int getBitOfFuncListConfigByte(int bit) {
        return ByteUtil.getBit(BuiltConfig.b(BuiltConfig.funcListConfigByte), bit);
    }

    public static int getBitOfFuncExtListConfigInt(int bit) {
        return (getFuncExtListConfigIntFinal() >> bit) & 1;
    }
}
