/*
 * Parameter object for gesture detection with no fields. toJsonStr always yields "{}", and
 * fromJsonStr ignores its input and returns a new instance.
 */
package lamy.support.entity;

import org.json.JSONObject;

/**
 * @desc: 手势检测 调用该api的参数
 **/
public class EntityGestureDetectParams {
    public EntityGestureDetectParams(){}

    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();

        return jsonObject.toString();
    }

    public static EntityGestureDetectParams fromJsonStr(String jsonStr){

        return new EntityGestureDetectParams();
    }
}
