package lamy.support.entity;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Group ID to be deal with.
 <BR><BR>Annotation : 待处理的人员分组
 *
 */
public class EntityPersonDisposeGroup implements IJsonListCap<EntityPersonDisposeGroup>
{
	/** 默认相似度 */
	private static final int		DEF_SIMILIARY			= 80;
	/** 人员群组ID */
	private String						groupId						= null;
	/** 比较阈值, 默认为80<br />Annotation : Threshold to compare, default is 80 */
	private int							similary							= DEF_SIMILIARY;
	
			
	
	public EntityPersonDisposeGroup() {}
	
	/**
	 * The threshold keeps its default of 80.
	 */
	public EntityPersonDisposeGroup( String groupId )
	{
		this.groupId = groupId;
	}
	
	public EntityPersonDisposeGroup( String groupId, int similary )
	{
		this.groupId = groupId;
		this.similary = similary;
	}

	
	
	@Override
	public EntityPersonDisposeGroup forkFromJsonObj( JSONObject jsonObj )
	{
		// A missing similary falls back to DEF_SIMILIARY (80), the same value a new instance
		// starts with. A missing groupId becomes an empty string rather than null.
		return new EntityPersonDisposeGroup( jsonObj.optString( "groupId", "" ),
											 jsonObj.optInt( "similary", DEF_SIMILIARY ) );
	}
	
	/**
	 * @return the groupId
	 */
	public String getGroupId()
	{
		return groupId;
	}
	
	/**
	 * @return the similary
	 */
	public int getSimilary()
	{
		return similary;
	}
	
	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId( String groupId )
	{
		this.groupId = groupId;
	}
	
	/**
	 * @param similary the similary to set
	 */
	public void setSimilary( int similary )
	{
		this.similary = similary;
	}

	
	@Override
	public JSONObject toJsonObj()
	{
		JSONObject json = new JSONObject();
		JsonUtils.addParamToJsonObj( json, "groupId", groupId );
		// The key is spelled "similary", and forkFromJsonObj reads the same spelling.
		JsonUtils.addParamToJsonObj( json, "similary", similary );
		return json;
	}
}
