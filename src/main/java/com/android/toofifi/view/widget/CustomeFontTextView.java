/*
 * Text view that swaps its typeface for a semibold font loaded from the app's assets. Each
 * constructor does this right after the superclass constructor runs.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomeFontTextView extends AppCompatTextView {
  public CustomeFontTextView(Context context) {
    super(context);
    applyFont(context);
  }

  public CustomeFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFont(context);
  }

  public CustomeFontTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyFont(context);
  }

  /**
   * Loads a new Typeface from the assets for every instance. The path is relative to the assets
   * folder.
   */
  private void applyFont(Context context) {

    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SofiaPro_SemiBold.otf");
    setTypeface(myTypeface);
  }
}
