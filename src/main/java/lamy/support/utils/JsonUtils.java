package lamy.support.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers shared by the lamy.support entities.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /** Parses a JSON object, or returns null when the text is empty or does not parse. */
    public static JSONObject newJsonObject(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtils.e("newJsonObject: " + e.getMessage());
            return null;
        }
    }

    /** Puts one value; a null value leaves the key out. */
    public static void addParamToJsonObj(JSONObject json, String key, Object value) {
        if (json == null || key == null || value == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.e("addParamToJsonObj " + key + ": " + e.getMessage());
        }
    }

    /** The string under key, or "" when it is missing or null. */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key, int defValue) {
        if (json == null || key == null) {
            return defValue;
        }
        return json.optInt(key, defValue);
    }

    /** One JSON object per element, in list order; a null list gives an empty array. */
    public static <T extends IJsonListCap<T>> JSONArray toJsonArray(List<T> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (T item : list) {
                if (item != null) {
                    array.put(item.toJsonObj());
                }
            }
        }
        return array;
    }

    /** Builds one element per object of the array through the factory's forkFromJsonObj. */
    public static <T extends IJsonListCap<T>> List<T> listFromJsonArray(JSONArray array, T factory) {
        List<T> list = new ArrayList<>();
        if (array == null || factory == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(factory.forkFromJsonObj(obj));
            }
        }
        return list;
    }
}
