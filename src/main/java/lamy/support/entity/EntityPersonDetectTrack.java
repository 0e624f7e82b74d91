package lamy.support.entity;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Detect Track info of person.
 <BR><BR>Annotation : 人员跟踪信息
 *
 */
public class EntityPersonDetectTrack implements IJsonListCap<EntityPersonDetectTrack>
{
	/** 目标ID */
	private String objectId;
	/** 左边x坐标 */
	private int boxLeft;
	/** 顶边y坐标 */
	private int boxTop;
	/** 右边x坐标 */
	private int boxRight;
	/** 底边y坐标 */
	private int boxBottom;
	
	
	
	public EntityPersonDetectTrack() {}
	
	/**
	 * Edges are stored as given; nothing checks that left is below right or top below bottom.
	 */
	public EntityPersonDetectTrack( String objectId, int boxLeft, int boxTop, int boxRight, int boxBottom )
	{
		this.objectId = objectId;
		this.boxLeft = boxLeft;
		this.boxTop = boxTop;
		this.boxRight = boxRight;
		this.boxBottom = boxBottom;
	}
	
	
	
	@Override
	public EntityPersonDetectTrack forkFromJsonObj( JSONObject jsonObj )
	{
		// Missing keys fall back to an empty objectId and zero for each edge, so a sparse object
		// still yields a track. The receiver's own fields are never read; it only serves as a
		// factory.
		return new EntityPersonDetectTrack( jsonObj.optString( "objectId", "" ),
											jsonObj.optInt( "boxLeft", 0 ),
											jsonObj.optInt( "boxTop", 0 ),
											jsonObj.optInt( "boxRight", 0 ),
											jsonObj.optInt( "boxBottom", 0 ) );
	}

	/**
	 * @return the boxBottom
	 */
	public int getBoxBottom()
	{
		return boxBottom;
	}
	/**
	 * @return the boxLeft
	 */
	public int getBoxLeft()
	{
		return boxLeft;
	}
	/**
	 * @return the boxRight
	 */
	public int getBoxRight()
	{
		return boxRight;
	}
	/**
	 * @return the boxTop
	 */
	public int getBoxTop()
	{
		return boxTop;
	}
	/**
	 * @return the objectId
	 */
	public String getObjectId()
	{
		return objectId;
	}

	/**
	 * @param boxBottom the boxBottom to set
	 */
	public void setBoxBottom( int boxBottom )
	{
		this.boxBottom = boxBottom;
	}
	/**
	 * @param boxLeft the boxLeft to set
	 */
	public void setBoxLeft( int boxLeft )
	{
		this.boxLeft = boxLeft;
	}
	/**
	 * @param boxRight the boxRight to set
	 */
	public void setBoxRight( int boxRight )
	{
		this.boxRight = boxRight;
	}
	/**
	 * @param boxTop the boxTop to set
	 */
	public void setBoxTop( int boxTop )
	{
		this.boxTop = boxTop;
	}
	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId( String objectId )
	{
		this.objectId = objectId;
	}

	
	@Override
	public JSONObject toJsonObj()
	{
		// These keys must match those read in forkFromJsonObj so a track comes back unchanged from
		// its JSON.
		JSONObject json = new JSONObject();
		JsonUtils.addParamToJsonObj( json, "objectId", objectId );
		JsonUtils.addParamToJsonObj( json, "boxLeft", boxLeft );
		JsonUtils.addParamToJsonObj( json, "boxTop", boxTop );
		JsonUtils.addParamToJsonObj( json, "boxRight", boxRight );
		JsonUtils.addParamToJsonObj( json, "boxBottom", boxBottom );
		
		return json;
	}
}
