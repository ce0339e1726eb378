/*
 * Looks up an element record by its order number in a read-only SQLite file and fills a
 * ChemistryElement from two tables. A single shared instance opens the database on each query if
 * it is not already open. The first table supplies names and properties, and the second supplies
 * the seven level columns.
 */
package app.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.am1105.sdkx.bean.ChemistryElement;
import com.am1105.sdkx.bean.ElementDbFile;

public class ElementDatabase {
    private SQLiteDatabase database;
    /**
     * The path is resolved once, when the class loads, from whatever ElementDbFile.getDBpath()
     * returns at that time.
     */
    private static String DB_PATH =ElementDbFile.getDBpath()+"/zhouqibiao.db";
    private static ElementDatabase instance=null;
    public static ElementDatabase getInstance(){
        if (instance==null){
            instance=new ElementDatabase();
        }
        return instance;
    }
    private void openDatabase() {
        // The connection is kept across queries and reopened only after it has been closed.
        if (database==null||!database.isOpen()){
            database = database.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        }
    }
    public ChemistryElement queryElement(String yzxs) {
        openDatabase();
        String sql;
        Cursor cursor;
        ChemistryElement element=null;
        try {
            // only a parsed number is put into the queries
            long orderIndex = Long.parseLong(yzxs.trim());
            sql = "SELECT * FROM period_element WHERE orderindex = "+orderIndex+";";
            cursor = database.rawQuery(sql, null);
            // Fields are filled only when exactly one row matches; otherwise element stays null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                element=new ChemistryElement();
                element.duyin=cursor.getString(cursor.getColumnIndex("duyin"));
                element.name=cursor.getString(cursor.getColumnIndex("name"));
                element.huaxueshi = cursor.getString(cursor.getColumnIndex("huaxueshi"));
                element.ldName = cursor.getString(cursor.getColumnIndex("ldname"));
                // yzxs keeps the caller's text as given, so " 8 " queries order 8 but stores " 8
                // ".
                element.yzxs=yzxs;
                element.xdyzzl=cursor.getString(cursor.getColumnIndex("zhiliang"));
                element.zu=cursor.getString(cursor.getColumnIndex("suoshu"));
                element.zhouqi=cursor.getString(cursor.getColumnIndex("zhouqi"));
                element.type=cursor.getString(cursor.getColumnIndex("type"));
            }
            cursor.close();
            // The same number is matched against the id column in element_struct.
            sql= "SELECT * FROM element_struct WHERE id = "+orderIndex+";";
            cursor = database.rawQuery(sql, null);
            if (cursor.getCount()==1){
                cursor.moveToFirst();
                element.level1 = cursor.getString(cursor.getColumnIndex("level1"));
                element.level2 = cursor.getString(cursor.getColumnIndex("level2"));
                element.level3 = cursor.getString(cursor.getColumnIndex("level3"));
                element.level4 = cursor.getString(cursor.getColumnIndex("level4"));
                element.level5 = cursor.getString(cursor.getColumnIndex("level5"));
                element.level6 = cursor.getString(cursor.getColumnIndex("level6"));
                element.level7 = cursor.getString(cursor.getColumnIndex("level7"));
            }
            cursor.close();
            return element;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
}
