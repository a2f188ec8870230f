/*
 * Base activity that takes the application's database and API object in onCreate and exposes them
 * to subclasses. Each config accessor builds a fresh DaoConfig and passes the cached database, so
 * none of them may run before onCreate has set mDb. The Long getter goes through getValI while the
 * Integer getter uses getValInt, so the two read paths differ.
 */
package uk.co.syrodex.myschoolapp.app;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.tordaren.uitoolkit2.AppCompatActivityExt;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

public class AppCompatActivityExt2 extends AppCompatActivityExt {

	private SQLiteDatabase mDb;
	private MSAApi mApi;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The application object must be an AppDefinition or a subclass, or this cast throws
	    // ClassCastException.
	    mDb = ((AppDefinition)getApplication()).getDb();
	    mApi = ((AppDefinition)getApplication()).getApi();
	}
	   
	
	public String getConfigValS(String key) {
		DaoConfig config = new DaoConfig();
		return config.getValS(key, getDb());
	}
	
	public boolean setConfigValS(String key, String value) {
		DaoConfig config = new DaoConfig();
		return config.putValS(key, value, getDb());
	}
	
	public Integer getConfigValI(String key) {
		DaoConfig config = new DaoConfig();
		return config.getValInt(key, getDb());
	}
	
	public boolean setConfigValI(String key, Integer value) {
		DaoConfig config = new DaoConfig();
		return config.putValI(key, value, getDb());
	}

	/**
	 * There is no matching Boolean getter here, so a value stored this way has to be read back
	 * through another accessor.
	 */
	public boolean setConfigValB(String key, boolean value) {
		DaoConfig config = new DaoConfig();
		return config.putValB(key, value, getDb());
	}
	
	/**
	 * Reads via getValI, unlike getConfigValI, which calls getValInt.
	 */
	public Long getConfigValL(String key) {
		DaoConfig config = new DaoConfig();
		return config.getValI(key, getDb());
	}
	
	public boolean setConfigValL(String key, Long value) {
		DaoConfig config = new DaoConfig();
		return config.putValI(key, value, getDb());
	}
	
	public boolean deleteVal(String key) {
		DaoConfig config = new DaoConfig();
		return config.deleteVal(key, getDb());
	}
	
	
	public SQLiteDatabase getDb(){
		return mDb;
	}
	
	public MSAApi getApi(){
		return mApi;
	}
	
	
}
