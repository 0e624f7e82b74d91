/*
 * Builds a tab item from two child views, an icon and a label, added in that order. Sizes, text,
 * color and icon come from styled attributes. The text color and icon are then re-resolved through
 * the skin helpers whenever a usable resource ID is present. refreshIcon and setIconResource can
 * re-apply the icon later, and setLable switches the label to single-line scrolling text.
 */
package com.android.toofifi.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ipc.Styleable;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatLinearLayout;
import theme.skin.content.res.SkinResources;

public class AtvTabItemView extends SkinCompatLinearLayout {
    private ImageView iconView;
    private TextView labelView;
    /**
     * Raw attribute resource IDs kept for skin resolution; 0 means none.
     */
    private int textColorResId = 0;
    private int iconResId = 0;

    public AtvTabItemView(Context context) {
        this(context, null);
    }

    public AtvTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtvTabItemView(Context context, AttributeSet attrs, int defStrAttr) {
        super(context, attrs, defStrAttr);

        // Index map: 0 icon height, 1 icon, 2 icon width, 3 label text, 4 text color, 5 text size.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                Styleable.AtvTabItemView, 0, 0);
        String labelText = null;
        float labelSize = 0;
        int widthPx = 0;
        int heightPx = 0;
        Drawable iconDrawable = null;
        int textColor = 0;
        // The finally block recycles the array even if a getter throws.
        try {
            labelText = array.getString(3);
            // getDimension returns pixels; the default is 36 px.
            labelSize = array.getDimension(5, 36);
            // When the attribute is absent, the WRAP_CONTENT constant itself becomes the icon's
            // layout width.
            widthPx = array.getDimensionPixelSize(2,
                    LayoutParams.WRAP_CONTENT);
            heightPx = array.getDimensionPixelSize(0,
                    LayoutParams.WRAP_CONTENT);
            iconDrawable = array.getDrawable(1);
            textColor = array.getColor(4, 0);
            // Index 1 is read a second time as a resource ID so the icon can be reloaded from the
            // skin.
            iconResId = array.getResourceId(1, 0);
            textColorResId = array.getResourceId(4, 0);
        } finally {
            array.recycle();
        }

        iconView = new ImageView(context);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(widthPx,
                heightPx));
        // The plain drawable stays unless refreshIcon finds a non-zero checked ID and swaps in the
        // skin's drawable.
        iconView.setImageDrawable(iconDrawable);
        refreshIcon();

        labelView = new TextView(context);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
        }
        // Pixel units match the pixel value from getDimension.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        labelView.setTextColor(textColor);

        textColorResId = SkinCompatHelper.checkResourceId(textColorResId);
        // A non-zero checked ID replaces the plain color set just above with the skin's color.
        if (textColorResId != 0) labelView.setTextColor(SkinResources.getColor(getContext(), textColorResId));
        addView(iconView);
        addView(labelView);
    }

    /**
     * Null or empty text is ignored and the previous label stays. The marquee needs single-line
     * text and the selected state; a repeat limit of -1 scrolls forever.
     */
    public void setLable(String text) {
        if (!TextUtils.isEmpty(text)) {
            labelView.setText(text);
            labelView.setSingleLine(true);
            labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            labelView.setSelected(true);
            labelView.setMarqueeRepeatLimit(-1);
        }
    }

    /**
     * Stored so that later refreshIcon calls re-resolve the same resource.
     */
    public void setIconResource(int resId) {
        this.iconResId = resId;
        refreshIcon();
    }

    /**
     * If the checked ID is 0, the current drawable is left unchanged.
     */
    public void refreshIcon() {
        iconResId = SkinCompatHelper.checkResourceId(iconResId);
        if (iconResId != 0) {
            iconView.setImageDrawable(SkinResources.getDrawable(getContext(), iconResId));
        }
    }
}
