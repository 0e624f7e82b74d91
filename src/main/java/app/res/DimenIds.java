package app.res;

import com.android.toofifi.R;

/**
 * Dimension ids that the code holds through this class; each is the id that aapt gives the
 * dimension of the same name.
 */
public final class DimenIds {
    public static final int
        permit_list_divider_height = R.dimen.permit_list_divider_height,
        permit_list_item_height = R.dimen.permit_list_item_height,
        permit_list_item_width = R.dimen.permit_list_item_width,
        speaking_floatview_height = R.dimen.speaking_floatview_height,
        x150 = R.dimen.x150,
        x220 = R.dimen.x220,
        x26 = R.dimen.x26,
        x30 = R.dimen.x30,
        x80 = R.dimen.x80,
        y100 = R.dimen.y100,
        y12 = R.dimen.y12,
        y2 = R.dimen.y2,
        y20 = R.dimen.y20,
        y22 = R.dimen.y22,
        y28 = R.dimen.y28,
        y32 = R.dimen.y32,
        y64 = R.dimen.y64,
        y96 = R.dimen.y96;
}
