/*
 * Carries the audio settings for a screen recording, a MIME type string plus seven integer
 * parameters, and lets them cross Android component boundaries as a Parcelable. writeToParcel and
 * the Parcel constructor must stay in step: they write and read the same eight values in the same
 * order. CREATOR is the entry point Android uses to rebuild an instance.
 */
package lamy.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.LogMessages;

/**
 Screen recording audio info.
 <BR><BR>视频录制的音频信息
 *
 */
public class EntityScreenRecordAudio implements Parcelable
{

	/** Audio MIME type */
	private String mAudioMine							= "";
	/** Audio sample rate */
	private int mAudioSampleRate							= 0;
	/** Audio channel count */
	private int mAudioChannelCount							= 0;
	/** Audio bit rate */
	private int mAudioBitRate								= 0;
	/** Audio AAC profile */
	private int mAudioAccProFile							= 0;
	/** Audio priority */
	private int mAudioPriority								= 0;
	/** Audio source */
	private int mAudioSourceType							= 0;
	/** Audio format */
	private int mAudioFormat								= 0;


	
	/**
	 * This is the only public constructor and there is no no-argument form, so the initial values
	 * shown on the fields are always overwritten here or in the Parcel constructor.
	 */
	public EntityScreenRecordAudio(	String audioMine,
								int audioSampleRate,
								int audioChannelCount,
								int audioBitRate,
								int audioAccProfile,
								int audioPriority,
								int audioSourceType,
								int audioFormat )
	{
		mAudioMine = audioMine;
		mAudioSampleRate = audioSampleRate;
		mAudioChannelCount = audioChannelCount;
		mAudioBitRate = audioBitRate;
		mAudioAccProFile = audioAccProfile;
		mAudioPriority = audioPriority;
		mAudioSourceType = audioSourceType;
		mAudioFormat = audioFormat;
	}

	
	/** Constructor for {@link #CREATOR}.
	 *
	 */
	protected EntityScreenRecordAudio( Parcel in )
	{
		// Reads in exactly the order writeToParcel writes: the string first, then sample rate,
		// channel count, bit rate, AAC profile, priority, source type and format. Swapping any two
		// reads would silently swap their values, since a Parcel stores no field names.
		mAudioMine = in.readString();
		mAudioSampleRate = in.readInt();
		mAudioChannelCount = in.readInt();
		mAudioBitRate = in.readInt();
		mAudioAccProFile = in.readInt();
		mAudioPriority = in.readInt();
		mAudioSourceType = in.readInt();
		mAudioFormat = in.readInt();
	}

	
	
	/**
	 * Android's Parcelable contract requires this public static CREATOR field to unparcel
	 * instances; newArray only allocates an array of nulls.
	 */
	public static final Creator<EntityScreenRecordAudio>	CREATOR	= new Creator<EntityScreenRecordAudio>()
																		{
																			@Override
																			public EntityScreenRecordAudio createFromParcel( Parcel in )
																			{
																				return new EntityScreenRecordAudio( in );
																			}
	
																			@Override
																			public EntityScreenRecordAudio[] newArray( int size )
																			{
																				return new EntityScreenRecordAudio[size];
																			}
																		};
	
	@Override
	public int describeContents()
	{
		// Zero marks the parcel as holding no file descriptors.
		return 0;
	}
	
	
	
	public int getAudioAccProFile()
	{
		return mAudioAccProFile;
	}
	
	public int getAudioBitRate()
	{
		return mAudioBitRate;
	}
	
	public int getAudioChannelCount()
	{
		return mAudioChannelCount;
	}
	
	public int getAudioFormat()
	{
		return mAudioFormat;
	}
	
	public String getAudioMine()
	{
		return mAudioMine;
	}
	
	public int getAudioPriority()
	{
		return mAudioPriority;
	}
	
	public int getAudioSampleRate()
	{
		return mAudioSampleRate;
	}
	
	public int getAudioSourceType()
	{
		return mAudioSourceType;
	}
	
	
	
	public void setAudioAccProFile( int audioProFile )
	{
		mAudioAccProFile = audioProFile;
	}
	
	public void setAudioBitRate( int audioBitRate )
	{
		mAudioBitRate = audioBitRate;
	}
	
	public void setAudioChannelCount( int audioChannelCount )
	{
		mAudioChannelCount = audioChannelCount;
	}
	
	public void setAudioFormat( int audioFormat )
	{
		mAudioFormat = audioFormat;
	}
	
	public void setAudioMine( String audioMine )
	{
		mAudioMine = audioMine;
	}
	
	public void setAudioPriority( int priority )
	{
		mAudioPriority = priority;
	}
	
	public void setAudioSampleRate( int audioSampleRate )
	{
		mAudioSampleRate = audioSampleRate;
	}
	
	public void setAudioSourceType( int sourceType )
	{
		mAudioSourceType = sourceType;
	}

	
	@Override
	public String toString()
	{
		StringBuilder builder = LogMessages.newBuilderFrom( "EntityScreenRecordAudio{audioMine='" );
		LogMessages.appendSeparated( builder, mAudioMine, '\'', ", audioSampleRate=" );
		// All eight fields appear in declaration order, so the log text matches the parcel layout
		// field by field.
		return LogMessages.appendIntCharAndGet( builder
						  .append(mAudioSampleRate).append(", audioChannelCount=" )
						  .append(mAudioChannelCount).append(", audioBitRate=" )
						  .append(mAudioBitRate).append(", audioAccProFile=" )
						  .append(mAudioAccProFile).append(", audioPriority=" )
						  .append(mAudioPriority).append(", audioSourceType=" )
						  .append(mAudioSourceType).append(", audioFormat=" ), mAudioFormat, '}' );
	}

	
	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		// writeString accepts a null MIME string, and readString gives it back as null.
		out.writeString( mAudioMine );
		out.writeInt( mAudioSampleRate );
		out.writeInt( mAudioChannelCount );
		out.writeInt( mAudioBitRate );
		out.writeInt( mAudioAccProFile );
		out.writeInt( mAudioPriority );
		out.writeInt( mAudioSourceType );
		out.writeInt( mAudioFormat );
	}
}
