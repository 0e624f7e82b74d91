/*
 * Carries a source display's resolution, refresh rate, signal flag and color space, and passes
 * them between Android components as a Parcelable. The Parcel constructor reads the four values in
 * the order that writeToParcel writes them.
 */
package lamy.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 Source screen display parameters.
 <BR><BR>Annotation : 源显示配置参数
 *
 */
public class EntitySourceInformation implements Parcelable
{
	/** Resolution */
	private String		mResolution;
	/** Vertical refresh rate. */
	private String		mRefreshRate;
	/**
	 * {@code true} if has signal, {@code false} otherwise.
	 <BR><BR>Annotation : 是否有信号，如果有信号为{@code true}，否则为{@code false}
	 */
	private boolean		mHasSignal;
	/**
	 * Color space.
	 <BR><BR>Annotation : 颜色空间
	 */
	private float	mColorSpace;

	
	
	/**
	 * Leaves both strings null, the signal flag false and the color space 0.0 until the setters
	 * run.
	 */
	public EntitySourceInformation() {}
	protected EntitySourceInformation( Parcel in )
	{
		mResolution = in.readString();
		mRefreshRate = in.readString();
		// The boolean travels as a byte: writeToParcel stores 1 or 0, and any non-zero byte reads
		// back as true.
		mHasSignal = in.readByte() != 0;
		mColorSpace = in.readFloat();
	}

	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	
	public float getColorSpace()
	{
		return mColorSpace;
	}
	
	
	/** 刷新率 */
	public String getRefreshRate()
	{
		return mRefreshRate;
	}


	/** 是否有信号 */
	public boolean hasSignal()
	{
		return mHasSignal;
	}


	/** 分辨率 */
	public String getResolution()
	{
		return mResolution;
	}
	
	
	public void setColorSpace( float mColorSpace )
	{
		this.mColorSpace = mColorSpace;
	}
	
	public void setHasSignal( boolean hasSignal )
	{
		this.mHasSignal = hasSignal;
	}
	
	public void setRefreshRate( String refreshRate )
	{
		this.mRefreshRate = refreshRate;
	}
	
	public void setResolution( String resolution )
	{
		this.mResolution = resolution;
	}

	
	@Override
	public String toString()
	{
		// Null strings print as null, and the text starts with a space, e.g. " Resolution = null
		// RefreshRate = null HasSignal = false ColorSpace = 0.0" for a fresh object.
		StringBuffer sb = new StringBuffer();
		sb.append( " Resolution = " );
		sb.append( mResolution );
		sb.append( " RefreshRate = " );
		sb.append( mRefreshRate );
		sb.append( " HasSignal = " );
		sb.append( mHasSignal );
		sb.append( " ColorSpace = " );
		sb.append( mColorSpace );
		return sb.toString();
	}

	
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( mResolution );
		dest.writeString( mRefreshRate );
		dest.writeByte( (byte) ( mHasSignal ? 1 : 0 ) );
		dest.writeFloat( mColorSpace );
	}

	
	/**
	 * Android uses CREATOR to rebuild instances through the protected Parcel constructor.
	 */
	public static final Creator<EntitySourceInformation>	CREATOR	= new Creator<EntitySourceInformation>()
	{
		@Override public EntitySourceInformation createFromParcel( Parcel source ) { return new EntitySourceInformation( source ); }
		@Override public EntitySourceInformation[] newArray( int size ) { return new EntitySourceInformation[size]; }
	};
}
