/*
 * Shows a window at 80% of the display (94% wide in portrait) where the user picks a screen count
 * from a row of number buttons, then one of up to three layout variants for that count from a
 * horizontal thumbnail list. Clicking or focusing a number button slides a border view under it,
 * builds or reuses the list of (count, variant) pairs, and passes that list and the remembered
 * variant index to the adapter. The variant chosen for each count lives in the map held by
 * SplitManager. Tapping a thumbnail updates that map and broadcasts message 1186, and onPause asks
 * SplitManager to save the map. Which number buttons are visible follows the activated split
 * number from FtSdkProxy, refreshed on resume and on message 1208.
 */
package com.android.toofifi.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.screen.SplitManager;

import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.IntPair;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenSplitSettingActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "ScreenSplitActivity";

    /**
     * Splits the gap between neighbouring thumbnails: each inner edge gets half of spacing and the
     * outer edges of the first and last items get none, so with spacing 36 adjacent items sit 18 +
     * 18 = 36 pixels apart.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view being
            // removed, and that value falls through to the middle-item branch.
            int itemPosition = parent.getChildAdapterPosition(view);
            int totalItemCount = parent.getAdapter().getItemCount();
            // With a single item, position 0 is also the last position; this first branch wins, so
            // the lone item still gets spacing/2 on its right.
            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else if (itemPosition == totalItemCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }

    /**
     * Holds the current list of (screenCount, variant) pairs and the index of the highlighted
     * variant, and the activity swaps the list whenever another count is chosen. splitInfos has no
     * initializer, so it is null until setSplitInfos is given a non-null list.
     */
    class ScreenSplitAdapter extends RecyclerView.Adapter {

        List<IntPair> splitInfos;
        /**
         * Position in splitInfos that is drawn as activated. It is not checked against the list
         * size, so an index past the end leaves every item unhighlighted.
         */
        private int selectedIndex = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
            IntPair info = splitInfos.get(position);
            // info.first is the screen count and info.second the 1-based variant; together they
            // pick the thumbnail drawable.
            thumbHolder.thumbView.setImageDrawable(getDrawable(getDrawableThumbByInfo(info.first, info.second)));
            // Both views are set on every bind, in both branches, because a recycled holder keeps
            // the activated state of the item it showed before.
            if (selectedIndex == position) {
                thumbHolder.thumbView.setActivated(true);
                thumbHolder.selectStatusView.setActivated(true);
            } else {
                thumbHolder.thumbView.setActivated(false);
                thumbHolder.selectStatusView.setActivated(false);
            }
            if (holder != null) {
                // The listener captures this bind's position. It stays correct because every
                // selection change calls notifyDataSetChanged, which rebinds all items.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateSelectedIndex(position);
                    }
                });
            }
        }

        /**
         * Only stores the index. The activity follows this with setSplitInfos, whose
         * notifyDataSetChanged redraws the highlight.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        /**
         * Keeps the given list by reference, so the adapter reads the same List object that
         * splitInfoCache holds for that count.
         */
        public void setSplitInfos(List<IntPair> splitInfos2) {
            if (splitInfos2 == null) {
                splitInfos.clear();
            } else {
                splitInfos = splitInfos2;
            }
            notifyDataSetChanged();
        }

        /**
         * Handles a thumbnail tap: highlights it, records its index under the screen count in
         * SplitManager's map (overwriting any earlier choice for that count), and broadcasts
         * message 1186 with no payload. For example, tapping the third thumbnail while count 4 is
         * shown stores 4 -> 2.
         */
        private void updateSelectedIndex(final int position) {
            selectedIndex = position;
            notifyDataSetChanged();
            SplitManager.getInstance().getSplitMap().put(splitInfos.get(position).first, position);
            AppLog.verbose(TAG, "updateSelectedIndex  screenCount =  " + splitInfos.get(position).first +
                    ", position = " + position);
            HandlerBroadcaster.getInstance().broadcastEmpty(1186);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_* attributes are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtil.getLayoutId("item_screen_split"), null);
            return new ThumbViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return splitInfos.size();
        }

        /**
         * Returns the position as the id, which matches setHasStableIds(true) in onCreate; ids
         * therefore follow the position, not the pair shown there.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Caches the thumbnail and selection-status image views of one item_screen_split row, so
     * binding does not search the view tree again.
     */
    class ThumbViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ImageView selectStatusView;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(ResourceUtil.getViewId("iv_thumb"));
            selectStatusView = (ImageView) itemView.findViewById(ResourceUtil.getViewId("iv_select_status"));
        }

    }

    /**
     * Horizontal RecyclerView that lists the variant thumbnails for the chosen count.
     */
    private RecyclerView viewPager;

    /**
     * Read once in onCreate from the current configuration and used only there to widen the window
     * in portrait.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    Configuration configuration = null;

    /**
     * Number buttons, one per selectable count. Each carries its count as a String tag, which
     * onClick and onFocusChange parse with Integer.valueOf; counts 10 to 15 have no button of
     * their own.
     */
    private TextView splitNum1;
    private TextView splitNum2;
    private TextView splitNum3;
    private TextView splitNum4;
    private TextView splitNum5;
    private TextView splitNum6;
    private TextView splitNum7;
    private TextView splitNum8;
    private TextView splitNum9;
    private TextView splitNum16;

    private View borderView;
    private Button returnButton;

    /**
     * Indexed by totalCount - 1 in onCreate. Entries 0 to 8 are the buttons for 1 to 9 and entries
     * 9 to 15 all point at the 16 button, so a count of 16 maps to index 15.
     */
    private List<View> itemViews;
    private ScreenSplitAdapter adapter;
    /**
     * Created on first use; maps a screen count to its pair list, so each count's list is built
     * once per activity and later calls return the same List instance.
     */
    private Map<Integer, List<IntPair>> splitInfoCache;
    /**
     * The number button that is currently activated and under the border; the click and focus
     * paths replace it.
     */
    private View selectedView;

    /**
     * Shows a number button when the activated split number from FtSdkProxy is above that button's
     * count minus one; for example, a value of 4 shows buttons 2, 3 and 4 and hides 5 and up.
     * Buttons 1 and 7 are always hidden, button 2 also shows whenever the activate status is above
     * -1, and button 16 needs a value of 10 or more.
     */
    private void updateSplitVisibility() {
        int activatedScreenSplitNum = FtSdkProxy.getInstance().getActivatedScreenSplitNum();
        final int activateStatus = FtSdkProxy.getInstance().getActivateStatus();
        splitNum1.setVisibility(View.GONE);
        splitNum2.setVisibility(activatedScreenSplitNum > 1 || activateStatus > -1 ? View.VISIBLE : View.GONE);
        splitNum3.setVisibility(activatedScreenSplitNum > 2 ? View.VISIBLE : View.GONE);
        splitNum4.setVisibility(activatedScreenSplitNum > 3 ? View.VISIBLE : View.GONE);
        splitNum5.setVisibility(activatedScreenSplitNum > 4 ? View.VISIBLE : View.GONE);
        splitNum6.setVisibility(activatedScreenSplitNum > 5 ? View.VISIBLE : View.GONE);
        splitNum7.setVisibility(View.GONE);
        splitNum8.setVisibility(activatedScreenSplitNum > 7 ? View.VISIBLE : View.GONE);
        splitNum9.setVisibility(activatedScreenSplitNum > 8 ? View.VISIBLE : View.GONE);
        splitNum16.setVisibility(activatedScreenSplitNum > 9 ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a (count, variant) pair to a drawable named ic_split_num_<group>_<variant>. Counts 7
     * and 8 share group 8 and counts 10 to 16 share group 16; count 1 has only variant 1 and count
     * 2 only variants 1 and 2. Any pair without a case, such as (2, 3), (0, 1) or (17, 1), keeps
     * the ic_split_num_4_1 default.
     */
    private int getDrawableThumbByInfo(int screenCount, int screenNum) {
        int drawableId = ResourceUtil.getDrawableId("ic_split_num_4_1");
        switch(screenCount) {
        case 1:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_1_1");
                break;
            }
            break;
        case 2:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_2_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_2_2");
                break;
            }
            break;
        case 3:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_3_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_3_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_3_3");
                break;
            }
            break;
        case 4:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_4_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_4_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_4_3");
                break;
            }
            break;
        case 5:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_5_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_5_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_5_3");
                break;
            }
            break;
        case 6:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_6_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_6_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_6_3");
                break;
            }
            break;
        case 7:
        case 8:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_8_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_8_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_8_3");
                break;
            }
            break;
        case 9:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_9_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_9_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_9_3");
                break;
            }
            break;
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
            switch (screenNum) {
            case 1:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_16_1");
                break;
            case 2:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_16_2");
                break;
            case 3:
                drawableId = ResourceUtil.getDrawableId("ic_split_num_16_3");
                break;
            }
            break;
        default:
            break;
        }
        return drawableId;
    }

    /**
     * Builds the pairs with variants numbered from 1. A count below 2 gets one entry, 2 gets two,
     * and every other count gets three, because each later branch also yields 3 and counts of 17
     * or more keep the initial 3. For 4 the list is (4,1), (4,2), (4,3), and the result is cached
     * per count.
     */
    private List<IntPair> getSplitInfos(int screenCount) {
        if (splitInfoCache == null) {
            splitInfoCache = new HashMap<Integer, List<IntPair>>();
        }
        if (splitInfoCache.containsKey(screenCount)) {
            return splitInfoCache.get(screenCount);
        }
        List<IntPair> infos = new ArrayList<>();
        int infoNum = 3;
        if (screenCount < 2) {
            infoNum = 1;
        } else if (screenCount == 2) {
            infoNum = 2;
        } else if (screenCount < 5) {
            infoNum = 3;
        } else if (screenCount < 7) {
            infoNum = 3;
        } else if (screenCount == 7) {
            infoNum = 3;
        } else if (screenCount < 10) {
            infoNum = 3;
        } else if (screenCount < 17) {
            infoNum = 3;
        }
        for (int i = 0; i < infoNum; i++) {
            infos.add(new IntPair(screenCount, i + 1));
            Log.v(TAG, "add ScreenSplitInfo :  " + screenCount + " / " + (i + 1));
        }
        splitInfoCache.put(screenCount, infos);
        return infos;
    }

    /**
     * Slides the border view horizontally over 200 ms from its current x to the target's left edge
     * in window coordinates, leaving y untouched. The window x is applied directly as the border's
     * x property.
     */
    private void animateBorderTo(View target) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        ObjectAnimator x = ObjectAnimator.ofFloat(borderView, "x", borderView.getX(), location[0]);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(x);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Click path for a number button, the same as the focus path in onFocusChange. The tag gives
     * the count, and a count not yet in SplitManager's map is added with variant 0. The adapter
     * gets the stored index before the new list, so the rebind triggered by setSplitInfos already
     * highlights it.
     */
    @Override
    public void onClick(View v) {
        animateBorderTo(v);
        if (selectedView != null) {
            selectedView.setActivated(false);
        }
        selectedView = v;
        selectedView.setActivated(true);
        // Integer.valueOf throws NumberFormatException when the tag is not a numeric string, and
        // the cast throws ClassCastException when the tag is not a String.
        int screenCount = Integer.valueOf((String) v.getTag());
        List<IntPair> splitInfos = getSplitInfos(screenCount);
        int selectedIndex = 0;
        // For example, with the map {4 -> 2}, choosing 4 highlights its third thumbnail; choosing
        // 6 for the first time stores 6 -> 0 and highlights the first.
        if (SplitManager.getInstance().getSplitMap().containsKey(screenCount)) {
            selectedIndex = SplitManager.getInstance().getSplitMap().get(screenCount);
        } else {
            SplitManager.getInstance().getSplitMap().put(screenCount, selectedIndex);
        }
        adapter.setSelectedIndex(selectedIndex);
        adapter.setSplitInfos(splitInfos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = getResources().getConfiguration();
        orientation = configuration.orientation;
        Log.v(TAG, "onCreate()");
        // Sets the shared static flag screenSplitRequested before any layout work; nothing in this
        // class clears it.
        TorsavelSupport.screenSplitRequested = true;
        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 1f;
        wl.dimAmount = 0.4f;
        // The window takes 80% of the display height and width, so a 1920x1080 landscape display
        // gives 1536x864, and the int casts drop any fraction.
        wl.height = (int) (display.getHeight() * 0.8);
        wl.width = (int) (display.getWidth() * 0.8);
        if (orientation == Configuration.ORIENTATION_PORTRAIT){         //仅竖屏适配
            wl.width = (int) (display.getWidth() * 0.94);
        }
        getWindow().setAttributes(wl);
        setContentView(ResourceUtil.getLayoutId("activity_screen_split_setting"));
        Log.v(TAG, "onCreate() before call initOnCreate()");
        borderView = findViewById(ResourceUtil.getViewId("border_view"));
        returnButton = (Button) findViewById(ResourceUtil.getViewId("btn_return"));
        splitNum1 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_1"));
        splitNum2 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_2"));
        splitNum3 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_3"));
        splitNum4 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_4"));
        splitNum5 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_5"));
        splitNum6 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_6"));
        splitNum7 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_7"));
        splitNum8 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_8"));
        splitNum9 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_9"));
        splitNum16 = (TextView) findViewById(ResourceUtil.getViewId("screen_split_num_16"));
        splitNum1.setOnClickListener(this);
        splitNum2.setOnClickListener(this);
        splitNum3.setOnClickListener(this);
        splitNum4.setOnClickListener(this);
        splitNum5.setOnClickListener(this);
        splitNum6.setOnClickListener(this);
        splitNum7.setOnClickListener(this);
        splitNum8.setOnClickListener(this);
        splitNum9.setOnClickListener(this);
        splitNum16.setOnClickListener(this);
        splitNum1.setOnFocusChangeListener(this);
        splitNum2.setOnFocusChangeListener(this);
        splitNum3.setOnFocusChangeListener(this);
        splitNum4.setOnFocusChangeListener(this);
        splitNum5.setOnFocusChangeListener(this);
        splitNum6.setOnFocusChangeListener(this);
        splitNum7.setOnFocusChangeListener(this);
        splitNum8.setOnFocusChangeListener(this);
        splitNum9.setOnFocusChangeListener(this);
        splitNum16.setOnFocusChangeListener(this);
        itemViews = new ArrayList<>();
        itemViews.add(splitNum1);
        itemViews.add(splitNum2);
        itemViews.add(splitNum3);
        itemViews.add(splitNum4);
        itemViews.add(splitNum5);
        itemViews.add(splitNum6);
        itemViews.add(splitNum7);
        itemViews.add(splitNum8);
        itemViews.add(splitNum9);
        itemViews.add(splitNum16);
        itemViews.add(splitNum16);
        itemViews.add(splitNum16);
        itemViews.add(splitNum16);
        itemViews.add(splitNum16);
        itemViews.add(splitNum16);
        itemViews.add(splitNum16);
        returnButton.setOnClickListener(new ScreenSplitBackClickListener(this));
        viewPager = (RecyclerView) findViewById(ResourceUtil.getViewId("view_pager"));
        // A fixed size tells RecyclerView that adapter changes do not alter its own dimensions, so
        // notifyDataSetChanged does not force a relayout of the parent.
        viewPager.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false);
        layoutManager.scrollToPosition(0);
        viewPager.setLayoutManager(layoutManager);
        // 36 is in pixels, not dp, because the decoration writes it straight into outRect.
        viewPager.addItemDecoration(new SpacingItemDecoration(36));


        Log.v(TAG, "onCreate() after call initOnCreate()");
        // Snaps the current total from ScreenManager to a count that has a button: below 2 becomes
        // 2, 7 becomes 8, and anything above 9 becomes 16, while 2 to 6, 8 and 9 stay. For
        // example, 12 screens preselect the 16 button through itemViews.get(15).
        int totalCount = ScreenManager.getInstance().getTotalCount();
        if (totalCount < 2) {
            totalCount = 2;
        } else if (totalCount == 7) {
            totalCount = 8;
        } else if (totalCount > 9) {
            totalCount = 16;
        }
        // The adapter must exist before performClick below, because the click path writes the
        // selected index and list into it.
        adapter = new ScreenSplitAdapter();
        adapter.setHasStableIds(true);
        // Giving the adapter a list here means splitInfos is non-null before the click path or any
        // layout reads it.
        List<IntPair> splitInfos = getSplitInfos(totalCount);
        adapter.setSplitInfos(splitInfos);
        selectedView = itemViews.get(totalCount - 1);
        // requestFocus can trigger onFocusChange and performClick triggers onClick. Both run the
        // same selection path for the same button, so running it twice leaves the same state.
        selectedView.requestFocus();
        selectedView.setActivated(true);
        selectedView.performClick();    //模拟点击效果
        // The adapter is attached only after it holds the list and the selection, so the first
        // layout draws that state.
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()");
    }

    /**
     * Focus loss is ignored. Gaining focus selects the count just as a click does, so moving focus
     * between buttons changes the variants shown without a click.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        animateBorderTo(v);
        if (selectedView != null) {
            selectedView.setActivated(false);
        }
        selectedView = v;
        selectedView.setActivated(true);
        int screenCount = Integer.valueOf((String) v.getTag());
        List<IntPair> splitInfos = getSplitInfos(screenCount);
        int selectedIndex = 0;
        if (SplitManager.getInstance().getSplitMap().containsKey(screenCount)) {
            selectedIndex = SplitManager.getInstance().getSplitMap().get(screenCount);
        } else {
            SplitManager.getInstance().getSplitMap().put(screenCount, selectedIndex);
        }
        adapter.setSelectedIndex(selectedIndex);
        adapter.setSplitInfos(splitInfos);
    }

    /**
     * setIntent makes later getIntent calls return the newer intent; nothing else in this class
     * reads it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "onNewIntent()");
        setIntent(intent);
    }

    /**
     * Saving on every pause persists the variant choices from thumbnail taps and the first-time
     * entries added by the click and focus paths.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");
        SplitManager.getInstance().saveSplitMap(this);
    }

    /**
     * Visibility is refreshed here only once FtSdkProxy reports initialized; otherwise the
     * layout's visibility stays as it is until message 1208 reaches onMessage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (FtSdkProxy.initialized) {
            updateSplitVisibility();
        }
    }

    /**
     * Re-aligns the border under the selected button each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (selectedView != null) {
                animateBorderTo(selectedView);
            }
        }
    }

    /**
     * Only message 1208 is handled; it re-runs updateSplitVisibility, and every other message is
     * ignored.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
        case 1208:
            AppLog.debug(TAG, "case ClientConfig.MSG_SDK_INITED:");
            updateSplitVisibility();
            break;
        }
    }
}
