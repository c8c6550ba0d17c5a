/*
 * Keeps building records in one SQLite table. open() builds the helper and the writable handle
 * that every other method uses, so it must run before any of them, and close() releases it. New
 * rows are placed after the highest position, updates change the two address fields and the
 * timestamp, and the listing query sorts by the column and direction that setOrder last stored.
 * XML import and export pass that same handle and table to ImportExport and return its result
 * string.
 */
package com.miterix.compass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.Timestamp;
import java.util.Date;

public class MyDbAdapter {
       /**
        * Both order values are joined straight into the SQL of fetchBuildings. An empty direction
        * leaves SQL's ascending default.
        */
       private String orderBy = "position";
       private String orderDirection = "";
       private SQLiteDatabase mDb;
       private DatabaseHelper mDbHelper;
       private final Context mCtx;

       private static final String DATABASE_NAME = "building_list";
       private static final String TABLE_LIST = "list";
       private static final int DATABASE_VERSION = 1;

       private static final String TAG = "MyDbAdapter";
       
       private static class DatabaseHelper extends SQLiteOpenHelper {

    		DatabaseHelper(Context context) {
                     super(context, DATABASE_NAME, null, DATABASE_VERSION);
             }

             @Override
             public void onCreate(SQLiteDatabase db) {
                     // If an insert omits position it gets 0, and if it omits lastmodified SQLite
                     // fills in CURRENT_TIMESTAMP in UTC.
                     db.execSQL("CREATE TABLE "+ TABLE_LIST +" (_id integer primary key autoincrement, " +
                     		"addr1 text not null, addr2 text not null, angle integer not null, sitdoor text not null, year integer not null, result9 text not null, " +
                     		"position integer not null default 0, " +
                     		"lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");
             }

             @Override
             public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                     Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                                     + newVersion + ", which will destroy all old data");
                     // Dropping the table removes every stored row before it is recreated.
                     db.execSQL("DROP TABLE IF EXISTS "+ TABLE_LIST);
                     onCreate(db);
             }
     }

     public MyDbAdapter(Context ctx) {
    	 this.mCtx = ctx;
    	 this.orderBy = "position";
    	 this.orderDirection = "";
     }

     public MyDbAdapter open() throws SQLException {
            mDbHelper = new DatabaseHelper(mCtx);
            mDb = mDbHelper.getWritableDatabase();
            return this;
     }

     public void close() {
    	 mDbHelper.close();
     }
   
     public long createBuilding(String addr1, String addr2, int angle, int year, String result9, String sitdoor) {
    	 
   	     //get current timestamp  
       	 Date now = new Date();  
       	 Timestamp ts = new Timestamp(now.getTime());  
   
    	 // An aggregate query always returns one row, so moveToFirst lands on a row even when the
    	 // table is empty.
    	 Cursor cur = mDb.rawQuery("SELECT max(position) as mp FROM list", null);
    	 cur.moveToFirst();

    	 int maxpos = cur.getInt(0);
    	 cur.close();
    	 
    	 // If the positions are 3 and 7, the new row gets 8, so new buildings sort last by
    	 // position.
    	 maxpos++; //get maxpos and add new
    	 
         ContentValues initialValues = new ContentValues();
         initialValues.put("addr1", addr1);
         initialValues.put("addr2", addr2);
         initialValues.put("angle", angle);
         initialValues.put("year", year);
         initialValues.put("result9",result9);
         initialValues.put("sitdoor",sitdoor);
         initialValues.put("position",maxpos);

         // Timestamp.toString writes local time as text, while the column default uses UTC.
         initialValues.put("lastmodified",ts.toString());
    	 
         // SQLiteDatabase.insert returns the new _id, or -1 if the insert fails.
         return mDb.insert(TABLE_LIST, null, initialValues);
     }
   
     public boolean deleteBuilding(long rowId) {
         // Returns true only if a row with this id existed and was removed.
         return mDb.delete(TABLE_LIST, "_id=" + rowId, null) > 0;
     }
   
     public Cursor fetchBuildings() throws SQLException {

            // date() reduces lastmodified to its day and names it time for the list.
            String sql = "SELECT _id,addr1,addr2,result9,position,date(lastmodified) as time FROM list ORDER BY "+orderBy+" "+orderDirection;
            return mDb.rawQuery(sql,null);
     }
   
     public Cursor fetchBuilding(long rowId) throws SQLException {

            // Selects every column. If no row matches, moveToFirst fails and the caller gets an
            // empty cursor.
            Cursor mCursor = mDb.query(true, TABLE_LIST, null, "_id=" + rowId, null, null, null, null, null);
 
            if (mCursor != null) {
                    mCursor.moveToFirst();
            }
            return mCursor;
     }
   
     public boolean updateBuilding(long rowId, String addr1, String addr2) {
    	 
    	 //get current timestamp  
         Date now = new Date();  
       	 Timestamp ts = new Timestamp(now.getTime());  
 
            ContentValues args = new ContentValues();
            args.put("addr1", addr1);
            args.put("addr2", addr2);
            args.put("lastmodified", ts.toString());
 
            // Position, angle and the other fields are left as they were. Returns true when the id
            // matched a row.
            return mDb.update(TABLE_LIST, args, "_id=" + rowId, null) > 0;
     }
     
     public void setOrder(String field, String direction){
    	 // Nothing is checked here. The values take effect on the next fetchBuildings call.
    	 orderBy = field;
    	 orderDirection = direction;
     }
     
     public String getOrderBy(){
    	 return orderBy;
     }
     
     public String getOrderDirection(){
    	 return orderDirection;
     }
     
     public SQLiteDatabase getDatabase() {
    	 return mDb;
     }
     
     public String exportToXml(String file) {
    	 
    	 // A new ImportExport is made for each call, so no result carries over between calls.
    	 ImportExport ie = new ImportExport(file);
    	 ie.exportToXml(mDb, TABLE_LIST, mCtx);
    	 return ie.getResult();
    	 
     }
     
     public String importFromXml(String file) {
    	 
    	 ImportExport ie = new ImportExport(file);
    	 ie.importFromXml(mDb, TABLE_LIST, mCtx);
    	 return ie.getResult();
    	 
     }
}
