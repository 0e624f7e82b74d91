// Stand-in for the XBH middleware's function service (vendor, not on this host): what it is told is kept in memory.
package android.app.xbh;

import android.os.IBinder;

import com.talrarex.unf.client.UNF_CB_ID;
import com.talrarex.unf.client.UNF_ID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

/**
 * Answers the function numbers of UNF_ID, the middleware's table. A SET or ENABLE number stores its
 * arguments under its property (the name without the verb and a trailing ENABLE); the GET or IS number
 * of the same property reads them back. Leading non-zero ints of a read pick the record whose first
 * ints are equal (an index such as an EQ band), and the value is the next int, or the string when
 * one was sent. Key/value numbers (database, system properties) carry a parameter block
 * (paramsString[0] the key; the value, or the default of a read, in the array of its type).
 * Other numbers are commands that succeed.
 */
final class XbhFunctionService implements IXBHFunctionAidlInterface {

    private static final class Record {
        final int[] ints;
        final String params;

        Record(int a, int b, int c, String params) {
            this.ints = new int[]{a, b, c};
            this.params = params;
        }
    }

    private final Map<Integer, String> mNames = new HashMap<>();
    private final Map<String, List<Record>> mRecords = new HashMap<>();
    private final Map<String, String> mValues = new HashMap<>();

    XbhFunctionService() {
        for (Field f : UNF_ID.class.getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && f.getType() == int.class && f.getName().startsWith("FUNC_ID_")) {
                try {
                    mNames.put(f.getInt(null), f.getName().substring("FUNC_ID_X_".length()));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public boolean executeFunc_B(int funcId, int p1, int p2, int p3, String params) {
        Object r = call(funcId, p1, p2, p3, params, 'B');
        if (r instanceof Boolean) {
            return (Boolean) r;
        }
        if (r instanceof Number) {
            return ((Number) r).intValue() != 0;
        }
        return r != null && Boolean.parseBoolean(String.valueOf(r));
    }

    @Override
    public int executeFunc_I(int funcId, int p1, int p2, int p3, String params) {
        Object r = call(funcId, p1, p2, p3, params, 'I');
        return r instanceof Number ? ((Number) r).intValue() : r instanceof Boolean ? ((Boolean) r ? 1 : 0) : parseInt(r);
    }

    @Override
    public float executeFunc_F(int funcId, int p1, int p2, int p3, String params) {
        Object r = call(funcId, p1, p2, p3, params, 'F');
        if (r instanceof Number) {
            return ((Number) r).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(r));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public String executeFunc_S(int funcId, int p1, int p2, int p3, String params) {
        Object r = call(funcId, p1, p2, p3, params, 'S');
        return r == null ? "" : String.valueOf(r);
    }

    private static int parseInt(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized Object call(int funcId, int p1, int p2, int p3, String params, char type) {
        String name = mNames.get(funcId);
        if (name == null) {
            return null;
        }
        String cat = name.startsWith("APP_COMM_") ? "APP_COMM" : name.substring(0, name.indexOf('_'));
        String op = name.substring(cat.length() + 1);
        if (op.startsWith("PC_")) {
            cat = cat + "_PC";
            op = op.substring("PC_".length());
        }
        if ("DATABASE".equals(cat) || op.endsWith("SYSTEMPROP")) {
            return keyValue(cat, op, params, type);
        }
        if ("INPUTSRC".equals(cat) && "CHANGETOSOURCE".equals(op)) {
            List<Record> cur = mRecords.get("INPUTSRC_CURRENTSOURCE");
            if (cur != null && !cur.isEmpty()) {
                records("INPUTSRC_PREVIOUSSOURCE").add(cur.get(cur.size() - 1));
            }
            records("INPUTSRC_CURRENTSOURCE").add(new Record(p1, 0, 0, null));
            XbhServiceManager.notifyMessage(UNF_CB_ID.CB_ID_INPUTSRC_SELECTCOMPLETE, p1, 0, 0, null);
            return true;
        }
        String verb = op.startsWith("SET") ? "SET" : op.startsWith("GET") ? "GET" : op.startsWith("IS") ? "IS"
                : op.startsWith("ENABLE") ? "ENABLE" : null;
        if (verb == null) {
            return defaultOf(type, true);
        }
        String prop = cat + "_" + property(op.substring(verb.length()));
        if ("SET".equals(verb) || "ENABLE".equals(verb)) {
            records(prop).add(new Record(p1, p2, p3, params));
            return defaultOf(type, true);
        }
        int[] key = {p1, p2, p3};
        int k = 0;
        while (k < 3 && key[k] != 0) {
            k++;
        }
        List<Record> list = mRecords.get(prop);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Record r = list.get(i);
                boolean match = true;
                for (int j = 0; j < k; j++) {
                    match &= r.ints[j] == key[j];
                }
                if (match) {
                    if (type == 'S' && r.params != null) {
                        return r.params;
                    }
                    return k < 3 ? r.ints[k] : 0;
                }
            }
        }
        return defaultOf(type, false);
    }

    private List<Record> records(String prop) {
        List<Record> list = mRecords.get(prop);
        if (list == null) {
            list = new ArrayList<>();
            mRecords.put(prop, list);
        }
        return list;
    }

    private static String property(String rest) {
        String p = rest.startsWith("_") ? rest.substring(1) : rest;
        if (p.endsWith("ENABLE") && p.length() > "ENABLE".length()) {
            p = p.substring(0, p.length() - "ENABLE".length());
        }
        return p.endsWith("_") ? p.substring(0, p.length() - 1) : p;
    }

    private static Object defaultOf(char type, boolean success) {
        switch (type) {
            case 'B':
                return success;
            case 'S':
                return "";
            default:
                return 0;
        }
    }

    /** Database and system properties: the key and the value travel in a parameter block. */
    private Object keyValue(String cat, String op, String params, char type) {
        boolean set = op.startsWith("SET");
        String valueType = op.contains("BOOLEAN") ? "paramsBool" : op.contains("FLOAT") ? "paramsFloat"
                : op.contains("INT") ? "paramsInt" : "paramsString";
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params);
            JSONArray strings = json.optJSONArray("paramsString");
            if (strings == null || strings.length() == 0) {
                return defaultOf(type, false);
            }
            String key = cat + ":" + valueType + ":" + strings.getString(0);
            JSONArray values = json.optJSONArray(valueType);
            int index = "paramsString".equals(valueType) ? 1 : 0;
            Object given = values != null && values.length() > index ? values.get(index) : null;
            if (set) {
                mValues.put(key, given == null ? null : String.valueOf(given));
                return true;
            }
            String stored = mValues.containsKey(key) ? mValues.get(key) : given == null ? null : String.valueOf(given);
            if (stored == null) {
                return defaultOf(type, false);
            }
            return type == 'B' ? (Object) Boolean.parseBoolean(stored) : stored;
        } catch (JSONException e) {
            return defaultOf(type, false);
        }
    }
}
