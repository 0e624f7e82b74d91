/*
 * Holds a person's name, ID and picture UID list for a modify request and converts them to and
 * from a JSON string. fromJsonStr and toJsonStr use the same keys (name, id and picUidList), so a
 * string produced by one parses back through the other.
 */
package lamy.support.entity;

import app.text.LogMessages;

import java.util.ArrayList;
import java.util.List;

import lamy.support.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 人员属性结构体
 *
 */
public class EntityPersonModifyParam
{
	/** 用户名称 */
	private String					name;
	/** 证件ID */
	private String					id;
	/** 用户包含的图片列表 */
	private List<String>			picUidList;
	
	

	public EntityPersonModifyParam() {}
	
	public EntityPersonModifyParam( String name, String id, List<String> picUidList )
	{
		this.name = name;
		this.id = id;
		this.picUidList = picUidList;
	}
	
	
	
	/**
	 * Returns null when JsonUtils.newJsonObject yields null. Otherwise the result always has a
	 * non-null list, which is empty when the picUidList key is absent or is not an array.
	 */
	public static EntityPersonModifyParam fromJsonStr( String jsonStr )
	{
		JSONObject jsonObj = JsonUtils.newJsonObject( jsonStr );
		if (jsonObj == null) {
			return null;
		}
		JSONArray jsonImgUidList = jsonObj.optJSONArray( "picUidList" );
		List<String> imgUidList = new ArrayList<String>();
		if (jsonImgUidList != null) {
			for ( int i = 0; i < jsonImgUidList.length(); i++ ) {
				// optString(i) turns non-string elements into their text, so a numeric UID 7
				// becomes "7".
				imgUidList.add( jsonImgUidList.optString( i ) );
			}
		}

		// The null defaults keep an absent name or id as null rather than an empty string.
		return new EntityPersonModifyParam(	jsonObj.optString( "name", null ),
											jsonObj.optString( "id", null ),
											imgUidList );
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
	 * @return the picUidList
	 */
	public List<String> getPicUidList()
	{
		return picUidList;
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
	 * @param picUidList the picUidList to set
	 */
	public void setPicUidList( List<String> picUidList )
	{
		this.picUidList = picUidList;
	}
	
	
	public String toJsonStr()
	{
		JSONObject json = new JSONObject();
		
		JsonUtils.addParamToJsonObj( json, "name", name );
		JsonUtils.addParamToJsonObj( json, "id", id );
		JSONArray jsonImgUidList = new JSONArray();
		// A null list is written as an empty array, so parsing the output back gives an empty
		// list, not null.
		if ( picUidList != null ) {
			for ( String imgUid : picUidList ) {
				jsonImgUidList.put( imgUid );
			}
		}
		JsonUtils.addParamToJsonObj( json, "picUidList", jsonImgUidList );

		return json.toString();
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = LogMessages.newBuilderFrom( "EntityPersonModifyParam{name='" );
		LogMessages.appendSeparated( builder, name, '\'', ", id='" );
		LogMessages.appendSeparated( builder, id, '\'', ", picUidList=" );
		return builder.append(picUidList).append('}').toString();
	}
}
