package app.res;

import com.android.toofifi.R;

/**
 * Layout ids that the code holds through this class; each is the id that aapt gives the layout of
 * the same name.
 */
public final class LayoutRes {
    public static final int
        activity_camera_photo = R.layout.activity_camera_photo,
        activity_camera_play = R.layout.activity_camera_play,
        layout_remote_supernatant = R.layout.layout_remote_supernatant,
        permit_item = R.layout.permit_item,
        permit_window_listview = R.layout.permit_window_listview,
        window_speaking = R.layout.window_speaking,
        zk_floatview_item2 = R.layout.zk_floatview_item2;
}
