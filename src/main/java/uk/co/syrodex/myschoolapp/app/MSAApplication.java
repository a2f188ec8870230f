/*
 * Acts as the process-wide application object. onCreate stores the single instance, initializes
 * the database manager, opens the main connection and reads the preset school and group ids from
 * integer resources. Screens reach shared state through it: lazily created database connections
 * and API client, a Bundle of global data that also holds one bitmap, the current school, and
 * in-memory caches of news and videos by category plus their latest lists. The static accessors
 * depend on onCreate having run first.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.db.DatabaseHelper;
import uk.co.syrodex.myschoolapp.app.db.DatabaseManager;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.news.News;

public class MSAApplication extends AppDefinition
{
	private static final String		TAG							= MSAApplication.class.getSimpleName();
	private static MSAApplication	INSTANCE					= null;

	/**
	 * Read from resources in onCreate; a value of -1 makes isStandaloneApp return false.
	 */
	private static int				presetSchoolId;
	private static int				presetSchoolGroupId;

	public static final String		SP_CURRENT_APP_VERSION		= "_app_version";
	public static final String		SP_CURRENT_APP_VERSION_CODE	= "_app_version_code";

	private Bundle					mBundle;

	private DatabaseManager			mManager;
	private DatabaseHelper			mHelper;
	private SQLiteDatabase			mCon;
	private SQLiteDatabase			mCon1;

	private MSAApi					mApi;
	private School					mSchool						= null;

	private Map<Category, List<News>>	news							= null;
	private List<News>					latestNews					= null;
	private Map<Category, List<Video>>	videos						= null;
	private List<Video>					latestVideos				= null;

	private int						lastValue					= -1;

	public MSAApplication()
	{
		super();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		INSTANCE = this;

		// A VmPolicy built with no detect calls enables no VM checks, so this installs an empty
		// policy in place of any earlier one.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		mBundle = new Bundle();

		// The manager must be initialized before getInstance and getHelper are called on it; the
		// connection opened here is the one getDb hands out.
		DatabaseManager.initializeInstance(new DatabaseHelper(getApplicationContext()));
		mManager = DatabaseManager.getInstance();
		mHelper = DatabaseManager.getHelper();
		mCon = DatabaseManager.getInstance().openDatabase(TAG);

		presetSchoolId = getApplicationContext().getResources().getInteger(R.integer.school_id);
		presetSchoolGroupId = getApplicationContext().getResources().getInteger(R.integer.school_group_id);
	}

	public static MSAApplication getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public static MSAApplication getApplication(Context context)
	{
		return (MSAApplication)context.getApplicationContext();
	}

	public static Context getContextExt()
	{
		return INSTANCE.getApplicationContext();
	}

	@Override
	public DatabaseHelper getHelper()
	{
		if ((mHelper == null) && (mManager != null))
		{
			mHelper = DatabaseManager.getHelper();
		}
		return mHelper;
	}

	@Override
	public SQLiteDatabase getDb()
	{
		if (mCon == null)
			mCon = DatabaseManager.getInstance().openDatabase(TAG);
		return mCon;
	}

	@Override
	public SQLiteDatabase getDb1()
	{
		// Cached in its own field, apart from getDb's, and opened through the manager on the first
		// call.
		if (mCon1 == null)
			mCon1 = DatabaseManager.getInstance().openDatabase(TAG);
		return mCon1;
	}

	@Override
	public MSAApi getApi()
	{
		if (mApi == null)
			mApi = new MSAApi(getApplicationContext());
		return mApi;
	}

	@Override
	public Bundle getGlobalData()
	{
		return mBundle;
	}

	@Override
	public void clearGlobalData()
	{
		// Also drops the bitmap stored by putBitmap, since it lives in this same bundle.
		if (mBundle != null)
			mBundle.clear();
	}

	@Override
	public void putBitmap(Bitmap bitmap)
	{
		Bundle bundle = getGlobalData();
		if (bundle != null)
		{
			// Only one bitmap is kept, under the key _img, and a new one replaces the previous.
			if (bundle.containsKey("_img"))
			{
				bundle.remove("_img");
			}
			bundle.putParcelable("_img", bitmap);
		}
	}

	@Override
	public Bitmap getBitmap()
	{
		Bundle bundle = getGlobalData();
		if (bundle != null)
		{
			if (bundle.containsKey("_img"))
			{
				return bundle.getParcelable("_img");
			}
		}
		return null;
	}

	public static int getPresetSchoolId()
	{
		return presetSchoolId;
	}

	public static int getPresetSchoolGroupId()
	{
		return presetSchoolGroupId;
	}

	public static boolean isStandaloneApp()
	{
		// Example: a school_id resource of -1 gives false; any other value, such as 12, gives
		// true.
		return presetSchoolId != -1;
	}

	public School getSchool()
	{
		return mSchool;
	}

	public void setSchool(School school)
	{
		this.mSchool = school;
	}

	public Map<Category, List<News>> getNews()
	{
		return news;
	}

	public List<News> getNewsListByCategory(Category category)
	{
		// Creating an empty map here means getNews returns that map instead of null after the
		// first lookup.
		if (news == null)
			news = new HashMap<>();

		try
		{
			// A category with no entry yields null, not an empty list; the empty list is returned
			// only if the lookup throws.
			return news.get(category);
		}
		catch (Exception e)
		{
			return new ArrayList<>();
		}
	}

	public Map<Category, List<Video>> getVideos()
	{
		return videos;
	}

	public void setVideos(Map<Category, List<Video>> videos)
	{
		this.videos = videos;
	}

	public List<Video> getVideosListByCategory(Category category)
	{
		// As with news, a missing map is replaced by an empty one, so getVideos stops returning
		// null.
		if (videos == null)
		{
			videos = new HashMap<>();
		}

		try
		{
			return videos.get(category);
		}
		catch (Exception e)
		{
			return new ArrayList<>();
		}
	}

	public void setNews(Map<Category, List<News>> news)
	{
		this.news = news;
	}

	public List<News> getLatestNews()
	{
		// Callers get an empty list rather than null until setLatestNews supplies one; passing
		// null to the setter makes the next call create a fresh list.
		if (latestNews == null)
			latestNews = new ArrayList<>();

		return latestNews;
	}

	public void setLatestNews(List<News> latestNews)
	{
		this.latestNews = latestNews;
	}

	public List<Video> getLatestVideo()
	{
		if (latestVideos == null)
			latestVideos = new ArrayList<>();

		return latestVideos;
	}

	public void setLatestVideo(List<Video> v)
	{
		latestVideos = v;
	}

	public int getLastValue()
	{
		return lastValue;
	}

	public void setLastValue(int lastValue)
	{
		this.lastValue = lastValue;
	}
}
