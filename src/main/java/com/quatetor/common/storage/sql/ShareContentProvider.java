/*
 * Exposes a SQLite database with two tables of the same shape, m_tab and n_tab (each with _id,
 * name and value), through a ContentProvider under one authority. The first path segment of each
 * URI picks the table, and the matcher code picks the scope: the whole table, one row by numeric
 * id, or rows by name. query, update and delete turn the id or name into a WHERE clause and AND it
 * with the caller's selection, while insert always adds to the named table. The helper is built in
 * onCreate, before any data call arrives.
 */
package com.quatetor.common.storage.sql;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class ShareContentProvider extends ContentProvider {
    private static final String TAG = ShareContentProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.quatetor.providers.mndata";
    public static final String TABLE_NAME1 = "m_tab";

    public static final String TABLE_NAME2 = "n_tab";

    private static final UriMatcher uriMatcher;

    static {
        // Both tables share codes 1, 2 and 3 because the handlers read the table name from the URI
        // rather than from the code; "#" matches a numeric last segment and "*" any segment text.
        uriMatcher  =  new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, TABLE_NAME1, 1);            //整个表
        uriMatcher.addURI(AUTHORITY, TABLE_NAME1 + "/#", 2);    //按记录id
        uriMatcher.addURI(AUTHORITY, TABLE_NAME1 + "/*", 3);    //按记录name


        uriMatcher.addURI(AUTHORITY, TABLE_NAME2, 1);            //整个表
        uriMatcher.addURI(AUTHORITY, TABLE_NAME2 + "/#", 2);    //按记录id
        uriMatcher.addURI(AUTHORITY, TABLE_NAME2 + "/*", 3);    //按记录name

    }

    /**
     * Creates both tables on the first open of quatetor.db; name and value are declared not null,
     * so every row needs both.
     */
    private class DBHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "quatetor.db";
        private static final int DB_VERSION = 1;
        private static final String DB_CREATE = "create table " + TABLE_NAME1 + " (_id integer primary key autoincrement, name text not null, value text not null);";
        private static final String DB_CREATE2 = "create table " + TABLE_NAME2 + " (_id integer primary key autoincrement, name text not null, value text not null);";

        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            logError(ShareContentProvider.this,"DBHelper() be called, info:DB_NAME=" + DB_NAME + ",DB_VERSION=" + DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            logError(ShareContentProvider.this,"DBHelper.onCreate() be called, info:DB_CREATE=" + DB_CREATE);
            sqLiteDatabase.execSQL(DB_CREATE);
            logError(ShareContentProvider.this,"DBHelper.onCreate() be called, info:DB_CREATE=" + DB_CREATE2);
            sqLiteDatabase.execSQL(DB_CREATE2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            logError(ShareContentProvider.this,"DBHelper.onUpgrade() be called, info:oldVersion" + oldVersion + ",newVersion=" + newVersion);
            // Upgrading drops both tables and recreates them, so all stored rows are lost whenever
            // DB_VERSION rises.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
            onCreate(sqLiteDatabase);
        }

    }

    /**
     * Null until onCreate runs; every data method dereferences it.
     */
    private DBHelper dbHelper = null;

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        // Opening the database here runs DBHelper.onCreate on first launch, so the tables exist
        // before the first query.
        dbHelper.getReadableDatabase();
        return true;
    }

    /**
     * 必须返回出合并类型, 合并类型以"vnd"开头,以"/"分隔.
     * 单项数据的mime-type: vnd.android.cursor.item/vnd.yourcompanyname.contenttype
     * 多项数据的mime-type: vnd.android.cursor.dir/vnd.yourcompanyname.contenttype
     */
    @Override
    public String getType(Uri uri) {
        String  tabName = uri.getPathSegments().get(0); //得到表名
        // For example, .../m_tab gives "vnd.android.cursor.dir/m_tab", and .../m_tab/5 or
        // .../m_tab/abc give "vnd.android.cursor.item/m_tab".
        switch  (uriMatcher.match(uri)){
            case 1:    //查询整个表的所有数据
                return "vnd.android.cursor.dir/" + tabName;
            case 2:        //查询表中单个记录(根据记录id)
            case 3:        //查询表中单个记录(根据记录name)
                return "vnd.android.cursor.item/" +  tabName;
            default:
                throw  new IllegalArgumentException("Unknown Uri : " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String info = "query() be called,info:uri=" + uri + ",projection=" + projection + ",selection=" + selection + ",selectionArgs=" + selectionArgs + ",sortOrder=" + sortOrder;
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String tabName =  uri.getPathSegments().get(0);    //取得表名
        switch (uriMatcher.match(uri)){
            case 1:
                return sqLiteDatabase.query(tabName, projection, selection, selectionArgs, null, null, sortOrder);
            case 2:
                long rowid = ContentUris.parseId(uri);        //取得id
                // For the URI .../m_tab/7 with selection "value=?" the clause becomes "_id=7 and
                // value=?"; with no selection it is just "_id=7".
                selection =  "_id=" + rowid + ((selection == null || "".equals(selection)) ? "" :  " and " + selection);
                return sqLiteDatabase.query(tabName, projection, selection, selectionArgs, null, null, sortOrder);

            case 3:
                // sqlEscapeString wraps the decoded last segment in single quotes and doubles any
                // quote inside, so a name like it's becomes name='it''s' and stays a literal.
                String rowid2 = "name=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());  //取得name
                selection = rowid2 +   ((selection == null || "".equals(selection)) ? "" : (" and " + selection));
                return sqLiteDatabase.query(tabName, projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw  new IllegalArgumentException("Unknown Uri : " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String info = "insert() be called,info:uri=" + uri + ",values=" + values;
        // Codes 2 and 3 pass this check, but the row still goes into the table named by the first
        // segment, and the returned URI appends the new id to whatever URI was given, e.g.
        // .../m_tab/12.
        if (uriMatcher.match(uri) == UriMatcher.NO_MATCH) {
            throw  new IllegalArgumentException("Unknown Uri : " + uri);
        }
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String tabName = uri.getPathSegments().get(0);
        // nullColumnHack 使用 name 列
        long rowId = sqLiteDatabase.insert(tabName, "name", values); //返回记录的ID
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String info = "update() be called,info:uri=" + uri + ",values=" + values + ",selection=" + selection + ",selectionArgs=" + selectionArgs;
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String tabName =   uri.getPathSegments().get(0);
        switch  (uriMatcher.match(uri)){
            case 1:
                // MProviderUtil.putString lands here with "name=?", so the count it checks is the
                // number of rows updated.
                return sqLiteDatabase.update(tabName, values, selection, selectionArgs);

            case 2:
                long rowid = ContentUris. parseId(uri);
                // Same id and name clause building as query, restricting the update to that id or
                // name and then narrowing it further by the caller's selection.
                selection = "_id=" + rowid + ((selection == null || "".equals(selection))? "" :  " and " + selection);
                return sqLiteDatabase.update(tabName, values, selection, selectionArgs);
            case 3:
                String rowid2 = "name=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                selection = rowid2 + ((selection == null || "".equals(selection))? "" : (" and " + selection));
                return sqLiteDatabase.update(tabName, values, selection, selectionArgs);
            default:
                throw  new IllegalArgumentException("Unknown Uri : " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String info = "delete() be called,info:uri=" + uri + ",selection=" + selection + ",selectionArgs=" + selectionArgs;
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String tabName  = uri.getPathSegments().get(0);    //取得表名
        switch  (uriMatcher.match(uri)){
            case 1:        //删除整个表中的所有数据
                // A null selection here deletes every row of the table; the return is the number
                // of rows removed.
                return sqLiteDatabase.delete(tabName, selection, selectionArgs);
            case 2:
                long rowid = ContentUris.parseId(uri);        //取得id
                selection =  "_id=" + rowid + ((selection == null || "".equals(selection))? "" :  " and " + selection);
                return sqLiteDatabase.delete(tabName, selection, selectionArgs);
            case 3:
                String rowid2 = "name=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());        //取得name
                selection = rowid2 +  ((selection == null || "".equals(selection))? ""  :  " and " + selection);
                return sqLiteDatabase.delete(tabName, selection, selectionArgs);
            default:
                throw  new IllegalArgumentException("Unknown Uri : " + uri);
        }
    }

    /**
     * Writes every message at error level under the class's simple name.
     */
    private static void logError(ShareContentProvider provider, String message) {
        Log.e(TAG, message);
    }

}
