package com.miterix.compass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Database access for the list of buildings.
 */
public class DbAdapter {

	/**
	 * createBuilding's max(position) query names this table literally, so renaming the constant
	 * means changing that query too.
	 */
	private static final String TABLE_LIST = "list";
	/**
	 * Raising this version runs onUpgrade, which drops the table and loses every stored building.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "building_list";
	/**
	 * Both order fields are pasted into the ORDER BY clause of fetchBuildings as they are. orderBy
	 * must name a column and orderDirection must be blank, ASC or DESC.
	 */
	private String orderBy = "position";
	private String orderDirection = "";

    private DatabaseHelper mDbHelper;

    private SQLiteDatabase mDb;

    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Rows written here carry lastmodified as Timestamp.toString() in local time. The
            // CURRENT_TIMESTAMP default is only used when an insert leaves it out.
            db.execSQL("CREATE TABLE " + TABLE_LIST + " (_id integer primary key autoincrement, "
            		+ "addr1 text not null, "
            		+ "addr2 text not null, "
            		+ "angle integer not null, "
            		+ "sitdoor text not null, "
            		+ "year integer not null, "
                    + "result9 text not null, "
                    + "position integer not null default 0, "
                    + "lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP "
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards all data rather than migrating it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
            onCreate(db);
        }
    }    

    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
        this.orderBy = "position";
        this.orderDirection = "";
    }

    /**
     * Must be called before any other method, because mDb and mDbHelper stay null until then.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Only valid after open(). The handle returned by getDatabase is unusable afterwards.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Create a new building using the data provided. If the building is
     * successfully created return the new rowId for that building, otherwise
     * return a -1 to indicate failure.
     * 
     * @return rowId or -1 if failed
     */
    public long createBuilding(String addr1, String addr2, int angle, int year, String result9, String sitdoor) {
    	Date now = new Date();
    	Timestamp ts = new Timestamp(now.getTime());
    	
    	// Automatically assigned position to the last item
    	Cursor ci = mDb.rawQuery("SELECT max(position) as mp FROM list", null);
    	// max() on an empty table still returns one row holding NULL. getInt reads that as 0, so
    	// the first building gets position 1. With positions 1, 2 and 5, the next one gets 6.
    	ci.moveToFirst();
    	int pos = ci.getInt(0) + 1;
    	ci.close();
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put("addr1", addr1);
        initialValues.put("addr2", addr2);
        initialValues.put("angle", angle);
        initialValues.put("year", year);
        initialValues.put("result9", result9);
        initialValues.put("sitdoor", sitdoor);
        initialValues.put("position", pos); // position (for customised sorting)
        initialValues.put("lastmodified", ts.toString()); // last modified time

        // Returns the new _id, or -1 if the insert failed.
        return mDb.insert(TABLE_LIST, null, initialValues);
    }

    /**
     * Delete the building with the given rowId
     * 
     * @param rowId id of building to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteBuilding(long rowId) {
        // True only when a row with this _id existed and was removed.
        return mDb.delete(TABLE_LIST, "_id=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all buildings in the database
     * 
     * @return Cursor over all buildings
     */
    public Cursor fetchBuildings() throws SQLException {
        return mDb.rawQuery("SELECT _id,addr1,addr2,result9,position,date(lastmodified) as time " +
        		"FROM " + TABLE_LIST + " " +
        		"ORDER BY " + this.orderBy + " " + this.orderDirection, null);
    }

    /**
     * Return a Cursor positioned at the building that matches the given rowId
     * 
     * @param rowId id of building to retrieve
     * @return Cursor positioned to matching building, if found
     * @throws SQLException if building could not be found/retrieved
     */
    public Cursor fetchBuilding(long rowId) throws SQLException {
 
        // Selects all columns. If no row matches, the cursor is empty and moveToFirst leaves it
        // unpositioned, so callers must check the count. The caller owns the cursor and must close
        // it.
        Cursor mCursor =

            mDb.query(true, TABLE_LIST, null, 
            		"_id=" + rowId, null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Update the addresses of the building with the given rowId
     * 
     * @param rowId id of building to update
     * @param addr1 first address line
     * @param addr2 second address line
     * @return true if the building was successfully updated, false otherwise
     */
    public boolean updateBuilding(long rowId, String addr1, String addr2) {
    	Date now = new Date();
    	Timestamp ts = new Timestamp(now.getTime());
    	
        ContentValues args = new ContentValues();
        args.put("addr1", addr1);
        args.put("addr2", addr2);
        args.put("lastmodified", ts.toString());
        			
        // Only the two address lines and lastmodified change. angle, year, result9 and position
        // keep their stored values.
        return mDb.update(TABLE_LIST, args, "_id=" + rowId, null) > 0;
    }
    
    /**
     * The new order applies from the next fetchBuildings call. The default is position with no
     * direction, which gives ascending order.
     */
    public void setOrder(String orderby, String direction){
    	this.orderBy = orderby;
    	this.orderDirection = direction; // can be blank, ASC, or DESC
    }

    public String getOrderBy(){
    	return this.orderBy;
    }

    public String getOrderDirection(){
    	return this.orderDirection;
    }
    
    public SQLiteDatabase getDatabase(){
    	return this.mDb;
    }
    
    /** Export the building list to the given XML file
     * 
     * @param filename
     * @return
     */
    public String exportToXml(String filename)
    {
        // Each call uses a fresh ImportExport bound to the given file and returns that object's
        // result text.
        ImportExport ie = new ImportExport(filename);
        ie.exportToXml(this.mDb, TABLE_LIST, this.mCtx);
        return ie.getResult();
    }

    /** Import the building list from the given XML file
     * 
     * @param filename
     * @return
     */
    public String importFromXml(String filename)
    {
        ImportExport ie = new ImportExport(filename);
        ie.importFromXml(this.mDb, TABLE_LIST, this.mCtx);
        return ie.getResult();
    }
}
