/*
 * Lets the user switch four presenter functions on or off and change their order, each shown as a
 * row with a name label, a switch and arrow buttons. bindViews looks up the rows, gets the
 * function list from the PresenterHelper singleton's selector and attaches listeners.
 * refreshLabels then paints that list onto the rows. Each switch change or arrow tap edits the
 * same list in place through setFuncEnabled or swapFuncs and writes the whole list back with
 * setFuncList. bindViews runs when the view is created and again each time the fragment is shown,
 * so the list is read again on each reveal.
 */
package com.android.toofifi.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseFragment;
import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.presentersdk.PresenterHelper;
import com.quatetor.presentersdk.setting.FuncSelector;

import java.util.List;

public class FuncSelectorFragment extends BaseFragment {

    /**
     * Number of rows in the layout. refreshLabels and the listener loops read funcInfos entries 0
     * to FUNC_MAX - 1, so the selector's list must hold at least this many entries or get(i)
     * throws.
     */
    private static final int FUNC_MAX = 4;

    private Activity activity;
    /**
     * Set in bindViews from the selector. The static helpers change its entries in place, and this
     * same list object is passed back to setFuncList.
     */
    private List<FuncSelector.FuncInfo> funcInfos;
    /**
     * Filled in row order by bindViews; slot i always shows funcInfos entry i.
     */
    private ShSwitchView[] switchViews = new ShSwitchView[FUNC_MAX];
    private TextView[] funcNameViews = new TextView[FUNC_MAX];



    /**
     * Views are found through the host activity's findViewById, so if an id also appears elsewhere
     * in the activity window, the first match found is used.
     */
    private void bindViews() {
        switchViews[0] = activity.findViewById(R.id.swiitchview_func1);
        switchViews[1] = activity.findViewById(R.id.swiitchview_func2);
        switchViews[2] = activity.findViewById(R.id.swiitchview_func3);
        switchViews[3] = activity.findViewById(R.id.swiitchview_func4);

        funcNameViews[0] = activity.findViewById(R.id.tv_func_name1);
        funcNameViews[1] = activity.findViewById(R.id.tv_func_name2);
        funcNameViews[2] = activity.findViewById(R.id.tv_func_name3);
        funcNameViews[3] = activity.findViewById(R.id.tv_func_name4);

        // Holds three down arrows, for rows 1-3; the up-arrow array below holds rows 2-4. Both
        // arrays use the same index, so index i of each joins rows i and i+1.
        ImageView[] downImageViews = new ImageView[]{
                activity.findViewById(R.id.btn_func_down1),
                activity.findViewById(R.id.btn_func_down2),
                activity.findViewById(R.id.btn_func_down3),
        };

        ImageView[] upImageViews = new ImageView[]{
                activity.findViewById(R.id.btn_func_up2),
                activity.findViewById(R.id.btn_func_up3),
                activity.findViewById(R.id.btn_func_up4),
        };

        LinearLayout[] switchPanelLayout = new LinearLayout[]{
                activity.findViewById(R.id.ll_switch_func1),
                activity.findViewById(R.id.ll_switch_func2),
                activity.findViewById(R.id.ll_switch_func3),
                activity.findViewById(R.id.ll_switch_func4),
        };

        // Read again on every bindViews call, so each reveal picks up any change made to the
        // selector's list since the last one.
        funcInfos = PresenterHelper.getInstance().getFuncSelector().getFuncList();

        for (int i = 0; i < FUNC_MAX; i++) {
            // Copied into a final local so that each anonymous listener keeps its own row number
            // rather than the loop variable.
            final int index = i;
            switchViews[index].setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
                @Override
                public void onStateChanged(boolean open) {
                    setFuncEnabled(FuncSelectorFragment.this, index, open);
                }
            });
            // A tap anywhere on a row's panel is passed to that row's switch through
            // performSwitch, so the panel and the switch change the same state.
            switchPanelLayout[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchViews[index].performSwitch(true);
                }
            });
        }

        // both arrows of a row swap the function with the one below it
        for (int i = 0; i < FUNC_MAX - 1; i++) {
            final int index = i;
            // Example: the down arrow on row 0 and the up arrow on row 1 (upImageViews[0]) both
            // call swapFuncs with index 0, which exchanges rows 0 and 1.
            downImageViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapFuncs(FuncSelectorFragment.this, index);
                }
            });
            upImageViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapFuncs(FuncSelectorFragment.this, index);
                }
            });
        }

        // Runs last so that the rows show the list just fetched.
        refreshLabels();
    }

    /**
     * Copies each entry's enable flag onto its switch and maps its type code to a label string. A
     * type other than 1-4 leaves the label empty.
     */
    private void refreshLabels() {
        for (int i = 0; i < FUNC_MAX; i++) {
            FuncSelector.FuncInfo info = funcInfos.get(i);
            switchViews[i].setOn(info.enable);
            String name = "";
            switch (info.type) {
                case 1:
                    name = ClientApplication.getInstance().getString(R.string.speech_searchlight);
                    break;
                case 2:
                    name = ClientApplication.getInstance().getString(R.string.speech_layser);
                    break;
                case 3:
                    name = ClientApplication.getInstance().getString(R.string.speech_zoom);
                    break;
                case 4:
                    name = ClientApplication.getInstance().getString(R.string.speech_mark);
                    break;
            }
            funcNameViews[i].setText(name);
        }
    }

    /**
     * Takes the fragment as an argument and works on its funcInfos. The whole list is written
     * back, not only the changed entry. Labels are not repainted, because the switch already shows
     * the new state.
     */
    static void setFuncEnabled(FuncSelectorFragment fragment, int index, boolean enable) {
        FuncSelector.FuncInfo info = fragment.funcInfos.get(index);
        info.enable = enable;
        PresenterHelper.getInstance().getFuncSelector().setFuncList(fragment.funcInfos);
    }

    /**
     * Swaps the type and enable fields of two neighbouring entries rather than the entry objects,
     * so each list position keeps its FuncInfo instance. Example: [type 1 on, type 3 off] with
     * index 0 becomes [type 3 off, type 1 on]. index must be between 0 and size - 2; the arrow
     * listeners pass 0 to 2.
     */
    static void swapFuncs(FuncSelectorFragment fragment, int index) {
        FuncSelector.FuncInfo prev = fragment.funcInfos.get(index);
        FuncSelector.FuncInfo next = fragment.funcInfos.get(index + 1);
        int type = prev.type;
        boolean enable = prev.enable;
        prev.type = next.type;
        prev.enable = next.enable;
        next.type = type;
        next.enable = enable;
        PresenterHelper.getInstance().getFuncSelector().setFuncList(fragment.funcInfos);
        // Both rows now show different functions, so labels and switches are painted again.
        fragment.refreshLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FuncSelector", "onCreateView()");
        return inflater.inflate(R.layout.frg_func_selector, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("FuncSelector", "onViewCreated()");
        // Must be stored before bindViews, which does every view lookup through it.
        activity = getActivity();
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FuncSelector", "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FuncSelector", "onResume()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("FuncSelector", "onHiddenChanged() hidden=" + hidden);
        if (!hidden) {
            // Each reveal fetches the list again and attaches listeners to the same views again.
            bindViews();
        }
    }
}
