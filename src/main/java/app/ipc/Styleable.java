package app.ipc;

import com.android.toofifi.R;

/**
 * Attribute sets of the app's custom views, as they read them from TypedArray (index 0 first).
 * The attributes are declared in res/values with declare-styleable.
 */
public final class Styleable {
    public static final int[] AtvTabItemView = R.styleable.AtvTabItemView;
    public static final int[] FlikerProgressBar = R.styleable.FlikerProgressBar;
    public static final int[] MyGradientBackgroundTextView2 = R.styleable.MyGradientBackgroundTextView2;
    public static final int[] ShadowView = R.styleable.ShadowView;
    public static final int[] UnderlineTextView = R.styleable.UnderlineTextView;
    public static final int[] WifiCheckBox = R.styleable.WifiCheckBox;

    private Styleable() {
    }
}
