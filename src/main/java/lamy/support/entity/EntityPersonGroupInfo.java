package lamy.support.entity;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 此类记录了群组信息
 *
 */
public class EntityPersonGroupInfo implements IJsonListCap<EntityPersonGroupInfo>
{
	/** 群组ID */
	private String						groupId;
	/** 群组名称 */
	private String						groupName;
	/** 群组类型 */
	private int							groupType;
	/** 群体相似度 */
	private int 						similarity;
	
	
	
	public EntityPersonGroupInfo() {}
	
	public EntityPersonGroupInfo(	String groupId,
									String groupName,
									int groupType,
									int similarity )
	{
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupType = groupType;
		this.similarity = similarity;
	}
	
	
	
	@Override
	public EntityPersonGroupInfo forkFromJsonObj( JSONObject jsonObj )
	{
		// The one-argument opt calls turn missing strings into empty strings and missing numbers
		// into 0, similarity included. Unlike EntityPersonDisposeGroup there is no default of 80,
		// and the key is "similarity", not "similary".
		return new EntityPersonGroupInfo( jsonObj.optString( "groupId" ),
										  jsonObj.optString( "groupName" ),
										  jsonObj.optInt( "groupType" ),
										  jsonObj.optInt( "similarity" ) );
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId()
	{
		return groupId;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName()
	{
		return groupName;
	}
	
	/**
	 * @return the groupType
	 */
	public int getGroupType()
	{
		return groupType;
	}

	/**
	 * @return the similarity
	 */
	public int getSimilarity()
	{
		return similarity;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId( String groupId )
	{
		this.groupId = groupId;
	}
	
	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName( String groupName )
	{
		this.groupName = groupName;
	}

	/**
	 * @param groupType the groupType to set
	 */
	public void setGroupType( int groupType )
	{
		this.groupType = groupType;
	}

	/**
	 * @param similarity the similarity to set
	 */
	public void setSimilarity( int similarity )
	{
		this.similarity = similarity;
	}



	@Override
	public JSONObject toJsonObj()
	{
		// Writes the same four keys that forkFromJsonObj reads, so an instance comes back
		// unchanged.
		JSONObject json = new JSONObject();
		JsonUtils.addParamToJsonObj( json, "groupId", groupId );
		JsonUtils.addParamToJsonObj( json, "groupName", groupName );
		JsonUtils.addParamToJsonObj( json, "groupType", groupType );
		JsonUtils.addParamToJsonObj( json, "similarity", similarity );

		return json;
	}
}
