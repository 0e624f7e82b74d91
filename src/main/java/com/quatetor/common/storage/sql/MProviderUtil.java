/*
 * Reads and writes string values by name in the provider's m_tab table through a ContentResolver.
 * It always addresses the whole-table URI and filters with "name=?". putString tries an update
 * first and inserts only when no row changed or the update threw. getString returns the value of
 * the last matching row, and integers are stored as decimal text that getInt parses back.
 */
package com.quatetor.common.storage.sql;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class MProviderUtil {

    /**
     * Any failure, including a null cursor, is caught and logged, leaving the result null or the
     * last value read before the failure.
     */
    public static String getString(ContentResolver contentResolver, String key) {
            String value = null;
            Cursor cursor = null;
            try {
                Uri query = Uri.parse("content://" + ShareContentProvider.AUTHORITY + "/" + ShareContentProvider.TABLE_NAME1);
                cursor = contentResolver.query(query,
                    null, "name=?", new String[]{key}, null);
                // 取最后一条记录的value
                while (cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex("_id"));
                    cursor.getString(cursor.getColumnIndex("name"));
                    // Each pass overwrites value, so with duplicate names the row the cursor
                    // yields last wins.
                    value = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return value;
    }

    public static int getInt(ContentResolver contentResolver, String key, int defaultValue)  {
        int defValue = defaultValue;
        String string = getString(contentResolver, key);
        try {
            // A missing key or text such as "12a" leaves the default, while "42" returns 42.
            defValue = string == null ? defValue : Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static void putInt(ContentResolver contentResolver, String key, int value) {
        putString(contentResolver, key, "" + value);
    }

    public static void putString(ContentResolver contentResolver, String key, String value) {
        try {
            Uri uri = Uri.parse("content://" + ShareContentProvider.AUTHORITY + "/" + ShareContentProvider.TABLE_NAME1);
            ContentValues cv = new ContentValues();
            cv.put("value", value);
            // The update changes every row with this name, so duplicate names stay in step and
            // getString's last-row pick sees the new value.
            int row = contentResolver.update(uri, cv, "name=?", new String[]{key});
            // 没有更新到记录时插入新记录
            if (row == 0) {
                insertValue(contentResolver, key, value);
            }
        } catch (Exception e) {
            // A failed update is treated as a missing key, so the value is inserted as a new row
            // instead.
            Log.e("MProviderUtil","key=" + key + " not exist,to add the key!");
            insertValue(contentResolver, key, value);
        }
    }

    private static void insertValue(ContentResolver contentResolver, String key, String value) {
        try {
            Log.i("MProviderUtil", "insert() be called, key = " + key + ",value=" + value);
            Uri uri = Uri.parse("content://" + ShareContentProvider.AUTHORITY + "/" + ShareContentProvider.TABLE_NAME1);
            ContentValues cv = new ContentValues();
            cv.put("name", key);
            cv.put("value", "" + value);
            contentResolver.insert(uri, cv);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }


}
