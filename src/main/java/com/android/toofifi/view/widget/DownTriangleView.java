/*
 * Draws a white filled triangle pointing down. Its base runs along the top edge and its tip sits
 * at the middle of the bottom edge, so it scales with the view.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DownTriangleView extends View {
  private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public DownTriangleView(Context context) {
    super(context);
    fillPaint.setColor(Color.WHITE);
    fillPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * Used when inflated from layout XML; both constructors set up the same white fill paint.
   */
  public DownTriangleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    fillPaint.setColor(Color.WHITE);
    fillPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * The path is rebuilt from the current width and height on every draw; for example 40 by 20
   * gives points (0,0), (40,0) and (20,20).
   */
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Path path = new Path();
    float width = getWidth();
    float height = getHeight();
    path.moveTo(0, 0);
    path.lineTo(width, 0);
    path.lineTo(width / 2, height);
    path.close();
    canvas.drawPath(path, fillPaint);
  }
}
