/*
 * Holds one gesture detection result, a type string and a count. It converts to and from a JSON
 * string through JsonUtils, using the keys "type" and "count".
 */
package lamy.support.entity;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @desc: 手势检测 调用该api得到的结果
 **/
public class EntityGestureDetectResult {
    private String type;
    private int count;

    public EntityGestureDetectResult(String type, int count) {
        this.type = type;
        this.count = count;
    }

    /**
     * Returns null when JsonUtils cannot build an object from the string. A missing "count"
     * defaults to 1 and a missing "type" becomes "" from optString, so {"type":"wave"} gives type
     * "wave" and count 1.
     */
    public static EntityGestureDetectResult fromJsonStr(String jsonStr){
        JSONObject jsonObject = JsonUtils.newJsonObject(jsonStr);
        if (null != jsonObject){
            String type = jsonObject.optString("type");
            int count = jsonObject.optInt("count", 1);
            return new EntityGestureDetectResult(type, count);
        }
        return null;
    }


    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toJsonStr(){
        JSONObject jsonObject = new JSONObject();
        JsonUtils.addParamToJsonObj(jsonObject, "type", type);
        JsonUtils.addParamToJsonObj(jsonObject, "count", count);
        return jsonObject.toString();
    }
}
