/*
 * Creates and opens goodiapoints.db. Its table holds key/value rows and is seeded with one row,
 * key 'goodiapoints' and value 0, which is the row the provider reads and updates. onUpgrade only
 * logs, so raising DATABASE_VERSION leaves the existing table and data as they are.
 */
package jp.cynerel.GoodiaPoints;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class GoodiaPointsSQLite extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "goodiapoints.db";
	
	public static final String TABLE_GOODIAPOINTS = "goodiapoints";
	public static final String KEY_GOODIAPOINTS = "goodiapoints";
	public static final String KEY_ID_GOODIAPOINTS = "key";
	
	/**
	 * These column names must stay equal to GoodiaPointsColums.COL_KEY, COL_VALUE and
	 * KEY_ID_GOODIAPOINTS, which other code uses to address this table.
	 */
	private static final String CREATE_TABLE_GOODIAPOINTS = "CREATE TABLE goodiapoints (_id INT PRIMARY KEY, " +
			"key TEXT, " +
			"value INT)";
	private static final String INTIALIZE_GOODIAPOINTS = "INSERT INTO goodiapoints ( " +
			"key,value) VALUES ('goodiapoints','0') ";
	/**
	 * Cursors made with this projection hold only the value column, at index 0.
	 */
	public static final String[] PROJECTION_GOODIAPOINTS={GoodiaPointsColums.COL_VALUE};
	
	public GoodiaPointsSQLite(Context context) {
		super(context, DATABASE_NAME,null,DATABASE_VERSION);
		Log.d("CONTENT_PROVIDER","GoodiaPointsSQLite()");
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("CONTENT_PROVIDER","onCreate()");
		db.execSQL(GoodiaPointsSQLite.CREATE_TABLE_GOODIAPOINTS);
		db.execSQL(GoodiaPointsSQLite.INTIALIZE_GOODIAPOINTS);
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("CONTENT_PROVIDER","onUpgrade():"+oldVersion+":"+newVersion);
		
	}
	
	public static final class GoodiaPointsColums implements BaseColumns {
		private GoodiaPointsColums() {}
		public static final String COL_KEY = "key";
		public static final String COL_VALUE = "value";
		
	}

}
