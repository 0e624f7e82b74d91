package lamy.support.entity;

import app.text.LogMessages;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 Person image
 <BR><BR>Annotation : 人员图片
 *
 */
public class EntityPersonImage implements IJsonListCap<EntityPersonImage>
{
	/** 图片下标 */
	private String UID;
	/** 图片路径 */
	private String path;
	/**
	 * 特征提取的状态<br />Annotation : feature extract state
	 */
	private int featureState;
	/**
	 * 特征提取的错误码<br />Annotation : feature extract error code
	 */
	private int featureErrCode;
	
	
	
	public EntityPersonImage() {}
	
	public EntityPersonImage( String UID, String path, int featureState, int featureErrCode )
	{
		this.UID = UID;
		this.path = path;
		this.featureState = featureState;
		this.featureErrCode = featureErrCode;
	}
	
	
	
	@Override
	public EntityPersonImage forkFromJsonObj( JSONObject jsonObj )
	{
		// A missing UID or path becomes an empty string. A missing featureState or featureErrCode
		// becomes 0.
		return new EntityPersonImage( jsonObj.optString( "UID" ),
									  jsonObj.optString( "path" ),
									  jsonObj.optInt( "featureState", 0 ),
									  jsonObj.optInt( "featureErrCode", 0 ) );
	}

	/**
	 * @return the featureErrCode
	 */
	public int getFeatureErrCode()
	{
		return featureErrCode;
	}
	
	/**
	 * @return the featureState
	 */
	public int getFeatureState()
	{
		return featureState;
	}
	
	/**
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}
	
	/**
	 * @return the uID
	 */
	public String getUID()
	{
		return UID;
	}
	
	/**
	 * @param featureErrCode the featureErrCode to set
	 */
	public void setFeatureErrCode( int featureErrCode )
	{
		this.featureErrCode = featureErrCode;
	}
	
	/**
	 * @param featureState the featureState to set
	 */
	public void setFeatureState( int featureState )
	{
		this.featureState = featureState;
	}
	
	/**
	 * @param path the path to set
	 */
	public void setPath( String path )
	{
		this.path = path;
	}
	
	/**
	 * @param uID the uID to set
	 */
	public void setUID( String uID )
	{
		UID = uID;
	}
	
	@Override
	public JSONObject toJsonObj()
	{
		JSONObject json = new JSONObject();
		// The key is upper case "UID", and forkFromJsonObj reads the same spelling.
		JsonUtils.addParamToJsonObj( json, "UID", UID );
		JsonUtils.addParamToJsonObj( json, "path", path );
		JsonUtils.addParamToJsonObj( json, "featureState", featureState );
		JsonUtils.addParamToJsonObj( json, "featureErrCode", featureErrCode );
		
		return json;
	}

	
	@Override
	public String toString()
	{
		StringBuilder builder = LogMessages.newBuilderFrom( "{UID='" );
		LogMessages.appendSeparated( builder, UID, '\'', ", path='" );
		LogMessages.appendSeparated( builder, path, '\'', ", feature=" );
		// State and error code are joined by an underscore: state 2 with error code 0 prints as
		// feature=2_0.
		return LogMessages.appendIntCharAndGet( builder.append( featureState ).append( "_" ), featureErrCode, '}' );
	}
}
