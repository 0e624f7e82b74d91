package lamy.support.entity;

import app.text.LogMessages;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 Those info will be save when add one image and it's connecting info
 <BR><BR>Annotation : 添加人员图片时需要保存的信息
 *
 */
public class EntityPersonImageAdd implements IJsonListCap<EntityPersonImageAdd>
{
	/** 人员群组ID */
	private String groupId;
	/** 人员ID */
	private String id;
	/** 姓名<br />Annotation : Name */
	private String name;
	/** 图片路径<br />Annotation : The image's path. */
	private String picPath;
	
	
	
	public EntityPersonImageAdd() {}
	
	public EntityPersonImageAdd(	String groupId,
									String id,
									String name,
									String picPath )
	{
		this.groupId = groupId;
		this.id = id;
		this.name = name;
		this.picPath = picPath;
	}
	
	
	
	@Override
	public EntityPersonImageAdd forkFromJsonObj( JSONObject jsonObj )
	{
		// A null object yields null rather than an empty instance. fromJsonStr hands on whatever
		// JsonUtils.newJsonObject returns, so a null there comes back as null.
		if (jsonObj == null) {
			return null;
		}
		// Reads go through JsonUtils.getString rather than optString, so what a missing key yields
		// depends on that helper.
		return new EntityPersonImageAdd( JsonUtils.getString(jsonObj, "groupId" ),
										 JsonUtils.getString(jsonObj, "id" ),
										 JsonUtils.getString(jsonObj, "name" ),
										 JsonUtils.getString(jsonObj, "picPath" ));
	}

	/**
	 * Returns null whenever JsonUtils.newJsonObject gives null, so callers must check.
	 */
	public static EntityPersonImageAdd fromJsonStr( String jsonStr )
	{
		return new EntityPersonImageAdd().forkFromJsonObj(JsonUtils.newJsonObject(jsonStr));
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId()
	{
		return groupId;
	}
	
	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * @return the picPath
	 */
	public String getPicPath()
	{
		return picPath;
	}
	
	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId( String groupId )
	{
		this.groupId = groupId;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId( String id )
	{
		this.id = id;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName( String name )
	{
		this.name = name;
	}
	
	/**
	 * @param picPath the picPath to set
	 */
	public void setPicPath( String picPath )
	{
		this.picPath = picPath;
	}
	
	@Override
	public JSONObject toJsonObj()
	{
		JSONObject json = new JSONObject();
		JsonUtils.addParamToJsonObj( json, "groupId", groupId );
		JsonUtils.addParamToJsonObj( json, "id", id );
		JsonUtils.addParamToJsonObj( json, "name", name );
		JsonUtils.addParamToJsonObj( json, "picPath", picPath );
		return json;
	}

	/**
	 * Writes the four keys that fromJsonStr reads back.
	 */
	public String toJsonStr()
	{
		return toJsonObj().toString();
	}

	@Override
	public String toString()
	{
		StringBuilder builder = LogMessages.newBuilderFrom( "{groupId='" );
		LogMessages.appendSeparated( builder, groupId, '\'', ", id='" );
		LogMessages.appendSeparated( builder, id, '\'', ", name='" );
		LogMessages.appendSeparated( builder, name, '\'', ", picPath='" );
		// picPath is the last field, so its closing quote is followed by the closing brace instead
		// of another separator.
		return LogMessages.appendCharsAndGet( builder, picPath, '\'', '}' );
	}
}
