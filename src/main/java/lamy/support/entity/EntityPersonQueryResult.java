/*
 * Holds one person's name, ID and image list and converts it to and from a JSONObject, so it can
 * serve as an element of JSON lists, as the persons array of EntityPersonQueryPage does. Images
 * are handled by EntityPersonImage through the JsonUtils list helpers.
 */
package lamy.support.entity;

import app.text.LogMessages;

import java.util.List;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 Person and it's image information.
 * <BR><BR>Annotation : 人员及图片信息
 *
 */
public class EntityPersonQueryResult implements IJsonListCap<EntityPersonQueryResult>
{

	/** 用户名称 */
	private String					name;
	/** 证件ID */
	private String					id;
	/** 用户包含的图片列表 */
	private List<EntityPersonImage>	images;

	
	
	public EntityPersonQueryResult() {}
	
	public EntityPersonQueryResult( String name, String id, List<EntityPersonImage> images )
	{
		this.name = name;
		this.id = id;
		this.images = images;
	}
	
	
	
	/**
	 * Builds a new object and ignores this instance's fields, so any instance, even a blank one,
	 * can act as the parser. An absent name or id becomes an empty string through optString, and a
	 * null jsonObj throws.
	 */
	@Override
	public EntityPersonQueryResult forkFromJsonObj( JSONObject jsonObj )
	{
		EntityPersonQueryResult newObj = new EntityPersonQueryResult( jsonObj.optString( "name" ),
													   jsonObj.optString( "id" ),
													   JsonUtils.listFromJsonArray(jsonObj.optJSONArray( "images" ),
															   					   new EntityPersonImage()));
		return newObj;
	}
	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 * @return the images
	 */
	public List<EntityPersonImage> getImages()
	{
		return images;
	}
	
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId( String id )
	{
		this.id = id;
	}
	
	/**
	 * @param images the images to set
	 */
	public void setImages( List<EntityPersonImage> images )
	{
		this.images = images;
	}

	/**
	 * @param name the name to set
	 */
	public void setName( String name )
	{
		this.name = name;
	}
	
	@Override
	public JSONObject toJsonObj()
	{
		JSONObject json = new JSONObject();
		JsonUtils.addParamToJsonObj( json, "name", name );
		JsonUtils.addParamToJsonObj( json, "id", id );
		JSONArray jsonImages = JsonUtils.toJsonArray( images );
		JsonUtils.addParamToJsonObj( json, "images", jsonImages );

		return json;
	}

	
	@Override
	public String toString()
	{
		StringBuilder builder = LogMessages.newBuilderFrom( "Person{name='" );
		LogMessages.appendSeparated( builder, name, '\'', ", id='" );
		LogMessages.appendSeparated( builder, id, '\'', ", images=" );
		// Appending the list uses List.toString, so each image prints through
		// EntityPersonImage.toString, and a null list prints as null.
		return builder.append(images)
						  .append('}').toString();
	}
}
