/*
 * A freehand drawing overlay fed with touch points by callers through onTouchEvent(x, y, action),
 * not through the View's own touch handling. The points are smoothed into a Path of quadratic
 * curves, and finished strokes are committed into an offscreen ARGB bitmap the size of the view.
 * onDraw paints the bitmap and then the open stroke. A stroke ends in the UP branch or in
 * actionUp(), and both draw the path into the bitmap and reset it. initPaint, init (called from
 * onSizeChanged) and cleanPanel rebuild the bitmap. The setters change the single Paint used for
 * both live and committed strokes, including an eraser mode that clears pixels.
 */
package com.quatetor.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

//画笔View
public class Paintview extends View {

	private static final String TAG = Paintview.class.getSimpleName();
	
	/**
	 * Width and height start at 1 so that initPaint, run from the constructors before layout, can
	 * create a valid 1x1 bitmap.
	 */
	private int height = 1;
	
	private int width = 1;
	
	private Canvas canvas;
	
	private Bitmap bitmap;
	
	private float lastX;
	
	private float lastY;
	
	private Paint bitmapPaint;
	
	private Paint paint;
	
	private Path path;
	
	//是否正在画
	private boolean drawing;
	
	/**
	 * Stops actionUp() from committing a stroke twice; each new stroke resets it to false.
	 */
	private boolean actionUpCalled;
	
	private boolean eraserMode;
	
	//触摸事件计数
	private int touchCount;
	
	//轨迹过滤频率
	private int filterMod;
	
	private float penWidth = 4;
	
	/**
	 * With the default transparent colour, strokes draw nothing visible until setPenColor or
	 * setColor is called.
	 */
	private int penColor = Color.TRANSPARENT;
	
	//彩虹编辑
	final int rainbowColors[] = new int[]{Color.parseColor("#ff0000"),Color.parseColor("#ffff00"),
			Color.parseColor("#00ff00"),Color.parseColor("#00ffff"),Color.parseColor("#0000ff"),
			Color.parseColor("#ff00ff")};

	public boolean onTouchEvent(float x, float y, int actionMode) {

		if (actionMode == MotionEvent.ACTION_DOWN) {
			// The counter restarts at each DOWN, so filtering counts events from the start of the
			// stroke; the DOWN itself counts as 1.
			touchCount = 0;
		}
		
		touchCount++;
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, "onTouchEvent() x=" + x + ", y=" + y + ", action=" + actionMode + ", count=" + touchCount);
		}
		
		switch (actionMode) {

		case MotionEvent.ACTION_DOWN://按下
			// A stroke whose UP never came lives only in the path, so it is committed first.
			if (drawing) {
				this.canvas.drawPath(path, paint);
			}
			drawing = true;
			actionDown2(x, y);
			actionUpCalled = false;
			return true;
		case MotionEvent.ACTION_MOVE://移动
			if (!drawing) {
				// A MOVE with no open stroke starts one, so a stroke whose DOWN was missed still
				// draws.
				actionDown2(x, y);
				drawing = true;
				actionUpCalled = false;
			} else {
				//按过滤频率跳过部分移动事件
				if (filterMod > 1 && touchCount % filterMod == 0L) {
					// With filterMod 3, the events whose count is 3, 6, 9 and so on are dropped,
					// which is about one MOVE in three.
					return true;
				} 
				
				float dx = Math.abs(x - lastX);
				float dy = Math.abs(y - lastY);
				// A repeated point is skipped, so no zero-length segments are added.
				if (dx > 0 || dy > 0) {
					// The previous point is the control point and the midpoint is the end. From
					// last (0,0) to new (10,20), the curve ends at (5,10), which rounds off
					// corners.
					path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
					lastX = x;
					lastY = y;
				}
				
				// Only a redraw is needed, because onDraw paints the open path over the bitmap.
				invalidate();	
			}
			return true;
		case MotionEvent.ACTION_UP://抬起
			// An UP with no open stroke commits nothing.
			if (drawing) {
				actionUp(x, y);
			}
			drawing = false;
			return true;
		}
		return true;
	}

	public Paintview(Context context) {
		super(context);
		ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
		// Before layout this builds only a 1x1 bitmap; onSizeChanged replaces it at the real size.
		this.initPaint(penWidth,penColor);
	}

	public Paintview(Context context, AttributeSet attrs) {
		super(context, attrs);
		ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
		this.initPaint(penWidth,penColor);
	}

	public Paintview(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
		this.initPaint(penWidth,penColor);
	}

	public Paintview(Context context, int penWidth,int penColor) {
		super(context);
		ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
		this.initPaint(penWidth,penColor);
	}

	private void actionDown2(float x, float y) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "actionDown() f=" + x + ", f2=" + y);
		}
		// Any points not yet committed are discarded, so callers must draw the old path first, as
		// the DOWN branch does.
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void initPaint(float penWidth,int penColor) {
		this.penWidth = penWidth;
		this.penColor = penColor;
		this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setColor(penColor);
		this.paint.setStrokeWidth(this.penWidth);
		
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);//背景透明
		path = new Path();
	}

	public void actionUp() {
		if (actionUpCalled) {
			return;
		}
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "actionUp() hasActionUp=false" + ", lastX=" + this.lastX + ", lastY=" + this.lastY);
		}
		actionUpCalled = true;
		this.drawing = false;
		// Commits the current path to the bitmap; unlike the UP branch, no final lineTo is added.
		this.canvas.drawPath(this.path, this.paint);
		this.invalidate();
		this.lastX = 0.0f;
		this.lastY = 0.0f;
		this.path.reset();
	}

	public void actionUp(float x, float y) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "actionUp() f=" + x + ", f2=" + y);
		}
		actionUpCalled = true;
		// The final straight segment closes the gap between the last curve midpoint and the lifted
		// point.
		this.path.lineTo(x, y);
		this.canvas.drawPath(this.path, this.paint);
		this.invalidate();
		this.lastX = 0.0f;
		this.lastY = 0.0f;
		this.path.reset();
	}


	public void cleanPanel() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Math.max guards the sizes because Bitmap.createBitmap throws for a width or height of 0;
		// any drawn content is lost.
		bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		path.reset();
		invalidate();
		this.drawing = false;
	}

	/**
	 * This only adds segments to the path. They appear once the view is invalidated, and onDraw
	 * then commits them into the bitmap when no stroke is open.
	 */
	public void drawLine(float startX, float startY, float endX, float endY) {
		path.moveTo(startX, startY);
		path.lineTo(endX, endY);
	}

	public void init() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (width < 1 || height < 1) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		canvas = new Canvas(bitmap);
		path.reset();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, "onDraw() hasActionDown=" + this.drawing);
		}
		// While a stroke is open, the path is painted over the bitmap on screen only; in eraser
		// mode it goes into the bitmap so pixels are cleared. Otherwise the path is committed
		// into the bitmap after the bitmap reaches the screen, so it appears one frame later,
		// and is cleared.
		canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint);
		if (this.drawing && !eraserMode) {
			canvas.drawPath(path, paint);
		} else {
			// Outside an open stroke, or in eraser mode, the path goes into the offscreen bitmap
			// and so persists.
			this.canvas.drawPath(path, paint);
		}
		if (!this.drawing) {
			path.reset();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// A resize discards everything drawn so far.
		init();
	}

	//彩虹效果
	public void resetPenColor(int type) {
		if (type == 0) {
			paint.setShader(null);
			// The gradient runs from (0,0) to (150,200), which is 250 px long, and repeats, so the
			// colours cycle every 250 px along that diagonal.
			final LinearGradient lg = new LinearGradient(0f, 0f, 150f, 200f, rainbowColors, null, Shader.TileMode.REPEAT);
			paint.setColor(Color.RED);
			paint.setShader(lg);
		} else if (type == 1) {
			paint.setShader(null);
			paint.setColor(Color.RED);
		} else if (type == 2) {
			paint.setShader(null);
			paint.setColor(Color.GREEN);
		} else if (type == 3) {
			paint.setShader(null);
			paint.setColor(Color.BLUE);
		}
	}
	
	public void setAlpha(int alpha) {
		// Paint.setColor also sets alpha, so a later setColor or setPenColor replaces the alpha
		// set here.
		paint.setAlpha(alpha);
	}
	
	//普通设置
	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setEraser(boolean isEraser) {
		eraserMode = isEraser;
		if (eraserMode) {
			// CLEAR zeroes the pixels it covers. This works on the bitmap because onDraw sends
			// eraser paths to the offscreen canvas; the width is fixed at 30.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setStrokeWidth(30f);
		} else {
			paint.setXfermode(null);
			// Restores penWidth, so any width set through setLine is lost.
			paint.setStrokeWidth(penWidth);
		}
	}
	
	public void setFilterMod(int filterMod) {
		// Values of 1 or less are ignored, so once filtering is on it cannot be switched off here.
		if (filterMod > 1) {
			this.filterMod = filterMod;
		}
	}
	
	public void setLine(int lineWidth) {
		// penWidth is not updated, so leaving eraser mode brings back the earlier penWidth.
		paint.setStrokeWidth(lineWidth);
	}

	//样式设置
	public void setPenColor(int penColor) {
		this.penColor = penColor;
		paint.setColor(penColor);
	}
	
	public void setPenWidth(float penWidth) {
		this.penWidth = penWidth;
		paint.setStrokeWidth(penWidth);
	}
}
