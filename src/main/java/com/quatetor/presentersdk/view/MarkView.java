/*
 * A freehand drawing surface. Points arrive through handleTouch with an action code and build a
 * Path. Moves are smoothed into quadratic curves through midpoints. When a stroke ends it is drawn
 * into an off-screen ARGB bitmap, and onDraw paints that bitmap first and then the live path on
 * top. onSizeChanged and resetCanvas swap in a fresh transparent bitmap at the view size.
 * endStroke changes the stroke width and can commit the current stroke and restart it at its last
 * point. The pen colour is either a repeating linear gradient or a solid colour, chosen by
 * colorMode.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.PointerIcon;
import android.view.View;

/**
 * 画笔类
 */

public class MarkView extends View {

	private Path path;
	private Paint paint, bitmapPaint;
	/**
	 * cacheCanvas always draws into cacheBitmap. initView, onSizeChanged and resetCanvas each
	 * replace the two together.
	 */
	private Canvas cacheCanvas;
	private Bitmap cacheBitmap;

	/**
	 * 上次触碰的坐标
	 */
	private float lastX;
	private float lastY;
	/**
	 * 是否正在画线
	 */
	private boolean isDrawing;
	// 笔画宽度缩放倍率
	private int strokeScale;
	// 是否已画完线
	private boolean lineEnded;
	// 笔画结束后是否保留路径
	private boolean keepPath;

	// 画笔颜色
	private int defaultColor;

	/**
	 * These start at 1 so initView can create a 1x1 bitmap before the first layout, since
	 * Bitmap.createBitmap rejects a zero size.
	 */
	private int viewWidth, viewHeight;
	/*清除操作关键*/
	private boolean pendingClear; // 清除操作关键

	/**
	 * 0 is the gradient, and 1, 2 and 3 are red, green and blue. Any other value leaves the paint
	 * as it was.
	 */
	public int colorMode;
	/**
	 * Picks the gradientPoints row used as the gradient's end point. The code here only ever sets
	 * it to 0.
	 */
	private int gradientIndex;
	/* 渐变色画笔 */
	final int[] gradientColors = new int[]{
			Color.parseColor("#ff0000"), // 红色
			Color.parseColor("#ffff00"), // 黄色
			Color.parseColor("#00ff00"), // 绿色
			Color.parseColor("#00ffff"), // 青色
			Color.parseColor("#0000ff"), // 蓝色
			Color.parseColor("#ff00ff")  // 紫色
	};
	final int[][] gradientPoints = {{150, 200}, {400, 900}, {600, 300}, {900, 200}};

	/**
	 * strokeScale multiplies the width given to endStroke, so a scale of 2 with endStroke(3, ...)
	 * draws 6 px lines. It is assigned twice, and the parameter wins.
	 */
	public MarkView(Context context, int strokeScale) {
		super(context);
		this.gradientIndex = 0;
		this.paint = new Paint();
		this.defaultColor = Color.RED;
		this.viewWidth = 1;
		this.viewHeight = 1;
		this.isDrawing = false;
		this.lineEnded = false;
		this.keepPath = false;         // 是否保留路径
		this.strokeScale = 1;          // 笔画缩放倍率
		this.colorMode = 0;            // 画笔颜色(渐变色)
		this.strokeScale = strokeScale;// 画笔缩放倍率
		this.initView(context);
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.strokeScale = 1;
		this.colorMode = 0; //渐变色
		this.gradientIndex = 0;
		this.paint = new Paint();
		this.defaultColor = Color.RED;
		this.viewWidth = 1;
		this.viewHeight = 1;
		this.isDrawing = false;
		this.lineEnded = false;
		this.keepPath = false;
		this.initView(context);

	}

	public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.strokeScale = 1;
		this.colorMode = 0;
		this.gradientIndex = 0;
		this.paint = new Paint();
		this.defaultColor = Color.RED;
		this.viewWidth = 1;
		this.viewHeight = 1;
		this.isDrawing = false;
		this.lineEnded = false;
		this.keepPath = false;
		this.initView(context);
	}


	/** * 表示正在执行的手势的标签
	 * 0 ： 结束当前笔画,
	 * 1 ： 开始新笔画,
	 * 2 ： 移动
	 */
	public boolean handleTouch(float x, float y, int action) {
		// Actions: 0 ends the stroke, 1 starts one, 2 moves. Other codes do nothing but still
		// return true.
		switch (action) {
			case 0:
				//结束当前笔画
				if (this.isDrawing) {
					this.lineEnded = true;
					// A final segment is added only if the end is more than 5 px from the last
					// point on either axis. From (100,100), an end at (103,104) adds nothing,
					// while (107,100) adds a line.
					if (Math.abs(x - this.lastX) > 5.0F ||
							Math.abs(y - this.lastY) > 5.0F) {
						this.path.lineTo(x, y);
					}
					// Committing to the cache keeps the stroke visible after the path is reset
					// here or in onDraw.
					this.cacheCanvas.drawPath(this.path, paint);
					this.invalidate();
					if (!this.keepPath) {
						this.lastX = 0.0F;
						this.lastY = 0.0F;
						this.path.reset();
					}
				}
				this.isDrawing = false;
				break;
			case 1:
				//开始新笔画
				this.path.moveTo(x, y);
				this.lastX = x;
				this.lastY = y;
				this.isDrawing = true;
				this.lineEnded = false;
				//标记画布上已有内容，可被清除
				this.pendingClear = true;
				break;
			case 2:
				//触点移动事件
				if (!this.isDrawing) {
					this.path.moveTo(x, y);
					this.lastX = x;
					this.lastY = y;
					this.isDrawing = true;
					this.lineEnded = false;
				} else {
					float dx = Math.abs(x - this.lastX);
					float dy = Math.abs(y - this.lastY);
					// The last point is the control point and the midpoint is the end. From (0,0),
					// a move to (10,20) ends the curve at (5,10), and the next curve continues
					// from there. Repeated identical points are skipped.
					if ((double) dx > 0.0D || (double) dy > 0.0D) {
						this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
						this.lastX = x;
						this.lastY = y;
					}
				}
				this.invalidate();
		}
		return true;
	}



	/**
	 * 清除
	 */
	public boolean resetCanvas() {
		// Returns false and changes nothing if no stroke has started since the last clear.
		if (this.pendingClear) {
			if (this.cacheBitmap != null && !this.cacheBitmap.isRecycled()) {
				this.cacheBitmap.recycle();
			}
			// Strokes are cleared by replacing the whole bitmap with a new transparent one, not by
			// erasing it.
			this.cacheBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
			this.cacheCanvas = new Canvas(this.cacheBitmap);
			this.cacheCanvas.drawColor(Color.TRANSPARENT);
			this.path.reset();
			this.invalidate();
			this.isDrawing = false;
			this.pendingClear = false;
			return true;
		}
		return false;
	}

	/**
	 * 设置笔画宽度，必要时结束当前笔画并从终点开始新笔画
	 */
	public void endStroke(int strokeWidth, boolean isUpEvent) {
		// The width is set on every call and affects the live path and any later commit.
		this.paint.setStrokeWidth(strokeWidth * this.strokeScale);
		// lineEnded makes this commit happen at most once per stroke. Because each curve ends at a
		// midpoint, the lineTo closes the gap to the last received point.
		if (isUpEvent && !this.lineEnded) {
			this.lineEnded = true;
			this.isDrawing = false;
			this.path.lineTo(this.lastX, this.lastY);
			this.cacheCanvas.drawPath(this.path, paint);
			this.invalidate();
			float lx = this.lastX;
			float ly = this.lastY;
			this.lastX = 0.0F;
			this.lastY = 0.0F;
			this.path.reset();
			// The stroke restarts at the same point through action 1, so later moves continue with
			// the new width. This also sets pendingClear.
			this.handleTouch(lx, ly, 1);
		}
	}

	/**
	 * 检测屏幕大小
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		// Resizing discards every committed stroke, because the old bitmap is recycled and
		// replaced.
		if (this.cacheBitmap != null && !this.cacheBitmap.isRecycled()) {
			this.cacheBitmap.recycle();
		}
		this.cacheBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
		this.cacheCanvas = new Canvas(this.cacheBitmap);
		this.cacheCanvas.drawColor(Color.TRANSPARENT);
		this.invalidate();
	}

	private void setIconArrow(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			this.setPointerIcon(PointerIcon.getSystemIcon(context, 0));
		}
	}
	/**
	 * 画笔初始化
	 */
	private void initView(Context context) {
		setIconArrow(context);
		this.bitmapPaint = new Paint(6);
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setColor(this.defaultColor);
		if (this.keepPath) {
			this.paint.setColor(this.defaultColor);
		}

		if (this.cacheBitmap != null && !this.cacheBitmap.isRecycled()) {
			this.cacheBitmap.recycle();
		}
		// This only touches the paint, so it is safe to call before the path exists.
		this.applyPenColor();
		this.cacheBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
		this.cacheCanvas = new Canvas(this.cacheBitmap);
		this.cacheCanvas.drawColor(Color.TRANSPARENT);
		this.path = new Path();
	}

	/**
	 * 设置画笔颜色
	 */
	public void setPenColor(int color) {
		this.colorMode = color;
		this.applyPenColor();
	}

	/**
	 * 应用颜色
	 */
	private void applyPenColor() {
		if (this.colorMode == 0) {
			// 渐变模式
			this.paint.setShader(null);
			// The gradient runs from (0,0) to the chosen point with REPEAT tiling, so the colour
			// bands repeat across the view. With null positions the six colours are evenly spaced.
			LinearGradient shader = new LinearGradient(0.0F, 0.0F,
					this.gradientPoints[this.gradientIndex][0],
					this.gradientPoints[this.gradientIndex][1],
					this.gradientColors,
					(float[]) null, Shader.TileMode.REPEAT);
			this.paint.setShader(shader);
		} else if (this.colorMode == 1) {
			//红色
			this.paint.setShader(null);
			this.paint.setColor(Color.RED);
		} else if (this.colorMode == 2) {
			//绿色
			this.paint.setShader(null);
			this.paint.setColor(Color.GREEN);
		} else if (this.colorMode == 3) {
			//蓝色
			this.paint.setShader(null);
			this.paint.setColor(Color.BLUE);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		//绘制缓存位图
		canvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F, this.bitmapPaint);
		//绘制路径
		canvas.drawPath(this.path, paint);
		// Once no stroke is active the path is cleared after drawing. Ended strokes are already in
		// the cache.
		if (!this.isDrawing) {
			this.path.reset();
		}

	}


	public void setColor(int color) {
		this.paint.setColor(color);
	}

	/**
	 * Solid modes call Paint.setColor, which also replaces alpha, so alpha set here is lost if a
	 * solid colour is chosen afterwards.
	 */
	public void setAlpha(int value) {
		this.paint.setAlpha(value);
	}
}
