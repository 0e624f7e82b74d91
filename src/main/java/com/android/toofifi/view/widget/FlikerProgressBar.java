package com.android.toofifi.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.ipc.Styleable;

/**
 * Rounded progress bar whose filled part carries a moving highlight. run() moves the highlight on
 * a background thread until stopped or detached and redraws through postInvalidate.
 */
public class FlikerProgressBar extends View implements Runnable {

  private Paint borderPaint, fillPaint, textPaint;
  BitmapShader shader;
  private Bitmap sourceBitmap, fillBitmap;
  private Canvas bufferCanvas;
  private Thread thread;

  // if finished = true, it means downloading is completed ,we will paint '下载完成' in this case
  private boolean finished;
  // if stopped = true, it means pause downloading,we will paint '继续' in this case
  private boolean stopped;

  private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

  /**
   * these attributes are read from the styled attributes or set by default values;
   * defaultHeight is given in dp
   */
  private RectF bounds;
  private int borderWidth;
  private int cornerRadius;
  private int borderColor;
  private int stopColor;
  private int normalColor;
  private int currentColor;
  private int defaultHeight = 35;
  private float maxProgress = 100;
  private int textSize;
  private float progress;
  /**
   * this part attribute will change all the time
   */
  private float offsetX;
  private Rect textBounds;
  private String progressText;

  public FlikerProgressBar(Context context) {
    this(context, null);
  }

  public FlikerProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleable.FlikerProgressBar);
    try {
      // getDimension returns pixels, so the 12f default is 12 px, not 12 sp.
      textSize = (int) ta.getDimension(5, 12f);
      normalColor =
          ta.getColor(2, Color.parseColor("#40c4ff"));
      stopColor =
          ta.getColor(4, Color.parseColor("#ff9800"));
      borderColor = ta.getColor(0,
          Color.parseColor("#ff9800"));
      cornerRadius = (int) ta.getDimension(3, 0f);
      borderWidth = (int) ta.getDimension(1, 1f);
    } finally {
      ta.recycle();
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    /**
     * first we draw the border and fill
     */
    borderPaint.setColor(borderColor);
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
    fillPaint.setColor(currentColor);
    /**
     * we calculate the width according to the area it should be painted.
     */
    float measuredWidth = progress / maxProgress * getMeasuredWidth();
    // Paints the bar colour into the buffer only up to the fill width.
    bufferCanvas.save();
    bufferCanvas.clipRect(0, 0, measuredWidth, getMeasuredHeight());

    bufferCanvas.drawColor(currentColor);
    bufferCanvas.restore();
    if (!stopped) {
      // SRC_ATOP draws the highlight only where the buffer is already opaque, so it never shows
      // beyond the filled part.
      fillPaint.setXfermode(xfermode);
      bufferCanvas.drawBitmap(sourceBitmap, offsetX, 0, fillPaint);
      fillPaint.setXfermode(null);
    }
    // A new shader is built each frame so it samples the buffer as just drawn.
    shader = new BitmapShader(fillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    fillPaint.setShader(shader);
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
    /**
     * after we painting the border and fill of the pross,we draw the text in two layers.
     * in the 1st layer ,we draw the text with normal color fill
     */
    textPaint.setColor(currentColor);
    progressText = getProgressText();
    textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
    int measuredWidth1 = textBounds.width();
    int measuredHeight1 = textBounds.height();
    // The subtraction and halving are integer arithmetic, so the offset is a whole pixel before it
    // becomes a float.
    float textOffsetX = (getMeasuredWidth() - measuredWidth1) / 2;
    float textOffsetY = (getMeasuredHeight() + measuredHeight1) / 2;
    canvas.drawText(progressText, textOffsetX, textOffsetY, textPaint);
    /**
     * and in the 2nd layer,we draw the text with WHITE color fill
     * in order to draw the color according to the progress.
     * when drawing the section,we fill the text with WHITE color
     */
    textPaint.setColor(Color.WHITE);
    int textWidth = textBounds.width();
    int textHeight = textBounds.height();
    float x = (getMeasuredWidth() - textWidth) / 2;
    float y = (getMeasuredHeight() + textHeight) / 2;
    float endX = progress / maxProgress * getMeasuredWidth();
    // The white copy is clipped to where the fill reaches, so text over the filled part turns
    // white and the rest keeps the bar colour. The clip ends at most 10% of the text width past
    // the text start.
    if (endX > x) {
      canvas.save();
      canvas.clipRect(x, 0, Math.min(endX, x + textWidth * 1.1f), getMeasuredHeight());
      canvas.drawText(progressText, x, y, textPaint);
      canvas.restore();
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Width is always the spec size. AT_MOST, as used for wrap_content, uses the 35 dp default
    // height.
    int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
    int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

    int width = specWidthSize;
    int height;
    switch (specHeightMode) {
      case MeasureSpec.UNSPECIFIED:
      case MeasureSpec.EXACTLY:
        height = specHeightSize;

        break;
      case MeasureSpec.AT_MOST:
        height = dpToPx(defaultHeight);
        break;

      default:
        height = 0;
        break;
    }

    setMeasuredDimension(width, height);
    // Paints, bounds and buffers are built once, on the first measure, from that measured size.
    // Later size changes do not rebuild them.
    if (fillBitmap == null) {
      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setStrokeWidth(borderWidth);
      fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      fillPaint.setStyle(Paint.Style.FILL);
      textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setTextSize(textSize);
      textBounds = new Rect();
      bounds = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth,
          getMeasuredHeight() - borderWidth);
      currentColor = stopped ? stopColor : normalColor;
      // The highlight source is 1x1 and starts one width left of the bar, at x = -1.
      sourceBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      offsetX = -sourceBitmap.getWidth();
      initBitmap();
    }
  }

  /**
   * public method of the FlikerProgressBar.and we can set the progress by
   * this method and restart it when the progress is set to 0.
   */
  public void setProgress(float by) {

    // 0 resets the bar. It interrupts the running thread, clears the state and starts a fresh
    // thread with a new buffer; before the first measure, onMeasure builds both instead. stopped
    // is false afterwards, so the value below is then applied.
    if (0.0f == by) {
      setStop(true);
      this.progress = 0;
      this.finished = false;
      this.stopped = false;
      currentColor = normalColor;
      progressText = "";
      if (sourceBitmap != null) {
        offsetX = -sourceBitmap.getWidth();
        initBitmap();
      }
    }
    // While stopped, any non-zero value is ignored.
    if (!stopped) {
      // Values at or above maxProgress are clamped and mark the download finished, which also
      // stops the highlight.
      if (by < maxProgress) {
        this.progress = by;
      } else {
        this.progress = maxProgress;
        this.finished = true;
        setStop(true);
      }
      invalidate();
    }
  }

  private String getProgressText() {
    /**
     * we will paint different text background current setting progress state.
     */
    return finished ? "下载完成" : (stopped ? "继续" : ("下载中" + progress + "%"));
  }

  /**
   * Truncates toward zero. For example, 5 dp at density 2.75 gives 13 px.
   */
  private int dpToPx(int dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density);
  }

  /**
   * The buffer is the measured size minus one border width in each dimension. Each call also
   * starts another highlight thread.
   */
  private void initBitmap() {
    int width = getMeasuredWidth() - borderWidth;
    int height = getMeasuredHeight() - borderWidth;
    fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bufferCanvas = new Canvas(fillBitmap);
    thread = new Thread(this);
    thread.start();
  }

  public float getProgress() {
    return progress;
  }

  @Override
  public void run() {
    Thread.currentThread().setName("FlikerProgressTh");

    int width = sourceBitmap.getWidth();
    try {
      // The loop ends when stopped is set or the thread is interrupted. An interrupt during sleep
      // lands in the catch.
      while (!stopped) {
        if (thread.isInterrupted()) {
          break;
        }
        // advance the flicker by 5dp per frame
        offsetX += dpToPx(5);
        // Once the highlight passes the fill edge it wraps to just left of the bar. For example,
        // progress 50 on a 400 px view wraps at 200.
        float endX = progress / maxProgress * getMeasuredWidth();
        if (offsetX >= endX) {
          offsetX = -width;
        }
        postInvalidate();
        Thread.sleep(20);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * true interrupts the current thread. false starts a new one, so each false call starts another
   * thread.
   */
  public void setStop(boolean b) {
    stopped = b;
    if (b) {
      currentColor = stopColor;
      if (thread != null) {
        thread.interrupt();
      }
    } else {
      currentColor = normalColor;
      thread = new Thread(this);
      thread.start();
    }
    invalidate();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Attached again, the bar resumes the highlight that onDetachedFromWindow ended.
    if (thread != null && !stopped && !thread.isAlive()) {
      thread = new Thread(this);
      thread.start();
    }
  }

  @Override protected void onDetachedFromWindow() {
    if (thread != null) {
      thread.interrupt();
    }
    super.onDetachedFromWindow();
  }
}
