/*
 * Result of adding one person image: a UID plus an error code, where 0 means success. Implements
 * IJsonListCap so that JsonUtils can build lists of it from JSON arrays. For that, a blank
 * instance acts as the factory through forkFromJsonObj.
 */
package lamy.support.entity;

import app.text.LogMessages;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 
 * 人员增加方法返回结果
 *
 */
public class EntityImageAddResult implements IJsonListCap<EntityImageAddResult> {

	/**
	 * 人员身份标识
	 */
	private String UID;
	/**
	 * 错误代码，0表示成功，非0表示出错
	 */
	private int errCode;

	public EntityImageAddResult() {

	}

	public EntityImageAddResult(String personUid, int errCode) {
		this.UID = personUid;
		this.errCode = errCode;
	}

	/**
	 * 获取错误码
	 * @return
     */
	public int getErrCode() {
		return errCode;
	}

	/**
	 * 获取人员身份标识
	 * @return
     */
	public String getUID() {
		return UID;
	}

	/**
	 * 设置错误码
	 * @param errCode
     */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	/**
	 * 设置人员身份标识
	 * @param UID
     */
	public void setUID(String UID) {
		this.UID = UID;
	}

	@Override
	public String toString() {
        // On success only the UID is printed. Otherwise the output is "err:" followed by the code,
        // so errCode 3 prints "err:3".
        if(0 == errCode)
            return UID;

		StringBuilder s = LogMessages.newBuilderFrom("err:");
		s.append(errCode);
		return s.toString();
	}

	@Override
	public JSONObject toJsonObj() {
		JSONObject jsonObject = new JSONObject();

		JsonUtils.addParamToJsonObj(jsonObject, "UID", UID);
		JsonUtils.addParamToJsonObj(jsonObject, "errCode", errCode);
		return jsonObject;
	}

	/**
	 * Ignores this instance's fields and builds a new object. A missing "errCode" defaults to 0
	 * and therefore reads as success; a missing "UID" becomes "".
	 */
	@Override
	public EntityImageAddResult forkFromJsonObj(JSONObject jsonObject) {
		return new EntityImageAddResult(
				jsonObject.optString("UID"),
				jsonObject.optInt("errCode", 0));
	}
}
