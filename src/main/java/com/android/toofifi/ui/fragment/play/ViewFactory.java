/*
 * Builds an empty RelativeLayout that fills its parent in both directions and carries a freshly
 * generated view id, so other views can refer to it by id.
 */
package com.android.toofifi.ui.fragment.play;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewFactory {
    public ViewFactory() {
    }

    public static RelativeLayout createLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setId(View.generateViewId());
        return layout;
    }
}
