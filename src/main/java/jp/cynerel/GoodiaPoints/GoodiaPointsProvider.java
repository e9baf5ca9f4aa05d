/*
 * Serves a single stored points value to other components through a content URI. query returns a
 * cursor over the value column of the one row keyed 'goodiapoints'. update takes an encoded value,
 * decodes it with the app name, clamps it to 0..9999 and writes it to that same row. Both go
 * through GoodiaPointsSQLite, which is opened in onCreate before any query or update is served.
 * insert, delete and getType accept calls but change nothing.
 */
package jp.cynerel.GoodiaPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import jp.cynerel.GoodiaPoints.GoodiaPointsSQLite.GoodiaPointsColums;

public class GoodiaPointsProvider extends ContentProvider{
	private final String TAG = "GoodiaPointsProvider";
	private static final String authority = "jp.cynerel.WigTyurun.GoodiaPoints.provider";
	private static final String uri ="content://"+authority+"/goodiapoints";
	public static final Uri CONTENT_URI = Uri.parse(uri);
	public static final String SORT_ORDER = null;
	public static final String SELECTION = null;
	public static final String[] SELECTION_ARGS = null;
	
	private static final int GOODIAPOINT_ID = 1;
	/**
	 * Any URI other than the goodiapoints path gives NO_MATCH, which no switch case handles, so
	 * query returns null and update returns 0 for it.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static{
		uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
	}
	private GoodiaPointsSQLite db = null;
	private static final String appName = "WigTyurun";
	public GoodiaPointsProvider() {
	}
	@Override
	public boolean onCreate() {
		Log.v(TAG, "onCreate");
		db = new GoodiaPointsSQLite(getContext());
		return true;
	}
	
	

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.v(TAG, "query()");
		Cursor c= null;
		switch(uriMatcher.match(uri)){
		case GOODIAPOINT_ID:
			// Builds key='goodiapoints', which selects the row seeded when the database was
			// created; the caller's projection, selection, arguments and sort order are all
			// ignored.
			String where = GoodiaPointsSQLite.KEY_ID_GOODIAPOINTS+"='"+GoodiaPointsSQLite.KEY_GOODIAPOINTS+"'";
			SQLiteDatabase wdb = db.getWritableDatabase();
			c = wdb.query(GoodiaPointsSQLite.TABLE_GOODIAPOINTS, GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS, where, null, null, null, null);
			break;
		}
		return c;
	}

	
	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.v(TAG, "update()");
		int result = 0;
		// The incoming value is decoded and parsed before the URI is checked; if the decoded
		// string is not an integer, parseInt throws NumberFormatException out of update.
		String points = values.getAsString  ( GoodiaPointsColums.COL_VALUE );
		String decodedPoints = GoodiaPointsCrypto.decode(appName, points);
		int goodiaPoints = Integer.parseInt(decodedPoints);
		goodiaPoints = limitedGoodiaPoints(goodiaPoints);
			
		ContentValues limitedValues = new ContentValues();
		limitedValues.put(GoodiaPointsColums.COL_VALUE,""+goodiaPoints);
		switch(uriMatcher.match(uri)){
		case GOODIAPOINT_ID:
			String where = GoodiaPointsSQLite.KEY_ID_GOODIAPOINTS+"='"+GoodiaPointsSQLite.KEY_GOODIAPOINTS+"'";
			SQLiteDatabase wdb = db.getWritableDatabase();
			result = wdb.update(GoodiaPointsSQLite.TABLE_GOODIAPOINTS, limitedValues, where, null);
			break;
		}
		return result;
	}
	/**
	 * Clamps to 0..9999: 12000 becomes 9999, -5 becomes 0, and 350 is kept.
	 */
	private int limitedGoodiaPoints(int _goodiaPoint){
		int point = _goodiaPoint;
		if(point >=9999){
			point = 9999;
		}else if(point <=0){
			point = 0;
		}
		return point; 
	}
	
	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		Log.v(TAG, "delete()");
		return 0;
	}
	
	@Override
	public String getType(@NonNull Uri uri) {
		Log.v(TAG, "getType()");
		return null;
	}
	
	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		Log.v(TAG, "insert()");
		return null;
	}
}
