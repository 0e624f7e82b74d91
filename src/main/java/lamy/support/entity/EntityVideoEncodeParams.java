/*
 * Holds five integer video encoding settings (width, height, frame rate, bit rate and GOP) and
 * converts them to and from JSON through the IJsonListCap contract. Equality and hashing both
 * cover all five fields. forkFromJsonObj builds a new object rather than filling the receiver,
 * which is why objFromJson calls it on a throwaway instance.
 */
package lamy.support.entity;

import java.util.Objects;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

public class EntityVideoEncodeParams implements IJsonListCap<EntityVideoEncodeParams> {
    private int width;
    private int height;
    private int fps;
    private int bitRate;
    private int gop;

    public EntityVideoEncodeParams() {
    }

    /**
     * Leaves bitRate and gop at 0.
     */
    public EntityVideoEncodeParams(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public EntityVideoEncodeParams(int width, int height, int fps, int bitRate, int gop) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitRate = bitRate;
        this.gop = gop;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires the exact class, so a subclass instance never equals this one.
        if (obj == null || EntityVideoEncodeParams.class != obj.getClass()) {
            return false;
        }

        EntityVideoEncodeParams that = (EntityVideoEncodeParams) obj;
        // Equal only when all five fields match; any single difference gives false.
        return (this.width != that.width || this.height != that.height
                || this.fps != that.fps|| this.bitRate != that.bitRate
                || this.gop != that.gop) ? false : true;
    }

    @Override
    public EntityVideoEncodeParams forkFromJsonObj(JSONObject jObj) {
        EntityVideoEncodeParams channels = null;
        if (jObj == null) {
            return null;
        } else {
            channels = new EntityVideoEncodeParams(
                    jObj.optInt("width",0),
                    jObj.optInt("height",0),
                    jObj.optInt("fps",0),
                    jObj.optInt("bitRate",0),
                    jObj.optInt("gop",0));
        }
        return channels;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFps() {
        return fps;
    }

    public int getGop() {
        return gop;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects always share a hash.
        return Objects.hash(width, height, fps, bitRate, gop);
    }

    public static EntityVideoEncodeParams objFromJson(JSONObject jObj) {
        return new EntityVideoEncodeParams().forkFromJsonObj(jObj);
    }

    public void setBitRate(int bitrate) {
        this.bitRate = bitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.addParamToJsonObj(jsonObject, "width", width);
        JsonUtils.addParamToJsonObj(jsonObject, "height", height);
        JsonUtils.addParamToJsonObj(jsonObject, "fps", fps);
        JsonUtils.addParamToJsonObj(jsonObject, "bitRate", bitRate);
        JsonUtils.addParamToJsonObj(jsonObject, "gop", gop);
        return jsonObject;
    }

    @Override
    public String toString() {
        // For 1920x1080 at 30 fps, bit rate 4000000 and GOP 60, this gives "1920x1080 , 30,
        // 4000000, 60".
        return width + "x" + height + " , " + fps + ", " + bitRate + ", " + gop;
    }
}
