/*
 * Details of one face search hit: the matched person's name, id, group id, group name and object
 * id, a similarity percentage and two image paths. fromJsonObj and toJsonObj map each field to a
 * JSON key of the same name. forkFromJsonObj lets JsonUtils build lists of matches from a blank
 * instance. Missing keys come back differently: five strings become null, similarity becomes 0,
 * and smallPicPath and objectId follow JsonUtils.getString.
 */
package lamy.support.entity;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 人脸搜索结果细节信息
 *
 */
public class EntityPersonDetectMatch implements IJsonListCap<EntityPersonDetectMatch> {

	/**
	 * 匹配到人员结果所属的分组名称
	 */
	private String groupName;

	/**
	 * 命名空间
	 */
	private String objectId;

	/**
	 * 分组Id
	 */
	private String groupId;

	/**
	 * 相似度 百分数，用于判断结果是否可信
	 */
	private int similarity;

	/**
	 * 业务参数Id，入库参数带入
	 */
	private String id;

	/**
	 * 图片数据文件
	 */
	private String matchPicPath;

	/**
	 * 业务参数无需入库，入库参数带入
	 */
	private String name;

	/**
	 * 小图数据存放路径
	 */
	private String smallPicPath;

	/**
	 * Expects a non-null object. optString with a null fallback keeps absent keys null rather than
	 * "", and toJsonObj then omits them again. similarity defaults to 0 when absent or not
	 * numeric, so {"name":"A","similarity":87} gives name "A", id null and similarity 87.
	 */
	public static EntityPersonDetectMatch fromJsonObj(JSONObject jsonObject) {
		EntityPersonDetectMatch match = new EntityPersonDetectMatch();
		match.setName(jsonObject.optString("name", null));
		match.setId(jsonObject.optString("id", null));
		match.setGroupId(jsonObject.optString("groupId", null));
		match.setGroupName(jsonObject.optString("groupName", null));
		match.setMatchPicPath(jsonObject.optString("matchPicPath", null));

		match.setSimilarity(jsonObject.optInt("similarity", 0));
		// smallPicPath and objectId are read through JsonUtils.getString instead of optString, so
		// their value for a missing key is whatever that helper returns.
		match.setSmallPicPath(JsonUtils.getString(jsonObject,"smallPicPath"));
		match.setObjectId(JsonUtils.getString(jsonObject, "objectId"));
		return match;
	}

	/**
	 * Ignores this instance. It exists so that a blank match can serve as the element factory when
	 * JsonUtils parses a list.
	 */
	@Override
	public EntityPersonDetectMatch forkFromJsonObj(JSONObject jsonObject) {
		return EntityPersonDetectMatch.fromJsonObj(jsonObject);
	}

	/**
	 * 获取人员结果所属分组Id
	 * @return
     */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * 获取匹配到的人名的分组名称
	 * @return
     */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * 获取业务参数Id，入库参数带入
	 * @return
     */
	public String getId() {
		return id;
	}

	/**
	 * 获取图片数据文件
	 * @return
     */
	public String getMatchPicPath() {
		return matchPicPath;
	}

	/**
	 * 获取业务参数，入库参数带入
	 * @return
     */
	public String getName() {
		return name;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * 获取相似度，百分位之间，百分位范围内判断是否是可信任的结果
	 * @return
     */
	public int getSimilarity() {
		return similarity;
	}

	/**
	 * 获取小图数据存放路径
	 * @return
     */
	public String getSmallPicPath() {
		return smallPicPath;
	}

	/**
	 * 设置人员结果所属分组Id
	 * @param groupId
     */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 设置匹配到的人名的分组名称
	 * @param groupName
     */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 设置业务参数Id，入库参数带入
	 * @param id
     */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置图片数据文件
	 * @param matchPicPath
     */
	public void setMatchPicPath(String matchPicPath) {
		this.matchPicPath = matchPicPath;
	}

	/**
	 * 设置业务参数，入库参数带入
	 * @param name
     */
	public void setName(String name) {
		this.name = name;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * 设置相似度，百分位之间，百分位范围内判断是否是可信任的结果
	 * @param similarity
     */
	public void setSimilarity(int similarity) {
		this.similarity = similarity;
	}

	/**
	 * 设置小图数据存放路径
	 * @param smallPicPath
     */
	public void setSmallPicPath(String smallPicPath) {
		this.smallPicPath = smallPicPath;
	}

	/**
	 * The five nullable strings are written only when set, so they stay null after a round trip
	 * through fromJsonObj. similarity is always written, while smallPicPath and objectId are
	 * handed to JsonUtils even when null.
	 */
	@Override
	public JSONObject toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		if(null != name)
			JsonUtils.addParamToJsonObj(jsonObject, "name", name);
		if(null != id)
			JsonUtils.addParamToJsonObj(jsonObject, "id", id);
		if(null != groupId)
			JsonUtils.addParamToJsonObj(jsonObject, "groupId", groupId);
		if(null != groupName)
			JsonUtils.addParamToJsonObj(jsonObject, "groupName", groupName);
		if(null != matchPicPath)
			JsonUtils.addParamToJsonObj(jsonObject, "matchPicPath", matchPicPath);
		JsonUtils.addParamToJsonObj(jsonObject, "similarity", similarity);
		JsonUtils.addParamToJsonObj(jsonObject, "smallPicPath", smallPicPath);
		JsonUtils.addParamToJsonObj(jsonObject, "objectId", objectId);
		return jsonObject;
	}
}
