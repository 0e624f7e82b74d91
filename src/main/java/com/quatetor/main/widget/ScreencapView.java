/*
 * Shows a captured screen bitmap in an ImageView, scaled to fit a target device resolution and
 * rotated by a set angle through the image matrix. setDeviceSize and setDegrees should be called
 * before setBitmap, because setBitmap reads them. setBitmap computes a uniform scale, rotates by
 * 360 minus degrees, and translates so the rotated image lands inside the view before applying the
 * bitmap and matrix. The UserConfig portrait flag swaps the bitmap's dimensions and chooses
 * between different translations. onDraw skips drawing when the bitmap is missing or recycled.
 */
package com.quatetor.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.quatetor.api.common.UserConfig;

//可以设置期望分辨率的View(用于截屏)
public class ScreencapView extends ImageView {

	private int deviceWidth = 1920;
	private int deviceHeight = 1080;
	/**
	 * Only 0, 90, 180 and 270 are handled; any other value keeps scale 1 and rotates with no
	 * translation.
	 */
	private int degrees;
	
	private Bitmap bitmap;
	
	private Matrix matrix;

	public ScreencapView(Context context) {
		super(context);
		this.initMatrix();
	}

	public ScreencapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initMatrix();
	}

	public ScreencapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initMatrix();
	}

	/**
	 * 刷新
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		
		// The bitmap must be non-null, and the view's size is read now, so a view that is not yet
		// laid out gives 0 for both.
		int bitmapWidth2 = bitmap.getWidth();
		int bitmapHeight2 = bitmap.getHeight();
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		boolean isScreenPortrait = UserConfig.isScreenPortrait();
		// In portrait, a 1080x1920 bitmap is treated as 1920x1080.
		if (isScreenPortrait) {
			int mTemp = bitmapHeight2;
			bitmapHeight2 = bitmapWidth2;
			bitmapWidth2 = mTemp;
		}
		float mScaleWidth = 1.0F;
		float mScaleHeight = 1.0F;
		
		switch (degrees) {
			// For example, a 1920x1080 device and a 1280x720 bitmap give 1.5 on both axes.
			case 0: mScaleWidth = deviceWidth * 1.0F / bitmapWidth2;
					mScaleHeight = deviceHeight * 1.0F / bitmapHeight2;
			break;
			// At 90 and 270 the bitmap's sides are compared crosswise with the device's sides.
			case 90: mScaleWidth = deviceWidth * 1.0F / bitmapHeight2;
					 mScaleHeight = deviceHeight * 1.0F / bitmapWidth2;
			break;
			case 180: mScaleWidth = deviceWidth * 1.0F / bitmapWidth2;
			 		  mScaleHeight = deviceHeight * 1.0F / bitmapHeight2;
			break;
			case 270: mScaleWidth = deviceWidth * 1.0F / bitmapHeight2;
			 		  mScaleHeight = deviceHeight * 1.0F / bitmapWidth2;
			break;
		}

		//等比例缩放
		if (mScaleWidth >= mScaleHeight) {
			mScaleWidth = mScaleHeight;
		} else {
			mScaleHeight = mScaleWidth;
		}
		
		matrix.reset();
		//设置长宽缩放比例
		matrix.postScale(mScaleWidth, mScaleHeight);
		//顺时针旋转?度
		matrix.postRotate(360 - degrees);
			
		int mFixWidth = viewWidth, mFixHeight = viewHeight;
		// Degrees 0, 90, 180 and 270 give rotate values 360, 270, 180 and 90.
		int rotate = 360 - degrees;
		switch (rotate) {
			//旋转90度进行平移操作
			case 90:
				// viewWidth / deviceWidth is computed as a float. A 1920 view on a 1920 device gives
				// 1, while a 1280 view gives about 0.67.
				mFixWidth = (int) (bitmapHeight2 * mScaleWidth * (viewWidth * 1.0F / deviceWidth));
				// A 90 degree turn puts the image in negative x, so the shift places its right
				// edge at viewWidth minus half the spare width, which centres it horizontally.
				if (!isScreenPortrait) {
					matrix.postTranslate(
							viewWidth - (viewWidth - mFixWidth) / 2, //x轴平移距离(surfView宽度减去缩放位图的宽度，除以2即是平移距离)
							0 //y轴平移距离
							);
				}
				if (isScreenPortrait) {
					matrix.postTranslate(
							viewWidth,
							0
							);
				}
				mFixHeight = viewHeight;
				break;
			//旋转180度
			case 180:
				// A 180 degree turn puts the image in negative x and y, and shifting by the view
				// size moves its far corner to the view's bottom-right.
				mFixHeight = (int) (bitmapWidth2 * mScaleWidth * (viewHeight * 1.0F / deviceHeight));
				if (!isScreenPortrait) {
					matrix.postTranslate(
							//x轴平移距离(位图长宽应该和surfView的长宽一致，所以x、y轴平移距离都等于各自surfView的长或宽)
							viewWidth, 
							viewHeight
							);
				}
				if (isScreenPortrait) {
					matrix.postTranslate(
							viewWidth,
							viewHeight - (viewHeight - mFixHeight) / 2 //y轴平移距离(surfView高度减去缩放位图的高度，除以2即是平移距离)
							);
				}
				mFixWidth = viewWidth;
				break;
			//旋转270度
			case 270:
				// A 270 degree turn puts the image in negative y, so every branch shifts it down
				// by viewHeight.
				mFixWidth = (int) (bitmapHeight2 * mScaleWidth * (viewWidth * 1.0F / deviceWidth));
				if (!isScreenPortrait) {
					matrix.postTranslate( 
							(viewWidth - mFixWidth) / 2, //x轴平移距离(surfView宽度减去缩放位图的宽度，除以2即是平移距离)
							viewHeight //y轴平移距离(位图长宽应该和surfView的长宽一致，所以x、y轴平移距离都等于各自surfView的长或宽)
							);
				}
				if (isScreenPortrait) {
					matrix.postTranslate(
							0,
							viewHeight
							);	
				}
				mFixHeight = viewHeight;
				break;
			//旋转360度屏幕不进行旋转操作
			case 360:
				mFixWidth = viewWidth;
				// With no rotation, only portrait is centred vertically; landscape stays at the
				// top-left.
				mFixHeight = (int) (bitmapWidth2 * mScaleWidth * (viewHeight * 1.0F / deviceHeight));
				
				if (isScreenPortrait) {
					matrix.postTranslate(
							0,
							(viewHeight - mFixHeight) / 2
							);
				}
				break;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("refreshView()");
		sb.append(" bitmapWidth=").append(bitmapWidth2);
		sb.append(", bitmapHeight=").append(bitmapHeight2);
		sb.append(", viewWidth=").append(viewWidth);
		sb.append(", viewHeight=").append(viewHeight);
		sb.append(", deviceWidth=").append(deviceWidth);
		sb.append(", deviceHeight=").append(deviceHeight);
		sb.append(", scaleWidth=").append(mScaleWidth);
		sb.append(", scaleHeight=").append(mScaleHeight);
		sb.append(", fixWidth=").append(mFixWidth);
		sb.append(", fixHeight=").append(mFixHeight);
		sb.append(", degree=").append(degrees);
		sb.append(", isScreenPortrait=").append(isScreenPortrait);
		if (Log.isLoggable("ScreencapView", Log.DEBUG)) {
			Log.d("ScreencapView", sb.toString());
		}

		super.setImageBitmap(bitmap);
		this.setImageMatrix(matrix);
	}

	private void initMatrix() {
		matrix = this.getImageMatrix();
		// MATRIX mode makes ImageView draw with the matrix supplied in setBitmap instead of
		// fitting the image itself.
		this.setScaleType(ScaleType.MATRIX);
		this.setImageMatrix(matrix);
	}

	@Override
	public boolean isOpaque() {
		// Declaring the view opaque tells the framework it fully covers its bounds.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			super.onDraw(canvas);
		}
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
	}
	
	
	public void setDeviceSize(int width, int height) {
		this.deviceWidth = width;
		this.deviceHeight = height;
	}

}
