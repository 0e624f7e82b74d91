/*
 * Parses an H.264 sequence parameter set that follows an Annex B start code and reports the coded
 * and cropped frame size, the crop offsets and a frame rate. It also builds and reads SEI NAL
 * units of payload type 5 that carry a string. Every analyzeSps overload leads to parseSps, which
 * copies the SPS bytes and walks them with one SpsBit cursor through readBits and the Exp-Golomb
 * readers. Each read advances that shared cursor, so fields must be consumed in stream order.
 * Results go into arrays the caller supplies, not into the return value. The SEI builder and
 * reader share one layout: start code and type bytes, a length in 255-byte chunks, a 16-byte head,
 * the content, and a trailing 0x80.
 */
package com.quatetor.common.utils;

import android.util.Log;

public class H264SPSPaser {
    public static void main(String[] args) {
    }

    /**
     * The overloads differ only in which output arrays they pass: missing arrays become null and
     * the offset defaults to 0. frameInfo must be non-null with at least two slots, because
     * parseSps writes it without a check once it reaches the size fields.
     */
    public static int analyzeSps(byte[] sps, int[] frameInfo){
        return analyzeSps(sps,0, frameInfo,null,null);
    }

    public static int analyzeSps(byte[] sps, int[] frameInfo,int[] frameClip){
        return analyzeSps(sps,0, frameInfo,frameClip,null);
    }

    public static int analyzeSps(byte[] sps, int[] frameInfo,int[] frameClip,int[] renderInfo){
        return analyzeSps(sps,0, frameInfo,frameClip,renderInfo);
    }

    public static int analyzeSps(byte[] sps, int off, int[] frameInfo){
        return analyzeSps(sps,off, frameInfo,null,null);
    }

    public static int analyzeSps(byte[] sps, int off, int[] frameInfo,int[] frameClip){
        return analyzeSps(sps,off, frameInfo,frameClip,null);
    }

    /**
     * Returns 7 when an SPS was parsed. If the first unit is not an SPS it returns that unit's NAL
     * type, or 0 when there is no start code at off. It returns 0 if the copied header disagrees,
     * and -1 when parsing throws, for example when a truncated SPS moves the bit cursor past the
     * array.
     */
    public static int analyzeSps(byte[] sps, int off, int[] frameInfo,int[] frameClip,int[] renderInfo){
        int nal_type = 0;
        try{
            nal_type = parseSps(sps,off,frameInfo,frameClip,renderInfo);
        }catch (Exception e){
            nal_type = -1;
            // The stack trace is printed only when verbose logging is enabled for the "analyzeSps"
            // tag; otherwise the only sign of failure is the -1.
            if(Log.isLoggable("analyzeSps",Log.VERBOSE))e.printStackTrace();
        }
        return nal_type;
    }

    public static int getNalType(byte[] frame){
        return getNalType(frame,0);
    }

    /**
     * The NAL header follows the 3- or 4-byte start code; with no start code it reads the byte at
     * off itself. Masking with 0x1f keeps nal_unit_type, so 0x67 gives 7 and 0x06 gives 6.
     */
    public static int getNalType(byte[] frame, int off){
        return frame[off+findStartCodeLength(frame,off)] & 0x1f;
    }

    /**
     * len is the used length of the buffer and locates the trailing 0x80. The payload must begin
     * with the 16-byte head that getSei5WithContent writes, and that head is skipped.
     */
    public static byte[] getSei5ContentBytes(byte[] sei5Stream,int len){
        int off = 0;
        int startLen = findStartCodeLength(sei5Stream,off);
        if(startLen == 0)return null;
        off+=startLen;
        // The header must be NAL type 6 followed by a payload type byte of 5, or the result is
        // null.
        if((sei5Stream[off] & 0x1f)!=6)return null;
        off+=1;
        if(sei5Stream[off]!=0x05)return null;
        off+=1;
        if(sei5Stream[len-1]!=(byte)0x80)return null;
        int contentLen = 0;
        // The payload size is a run of 0xff bytes, each adding 255, ended by one byte below 255.
        // For example, the bytes 0xff then 0x3d give 255+61 = 316.
        while(true){
            contentLen += (sei5Stream[off] & 0xff);
            if(sei5Stream[off]==(byte)0xff){
                off+=1;
                continue;
            }
            off+=1;
            byte[] contentBytes = null;
            // The size includes the 16-byte head, so 316 leaves 300 content bytes, copied from
            // just past the head.
            if(contentLen>=16){
                contentLen -= 16;
                contentBytes = new byte[contentLen];
            }
            System.arraycopy(sei5Stream,off+16,contentBytes,0,contentBytes.length);
            return contentBytes;
        }
    }

    /**
     * Empty content maps to null, the same as a missing SEI. The bytes decode with the platform
     * default charset, which is also what getBytes uses when building.
     */
    public static String getSei5ContentString(byte[] sei5Stream,int len){
        byte[] contentBytes = getSei5ContentBytes(sei5Stream,len);
        return (contentBytes==null || contentBytes.length==0)?null:new String(contentBytes);
    }

    public static byte[] getSei5WithContent(String content){
        if(content==null || content.length()==0)return getSei5WithEmpty();
        byte[] magicBytes = new byte[]{0x00,0x00,0x00,0x01,0x06,0x05};
        byte[] sei5Head = new byte[]{1,2,3,4,1,2,3,4,1,2,3,4,1,2,3,4};

        // content.getBytes() uses the platform default charset, so the length counts bytes, not
        // characters.
        byte[] contentBytes = content.getBytes();
        int contentLen = sei5Head.length + contentBytes.length;
        // There is one 0xff byte per full 255 and then a remainder byte. For example, 300 content
        // bytes give contentLen 316 and an array of two: 0xff, then 61. A size of exactly 255
        // gives 0xff then 0, and the reader needs that 0 to stop its loop.
        byte[] keyLenContent = new byte[contentLen/255+1];
        int off = 0;
        while(contentLen>=255){
            keyLenContent[off] = (byte)0xff;
            contentLen-=255;
            off+=1;
        }
        keyLenContent[off] = (byte)contentLen;

        byte[] sei5WithContent = new byte[magicBytes.length+sei5Head.length+keyLenContent.length+contentBytes.length+1];
        System.arraycopy(magicBytes,0,sei5WithContent,0,magicBytes.length);
        // The head goes after the length bytes, so its offset depends on how many length bytes
        // were produced.
        System.arraycopy(sei5Head,0,sei5WithContent,magicBytes.length+keyLenContent.length,sei5Head.length);
        sei5WithContent[sei5WithContent.length-1] = (byte)0x80;

        off=magicBytes.length;
        contentLen=keyLenContent.length;
        // Copies the length bytes in right after the six leading bytes.
        while(contentLen>0){
            sei5WithContent[off] = keyLenContent[off-magicBytes.length];
            off+=1;
            contentLen-=1;
        }

        // Content starts after the leading bytes, the length bytes and the head, and ends just
        // before the trailing 0x80.
        off=magicBytes.length+sei5Head.length+keyLenContent.length;
        contentLen=0;
        while(contentLen<contentBytes.length){
            sei5WithContent[off] = contentBytes[contentLen];
            off+=1;
            contentLen+=1;
        }

        return sei5WithContent;
    }

    /**
     * Uses the same layout with no content. The single length byte 0x10 equals the 16-byte head
     * size, so getSei5ContentBytes returns an empty array and getSei5ContentString returns null.
     */
    public static byte[] getSei5WithEmpty(){
        return new byte[]{0x00,0x00,0x00,0x01,0x06,0x05,0x10,1,2,3,4,1,2,3,4,1,2,3,4,1,2,3,4,(byte)0x80};
    }

    /**
     * This is the bit cursor shared by all readers during one parseSps call; bitPos counts bits
     * from the start of the copied SPS.
     */
    static class SpsBit {
        int bitPos;
        SpsBit() {
            this.bitPos = 0;
        }
    }

    /**
     * Reads n bits, most significant first. For example, with three bits of 0x67 already consumed,
     * n=5 yields 00111 = 7. There is no length check, so reading past the array throws.
     */
    private static int readBits(int n, byte[] data, SpsBit bit) {
        int res = 0;
        for (int i = 0; i < n; i++) {
            res <<= 1;
            if ((data[bit.bitPos / 8] & (0x0080 >> (bit.bitPos % 8))) != 0)res += 1;
            bit.bitPos++;
        }
        return res;
    }


    /**
     * Maps the unsigned code k to a signed value: odd k gives (k+1)/2 and even k gives -k/2. So 3
     * gives 2, 4 gives -2 and 0 gives 0.
     */
    private static int readSignedExpGolomb(byte[] data, int len, SpsBit bit) {
        int ue = readUnsignedExpGolomb(data, len, bit);
        int se = (int) Math.ceil((ue / 2f));
        if (ue % 2 == 0) {
            se = -se;
        }
        return se;
    }

    /**
     * Counts leading zero bits, skips the terminating one bit, then reads that many bits as a
     * suffix. For example, 00101 gives zeros=2 and info=1, so the result is 4-1+1 = 4; a lone 1
     * gives 0. The zero scan stops at len bytes, but the suffix loop does not check the length.
     */
    private static int readUnsignedExpGolomb(byte[] data, int len, SpsBit bit) {
        int zeros = 0;
        while ((bit.bitPos < len * 8) && ((data[bit.bitPos / 8] & (0x0080 >> (bit.bitPos % 8))) == 0x0000)) {
            zeros++;
            bit.bitPos++;
        }
        bit.bitPos++;
        int info = 0;
        for (int i = 0; i < zeros; i++) {
            info <<= 1;
            if ((data[bit.bitPos / 8] & (0x0080 >> (bit.bitPos % 8))) != 0)info += 1;
            bit.bitPos++;
        }
        return (1 << zeros) - 1 + info;
    }

    /**
     * Only consumes the bits of one scaling list and discards the values. Once nextScale reaches
     * 0, no more deltas are read, so fewer than size entries may appear in the stream.
     */
    private static void skipScalingList(byte[] data, int len, SpsBit bit, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int delta_scale = readSignedExpGolomb(data, len, bit);
                nextScale = (lastScale + delta_scale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    /**
     * The SPS is parsed only if stream[off] begins a start code. The sps copy holds the NAL header
     * byte and the rest of the unit up to the next start code.
     */
    private static int parseSps(byte[] stream, int off, int[] frameInfo, int[] frameClip, int[] renderInfo) {
        int startPos = off + findStartCodeLength(stream, off);

        // Without a start code, startPos equals off and the result is 0, which callers cannot tell
        // apart from an unparsed unit.
        int nal_type = (startPos==off)?0:stream[startPos] & 0x1f;
        if(nal_type!=7)return nal_type;

        // the SPS ends right before the next start code, or at the end of the buffer
        int endPos = stream.length - 1;
        // The scan begins at the header byte, so the current start code is not matched again.
        for (int i = startPos; i < stream.length; i++) {
            if (findStartCodeLength(stream, i) > 0) {
                endPos = i - 1;
                break;
            }
        }
        if (endPos == 0) {
            return 0;
        }

        SpsBit bit = new SpsBit();

        byte[] sps=new byte[endPos-startPos+1];
        System.arraycopy(stream,startPos,sps,0,sps.length);
        // Re-reads the header from the copy: the forbidden bit, nal_ref_idc, then nal_unit_type,
        // which must again be 7.
        readBits(1, sps, bit);
        readBits(2, sps, bit);

        nal_type = readBits(5, sps, bit);
        if (nal_type != 7) {
            return 0;
        }

        int profile_idc = readBits(8, sps, bit);
        // The 8 bits after profile_idc hold constraint flags and reserved bits, which are skipped.
        readBits(1, sps, bit);
        readBits(1, sps, bit);
        readBits(1, sps, bit);
        readBits(1, sps, bit);
        readBits(4, sps, bit);

        int level_idc = readBits(8, sps, bit);

        int sps_id = readUnsignedExpGolomb(sps, sps.length, bit);

        int chroma_format_idc = 1;
        // For these profiles the SPS carries chroma_format_idc, the bit depths, a bypass flag and
        // scaling matrices. Other profiles keep the 4:2:0 default of 1, which later selects the
        // crop units.
        if (profile_idc == 100 || profile_idc == 110
                || profile_idc == 122 || profile_idc == 144) {
            chroma_format_idc = readUnsignedExpGolomb(sps, sps.length, bit);
            // A chroma_format_idc of 3 adds separate_colour_plane_flag.
            if (chroma_format_idc == 3) {
                readBits(1, sps, bit);
            }

            readUnsignedExpGolomb(sps, sps.length, bit);
            readUnsignedExpGolomb(sps, sps.length, bit);
            readBits(1, sps, bit);

            int seq_scaling_matrix_present_flag = readBits(1, sps, bit);
            int[] seq_scaling_list_present_flag = new int[8];
            if (seq_scaling_matrix_present_flag > 0) {
                for (int i = 0; i < 8; i++) {
                    seq_scaling_list_present_flag[i] = readBits(1, sps, bit);
                    if (seq_scaling_list_present_flag[i] > 0) {
                        // The first six lists are 4x4 with 16 entries; the last two are 8x8 with
                        // 64.
                        skipScalingList(sps, sps.length, bit, i < 6 ? 16 : 64);
                    }
                }
            }
        }

        int log2_max_frame_num_minus4 = readUnsignedExpGolomb(sps, sps.length, bit);
        int pic_order_cnt_type = readUnsignedExpGolomb(sps, sps.length, bit);
        // Type 0 carries log2_max_pic_order_cnt_lsb_minus4. Type 1 carries a flag, two signed
        // offsets and a table of per-frame offsets. Type 2 carries nothing.
        if (pic_order_cnt_type == 0)
            readUnsignedExpGolomb(sps, sps.length, bit);
        else if (pic_order_cnt_type == 1) {
            readBits(1, sps, bit);
            readSignedExpGolomb(sps, sps.length, bit);
            readSignedExpGolomb(sps, sps.length, bit);
            int num_ref_frames_in_pic_order_cnt_cycle = readUnsignedExpGolomb(sps, sps.length, bit);
            // H.264 limits num_ref_frames_in_pic_order_cnt_cycle to the range 0..255
            if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255) {
                // This exception reaches analyzeSps, which returns -1.
                throw new IllegalArgumentException("num_ref_frames_in_pic_order_cnt_cycle out of range: "
                        + num_ref_frames_in_pic_order_cnt_cycle);
            }
            int offset_for_ref_frame[] = new int[num_ref_frames_in_pic_order_cnt_cycle];

            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                offset_for_ref_frame[i] = readSignedExpGolomb(sps, sps.length, bit);
            }
        }

        // max_num_ref_frames and gaps_in_frame_num_allowed_flag are read and discarded.
        readUnsignedExpGolomb(sps, sps.length, bit);
        readBits(1, sps, bit);

        int pic_width_in_mbs_minus1 = readUnsignedExpGolomb(sps, sps.length, bit);
        int pic_height_in_map_units_minus1 = readUnsignedExpGolomb(sps, sps.length, bit);

        // Sizes are in 16-pixel macroblocks: a width minus1 of 119 gives 1920 and a height minus1
        // of 67 gives 1088. If renderInfo has at least two slots, renderInfo[0..1] keep these
        // uncropped values.
        frameInfo[0] = (pic_width_in_mbs_minus1 + 1) * 16;
        frameInfo[1] = (pic_height_in_map_units_minus1 + 1) * 16;
        if(renderInfo!=null && renderInfo.length>1){
            renderInfo[0] = frameInfo[0];
            renderInfo[1] = frameInfo[1];
        }

        // The clip is zeroed first, so an SPS without cropping reports no crop.
        if(frameClip!=null){
            frameClip[0] = 0;
            frameClip[1] = 0;
            frameClip[2] = 0;
            frameClip[3] = 0;
        }

        int frame_mbs_only_flag = readBits(1, sps, bit);
        // When frame_mbs_only_flag is 0 the height is doubled; mb_adaptive_frame_field_flag is
        // skipped.
        if (frame_mbs_only_flag == 0) {
            readBits(1, sps, bit);
            frameInfo[1] *= 2;
            if(renderInfo!=null && renderInfo.length>1){
                renderInfo[1] = frameInfo[1];
            }
        }

        // direct_8x8_inference_flag is skipped.
        readBits(1, sps, bit);
        int frame_cropping_flag = readBits(1, sps, bit);
        if (frame_cropping_flag > 0) {
            int frame_crop_left_offset = readUnsignedExpGolomb(sps, sps.length, bit);
            int frame_crop_right_offset = readUnsignedExpGolomb(sps, sps.length, bit);
            int frame_crop_top_offset = readUnsignedExpGolomb(sps, sps.length, bit);
            int frame_crop_bottom_offset = readUnsignedExpGolomb(sps, sps.length, bit);

            // frameClip gets each offset doubled whatever the chroma format, while frameInfo below
            // uses crop units that depend on the format.
            if(frameClip!=null && frameClip.length>3){
                frameClip[0] = frame_crop_left_offset*2;
                frameClip[1] = frame_crop_right_offset*2;
                frameClip[2] = frame_crop_top_offset*2;
                frameClip[3] = frame_crop_bottom_offset*2;
            }

            // Crop offsets count crop units. For 4:2:0 progressive the unit is 2 in each
            // direction; when frame_mbs_only_flag is 0 the vertical unit doubles to 4.
            int crop_unit_x, crop_unit_y;
            if (chroma_format_idc == 0) {
                crop_unit_x = 1;
                crop_unit_y = 2 - frame_mbs_only_flag;
            } else if (1 == chroma_format_idc) {
                crop_unit_x = 2;
                crop_unit_y = 2 * (2 - frame_mbs_only_flag);
            } else if (2 == chroma_format_idc) {
                crop_unit_x = 2;
                crop_unit_y = 2 - frame_mbs_only_flag;
            } else {
                crop_unit_x = 1;
                crop_unit_y = 2 - frame_mbs_only_flag;
            }

            // For example, 4:2:0 progressive with a bottom offset of 4 gives 1088-4*2 = 1080, and
            // renderInfo[2..3] receive 1920 and 1080 if it has four slots.
            frameInfo[0] -= (frame_crop_left_offset + frame_crop_right_offset) * crop_unit_x;
            frameInfo[1] -= (frame_crop_top_offset + frame_crop_bottom_offset) * crop_unit_y;
            if(renderInfo!=null && renderInfo.length>3){
                renderInfo[2] = frameInfo[0];
                renderInfo[3] = frameInfo[1];
            }
        }
        // The VUI fields before the timing info are read only to advance the cursor.
        int vui_parameters_present_flag = readBits(1, sps, bit);
        if (vui_parameters_present_flag > 0) {
            int aspect_ratio_info_present_flag = readBits(1, sps, bit);
            if (aspect_ratio_info_present_flag > 0) {
                int aspect_ratio_idc = readBits(8, sps, bit);

                // An aspect_ratio_idc of 255 is followed by a 16-bit sar_width and a 16-bit
                // sar_height.
                if (aspect_ratio_idc == 255) {
                    readBits(16, sps, bit);
                    readBits(16, sps, bit);
                }
            }
            int overscan_info_present_flag = readBits(1, sps, bit);
            if (overscan_info_present_flag > 0)
                readBits(1, sps, bit);

            int video_signal_type_present_flag = readBits(1, sps, bit);
            if (video_signal_type_present_flag > 0) {
                // These are video_format and video_full_range_flag, then the optional colour
                // primaries, transfer and matrix bytes.
                readBits(3, sps, bit);

                readBits(1, sps, bit);

                int colour_description_present_flag = readBits(1, sps, bit);
                if(colour_description_present_flag>0){
                    readBits(8,sps,bit);
                    readBits(8,sps,bit);
                    readBits(8,sps,bit);
                }
            }
            int chroma_loc_info_present_flag = readBits(1, sps, bit);
            if (chroma_loc_info_present_flag > 0) {
                readUnsignedExpGolomb(sps, sps.length, bit);
                readUnsignedExpGolomb(sps, sps.length, bit);
            }

            int timing_info_present_flag = readBits(1, sps, bit);
            if (timing_info_present_flag > 0) {
                int num_units_in_tick = readBits(32, sps, bit);
                int time_scale = readBits(32, sps, bit);
                int fixed_frame_rate_flag = readBits(1, sps, bit);
                // The rate is time_scale / num_units_in_tick / 2, using integer division. For
                // example, 50 and 1 give 25, while 60000 and 1001 give 59 and then 29. A zero
                // num_units_in_tick throws ArithmeticException, so analyzeSps returns -1.
                time_scale/=num_units_in_tick;
                time_scale/=2;
                if(renderInfo!=null && renderInfo.length>4){
                    renderInfo[4] = time_scale;
                }
            }
        }
        // Reaching here means every size field was written, and 7 tells callers an SPS was parsed.
        return 7;
    }

    /**
     * Returns 4 for 00 00 00 01, 3 for 00 00 01, and 0 otherwise. Both checks also require at
     * least one byte after the start code, so a code at the very end of the buffer counts as none.
     */
    private static int findStartCodeLength(byte[] data, int off) {
        if (off + 4 < data.length
                &&data[off] == 0x00
                && data[off + 1] == 0x00
                && data[off + 2] == 0x00
                && data[off + 3] == 0x01)
            return 4;
        else if (off + 3 < data.length
                && data[off] == 0x00 && data[off + 1] == 0x00 && data[off + 2] == 0x01)
            return 3;
        else
            return 0;
    }

}
