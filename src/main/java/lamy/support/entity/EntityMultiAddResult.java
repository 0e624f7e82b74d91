/*
 * Aggregates the outcome of a batch person add: an overall code, an optional error message and a
 * list of per-image EntityImageAddResult entries. fromJsonStr and toJsonStr mirror each other on
 * the keys "code", "errMsg" and "resultList", and the list goes through the JsonUtils array
 * helpers. The fields are final, but the list is the one the caller passed in, held by reference.
 */
package lamy.support.entity;

import app.text.LogMessages;

import java.util.ArrayList;
import java.util.List;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 
 * 人员增加方法返回结果
 *
 */
public class EntityMultiAddResult {
    private final int code;
    private final String errMsg;
	private final List<EntityImageAddResult> resultList;

    /**
     * Error-only form. The list starts empty rather than null, so getResultList callers can
     * iterate without a null check.
     */
    public EntityMultiAddResult(int code, String errMsg) {
        this(code, errMsg, new ArrayList<EntityImageAddResult>());
    }

    public  EntityMultiAddResult(final int code, final String errMsg, final List<EntityImageAddResult> resultList) {
        this.code = code;
        this.errMsg =errMsg;
        this.resultList = resultList;
    }

	/**
	 * Success form: code 0 and no message.
	 */
	public EntityMultiAddResult(final List<EntityImageAddResult> resultList) {
	    this(0, null, resultList);
	}

    //只返回错误信息
    public static EntityMultiAddResult error(int code, String errMsg) {
	    EntityMultiAddResult result = new EntityMultiAddResult(code, errMsg);
        return result;
    }

    public static EntityMultiAddResult fromJsonStr(String json){
	    JSONObject jsonObject = JsonUtils.newJsonObject(json);
        // -11 is returned when the string cannot be parsed into a JSON object. It is also the
        // fallback when "code" is absent from an otherwise valid object.
        int errCode = -11;
	    String errMsg = "'fromJsonStr' params is error";
	    if(null == jsonObject) {
            return EntityMultiAddResult.error(errCode, errMsg);
        }
        errCode = JsonUtils.getInt(jsonObject, "code", errCode);
        errMsg = JsonUtils.getString(jsonObject, "errMsg");

        // The blank EntityImageAddResult is the factory that JsonUtils forks each array element
        // from.
        List<EntityImageAddResult> faceAddResultList = JsonUtils.listFromJsonArray(jsonObject.optJSONArray("resultList"), new EntityImageAddResult());
        EntityMultiAddResult result = new EntityMultiAddResult(
                errCode, errMsg, faceAddResultList);
        return result;
    }

	public List<EntityImageAddResult> getResultList () {
        return resultList;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String toJsonStr(){
        JSONObject jsonObject = new JSONObject();
        JsonUtils.addParamToJsonObj(jsonObject, "code", code);
        // errMsg is left out when null, so the success form serializes only code and resultList.
        if(null != errMsg)
            JsonUtils.addParamToJsonObj(jsonObject, "errMsg", errMsg);
        JsonUtils.addParamToJsonObj(jsonObject, "resultList", JsonUtils.toJsonArray(resultList));

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        StringBuilder s = LogMessages.newBuilderFrom("EntityMultiAddResult{code=");
        s.append(code);
        s.append(", errMsg='");
        LogMessages.appendSeparated(s, errMsg, '\'', ", resultList=");

        return s.append(resultList).append('}').toString();
    }
}
