package lamy.support.entity;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 Parameters to query persons.
 <BR><BR>Annotation : 人员查询参数
 *
 */
public class EntityPersonQueryParams
{

	/** 人员群组ID */
	private String					groupId;
	/** 证件ID */
	private String					id;
	/** 用户名称 */
	private String					name;
	

	public EntityPersonQueryParams() {}

	public EntityPersonQueryParams( String groupId )
	{
		this.groupId = groupId;
	}


	public static EntityPersonQueryParams fromJsonStr( String jsonStr )
	{
		try {
			JSONObject jsonObj = new JSONObject( jsonStr );

			// A missing groupId becomes an empty string, while a missing id or name stays null.
			// toJsonStr then leaves out the null ones.
			return new EntityPersonQueryParams(jsonObj.optString( "groupId" )).setId(jsonObj.optString( "id", null ))
						  				    		.setName(jsonObj.optString( "name", null ));
		} catch ( Exception e ) {
			// Any parse failure, including a malformed string, yields null.
			return null;
		}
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
	 * @param groupId the groupId to set
	 */
	public void setGroupId( String groupId )
	{
		this.groupId = groupId;
	}
	

	/**
	 * @param id the id to set
	 */
	public EntityPersonQueryParams setId( String id )
	{
		this.id = id;
		return this;
	}

	/**
	 * @param name the name to set
	 */
	public EntityPersonQueryParams setName( String name )
	{
		this.name = name;
		return this;
	}


	public String toJsonStr()
	{
		JSONObject json = new JSONObject();
		
		JsonUtils.addParamToJsonObj( json, "groupId", groupId );
		// A null id or name is left out of the JSON entirely, and fromJsonStr reads it back as
		// null. groupId is passed on even when null.
		if (this.id != null) {
			JsonUtils.addParamToJsonObj( json, "id", id );
		}
		if (this.name != null) {
			JsonUtils.addParamToJsonObj( json, "name", name );
		}

		return json.toString();
	}
}
