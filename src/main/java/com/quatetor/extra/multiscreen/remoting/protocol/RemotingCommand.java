/*
 * Builds the remoting packet and moves it to and from big-endian bytes. The frame is flag(1),
 * length(4), type(1), code(2), opaque(4), then body, and length counts every byte after the first
 * five, which is 7 plus the body. encodeTobytes and decode are the matching pair. encodeHeader
 * writes only the 12-byte header plus extBody, though its length field also counts body. Each new
 * instance takes the next value of a shared counter as its opaque, and decode then overwrites it
 * with the value on the wire.
 */
package com.quatetor.extra.multiscreen.remoting.protocol;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class RemotingCommand {

    /**
     * Defaults to 0, so createRequestCommand yields a REQUEST_COMMAND without setting type.
     */
    private int type; // 0-request，1-response，2-oneway
    private int code; // code
    private int opaque; // 异步请求需要唯一id，判断是哪条请求返回的
    /**
     * Written unchanged as the first byte of every frame; decode keeps whatever flag arrives.
     */
    private byte flag = (byte) -1;
    private byte[] body; //消息体
    private byte[] extBody; // 扩展消息体，需要自行加解码

    public static final int REQUEST_COMMAND = 0;
    public static final int RESPONSE_COMMAND = 1;
    public static final int REQUEST_ONEWAY = 2;

    /**
     * Shared by all instances; AtomicInteger wraps to negative values after Integer.MAX_VALUE.
     */
    private static AtomicInteger opaqueGenerator = new AtomicInteger(0);

    /**
     * Every construction, including inside decode and clone, uses up one id.
     */
    protected RemotingCommand(){
        // 初始化拿到自增id
        opaque = opaqueGenerator.getAndIncrement();
    }

    public static RemotingCommand createRequestCommand(int code) {
        RemotingCommand cmd = new RemotingCommand();
        cmd.setCode(code);
        return cmd;
    }

    public static RemotingCommand createResponseCommand(int code) {
        RemotingCommand cmd = new RemotingCommand();
        cmd.setCode(code);
        cmd.setType(RESPONSE_COMMAND);
        return cmd;
    }

    /**
     * 此方法用于java nio编程解编码
     */
    public static RemotingCommand decode(final ByteBuffer buffer) {
        int index=0;
        RemotingCommand cmd = new RemotingCommand();
        // Reads from the buffer's current position and moves it forward, so the caller's buffer is
        // left just past this packet.
        byte flag = buffer.get();
        cmd.setFlag(flag);

        int length = buffer.getInt();
        index+=5;
        byte type = buffer.get();
        index+=1;
        cmd.setType(type);
        short code = buffer.getShort();
        index+=2;
        cmd.setCode(code);

        int opaque = buffer.getInt();
        index+=4;
        cmd.setOpaque(opaque);

        // The header is always 12 bytes, so index ends here whatever the steps above added.
        index=12;

        // length 不包含 flag 和 length 本身的 5 个字节
        int remain = length - (index-5);

        byte[] body = null;
        if(remain>0){
            // A frame whose body is not fully in the buffer fails here before any body bytes are
            // read.
            if(remain > buffer.remaining()){
                throw new BufferUnderflowException();
            }
            body = new byte[remain];
            buffer.get(body);
        }
        cmd.body=body;
        return cmd;
    }

    public static RemotingCommand decode(byte[] array, int offset, int length){
        // The wrapped buffer starts at offset and ends at offset + length, so decode reads the
        // packet from offset.
        return RemotingCommand.decode(ByteBuffer.wrap(array, offset, length));
    }

    /**
     * 此方法将int值按大端序放入bytes
     * @param bytes 字节序列
     * @param offset 放入bytes的开始索引
     * @param i 需要放入的int
     */
    public static void putInt(byte[] bytes, int offset, int i){
        //int占32位，但是byte只有8位。在取值的时候会做类型转换.且java默认都是大端序
        bytes[offset] = (byte)((i >> 24) & 0xff);
        // For i = 0x01020304 the bytes come out 01 02 03 04, most significant first.
        bytes[offset + 1] = (byte)((i >> 16) & 0xff);
        bytes[offset + 2] = (byte)((i >> 8) & 0xff);
        bytes[offset + 3] = (byte)((i >> 0) & 0xff);
    }

    public static void putLong(byte[] bytes, int offset, long l){
        bytes[offset] =  (byte)((l >> 56) & 0xff);
        bytes[offset + 1] =  (byte)((l >> 48) & 0xff);
        bytes[offset + 2] =  (byte)((l >> 40) & 0xff);
        bytes[offset + 3] =  (byte)((l >> 32) & 0xff);
        bytes[offset + 4] =  (byte)((l >> 24) & 0xff);
        bytes[offset + 5] =  (byte)((l >> 16) & 0xff);
        bytes[offset + 6] =  (byte)((l >> 8) & 0xff);
        bytes[offset + 7] =  (byte)((l >> 0) & 0xff);
    }

    public static void putShort(byte[] bytes, int offset, int s){
        // Only the low 16 bits of s are kept: 0x12345 writes 23 45.
        bytes[offset] =  (byte)((s >> 8) & 0xff);
        bytes[offset + 1] =  (byte)((s >> 0) & 0xff);
    }

    @Override
    public RemotingCommand clone() {
        // The copy gets a new opaque from the counter; flag and extBody keep their defaults, and
        // body is the same array, not a copy.
        RemotingCommand command = RemotingCommand.createRequestCommand(code);
        command.type = this.type;
        // 此处并未深拷贝实例数据
        command.body = this.body;
        return command;
    }

    public ByteBuffer encodeHeader() {
        // type(1) + code(2) + opaque(4)
        int length = 7;

        if (body != null) {
            // length counts body even though the buffer below never writes it.
            length += body.length;
        }
        /*
         * encode body
         */
        int bodyLength = 0;
        if(this.extBody!=null){
            bodyLength = this.extBody.length;
        }
        length += bodyLength;

       // Room for the 12 header bytes plus extBody only.
       ByteBuffer result = ByteBuffer.allocate(12+bodyLength);

        // flag,  1个字节
        result.put(flag);
        result.putInt(length);
        // type
        result.put((byte)type);
        // code
        result.putShort((short)code);
        // opaque
        result.putInt(opaque);

        if(bodyLength>0){
            result.put(extBody);
        }
        ((Buffer) result).flip();

        return result;
    }

    /*
     * Notice: all data use big endian
     * flag  -1
     * length
     * ...
     * ...
     * body
     */
    public byte [] encodeTobytes(){

        // type(1) + code(2) + opaque(4)
        int length = 7;

        // With a 3-byte body, length is 10 and the array is 15 bytes, with body copied to indexes
        // 12 to 14.
        if(body!=null){
            length += this.body.length;
        }
        /*
         * encode body
         */
        byte[] result = new byte[length+5];
        // flag,  1个字节
        result[0] = flag;

        // length
        putInt(result,1, length);
        // type
        result[5] = (byte)type;
        // code
        putShort(result, 6, code);
        // opaque
        putInt(result, 8, opaque);

        // 数据整体为: flag(byte)---length(int)---type(byte)---code(short)---opaque(int)---body
        if(body!=null){
            System.arraycopy(body, 0, result, 12, body.length);
        }

        return result;
    }


    public byte[] getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public byte[] getExtbody() {
        return this.extBody;
    }

    public byte getFlag() {
        return flag;
    }

    public int getOpaque() {
        return opaque;
    }

    public int getType() {
        return type;
    }

    public boolean isOneway() {
        return type == REQUEST_ONEWAY;
    }

    public boolean isResponseType() {
        return type == RESPONSE_COMMAND;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtbody(byte[] extbody) {
    this.extBody = extbody;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setOpaque(int opaque) {
        this.opaque = opaque;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Packet [code=" + code + ", type=" + type + ", opaque=" + opaque + "]";
    }

}
