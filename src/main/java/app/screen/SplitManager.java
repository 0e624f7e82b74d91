/*
 * Holds the current screen layout and a persisted map from screen count to a zero-based split
 * mode. The single shared instance loads the map from shared preferences on first use, or fills
 * counts 1 to 16 with mode 0 when nothing is stored. saveSplitMap writes the map back in the same
 * JSON form. setSplitMode replaces the layout and sets the static GridLayouts.mode that the
 * layouts read, and getScreenSplitCount turns a screen count into a one-based mode taken from the
 * map.
 */
package app.screen;

import android.content.Context;

import com.android.toofifi.ui.ClientApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

import app.text.LogMessages;

public class SplitManager {

    private static SplitManager instance;

    /**
     * Starts as a full-screen layout until setSplitMode is called.
     */
    private GridLayoutBase layout;

    private Map<Integer, Integer> splitMap;

    private SplitManager() {
        this.layout = new FullScreenLayout();
        Context appContext = ClientApplication.getInstance().getApplicationContext();
        HashMap<Integer, Integer> map = new HashMap<>();
        String splitString = appContext.getSharedPreferences("Torsavel_SP", Context.MODE_PRIVATE).getString("screen_split_map", "");
        if (splitString.length() > 0) {
            try {
                // Expects a JSON array of objects with screen_count and split_mode, and a later
                // duplicate count overwrites an earlier one. If parsing throws, the entries read
                // before the failure are kept and the rest are lost.
                JSONArray array = (JSONArray) new JSONTokener(splitString).nextValue();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    map.put(jsonObject.getInt("screen_count"), jsonObject.getInt("split_mode"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            map.put(1, 0);
            map.put(2, 0);
            map.put(3, 0);
            map.put(4, 0);
            map.put(5, 0);
            map.put(6, 0);
            map.put(7, 0);
            map.put(8, 0);
            map.put(9, 0);
            map.put(10, 0);
            map.put(11, 0);
            map.put(12, 0);
            map.put(13, 0);
            map.put(14, 0);
            map.put(15, 0);
            map.put(16, 0);
        }
        this.splitMap = map;
    }

    /**
     * Creates the instance on the first call, which reads preferences through the application
     * context. Later calls return the same object.
     */
    public static SplitManager getInstance() {
        if (instance == null) {
            instance = new SplitManager();
        }
        return instance;
    }

    public void saveSplitMap(Context context) {
        if (splitMap != null) {
            JSONStringer stringer = new JSONStringer();
            try {
                stringer.array();
                // The array follows the map's iteration order. Loading puts every entry back into
                // a HashMap, so that order is not kept.
                for(Integer screenCount : this.splitMap.keySet())
                {
                    stringer.object();
                    stringer.key("screen_count");
                    stringer.value(screenCount);
                    stringer.key("split_mode");
                    stringer.value(this.splitMap.get(screenCount));
                    stringer.endObject();
                }

                stringer.endArray();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            context.getSharedPreferences("Torsavel_SP", Context.MODE_PRIVATE).edit().putString("screen_split_map", stringer.toString()).apply();
        }
    }

    public boolean setSplitMode(int splitCount, int subMode, int splitType) {
        LogMessages.emitClassLogAppendedInt(LogMessages.concatStringIntStringIntString("setSplitMode() splitCount=", splitCount, ", subMode = ", subMode, ", splitType="), splitType, "final");

        GridLayouts layout = null;
        // The field is static, so every layout reads this same value in computeLayout. The split
        // map is not updated here, and the method returns true in every case.
        GridLayouts.mode = splitType;
        switch (splitCount) {
            case 2:
                layout = new TwoSplitLayout(subMode);
                break;

            case 5:
                layout = new FiveSplitLayout(subMode);
                break;

            case 7:
            case 8:
                layout = new BreakLayout(subMode);
                break;

            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                layout = new GridSplitLayout(subMode);
                break;

            case 3:
                layout = new CaseLayout(subMode);
                break;

            case 4:
                layout = new FourSplitLayout(subMode);
                break;

            case 6:
                layout = new SixSplitLayout(subMode);
                break;

            case 9:
                layout = new CatchLayout(subMode);
                break;

            default:
                layout = new FullScreenLayout();
                break;

        }

        this.layout = layout;
        return true;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it are what saveSplitMap
     * later persists.
     */
    public Map<Integer, Integer> getSplitMap() {
        return this.splitMap;
    }

    public GridLayoutBase getLayout() {
        return this.layout;
    }

    /**
     * Folds counts onto the map keys: 7 reads the entry for 8, and 10 to 15 read the entry for 16,
     * while 9 and 16 are looked up directly. With the default entries, count 12 becomes 16, finds
     * 0 and returns 1. A count with no entry also returns 1.
     */
    public int getScreenSplitCount(int count) {
        if (count == 7) {
            count = 8;
        } else if (count > 9 && count < 16) {
            count = 16;
        }
        return this.splitMap.containsKey(count) ? this.splitMap.get(count) + 1 : 1;
    }
}
