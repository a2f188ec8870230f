/*
 * Runs at launch to prepare the app and route to the first real screen. onCreate compares the
 * stored app version code with the installed one, clearing the stored config on a first start and
 * saving the new version when it increases. Each onResume logs the signing key hash and push
 * token, then calls loadData. loadData fetches translations in the background and, whether that
 * succeeds or throws, opens PushNotificationActivity when the launch intent carries a target
 * extra, or LoginActivity otherwise, then finishes.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.push.PushNotificationActivity;
import uk.co.syrodex.myschoolapp.app.util.Utils;

public class StartupActivity extends AppCompatActivityExt2
{
    private static final String TAG = StartupActivity.class.getSimpleName();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        String sCurrentAppVersion = PreferenceManager.getDefaultSharedPreferences( this ).getString( MSAApplication.SP_CURRENT_APP_VERSION, null );
        // -1 is the default when no version code was ever saved, which is how a first start is
        // detected.
        int iCurrentAppVersionCode = PreferenceManager.getDefaultSharedPreferences( this ).getInt( MSAApplication.SP_CURRENT_APP_VERSION_CODE, -1 );

        // first start: clear the stored config
        if (iCurrentAppVersionCode == -1)
        {
            // Runs before the version is saved below, so it happens once; if the package info
            // lookup fails, nothing is saved and the next start clears the config again.
            DaoConfig daoConfig = new DaoConfig();
            daoConfig.deleteAllItem( getDb() );
        }
        String sAppVersion = null;

        try
        {
            sAppVersion = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
            Log.i( TAG, "App version: " + sAppVersion );

            Integer iAppVersionCode = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionCode;
            Log.i( TAG, "App versionCode: " + iAppVersionCode );
            // Example: stored 5 and installed 6 saves 6, equal codes write nothing, and on a first
            // start the stored -1 is lower, so the current code is saved.
            if (iAppVersionCode > iCurrentAppVersionCode)
            {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( this ).edit();
                editor.putString( MSAApplication.SP_CURRENT_APP_VERSION, sAppVersion );
                editor.putInt( MSAApplication.SP_CURRENT_APP_VERSION_CODE, iAppVersionCode );
                editor.apply();
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e( TAG, "App version cannot be found!" );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Logger.logInfo( "=== " );
        String sAppSignKeyHash = Utils.getAppSignKeyHash( this );
        if (!TextUtils.isEmpty( sAppSignKeyHash ))
            Logger.logInfo( "=== App Sign key hash: " + sAppSignKeyHash );

        // getToken may return null before a token has been issued, which leads to the placeholder
        // line.
        String sFcmToken = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty( sFcmToken ))
            Logger.logInfo( "=== FCM token: " + sFcmToken );
        else
            Logger.logInfo( "=== FCM token: ???" );
        Logger.logInfo( "=== " );

        Tasks.executeInBackground( this, () ->
        {
            return false;
        }, new Completion<Boolean>()
        {
            @Override
            public void onSuccess( Context context, Boolean result )
            {
            }


            @Override
            public void onError( Context context, Exception e )
            {
            }
        } );

        // Called on every resume, so coming back to this screen before it finishes starts another
        // translation load.
        loadData();
    }

    public void loadData()
    {
        // Stays visible until either completion hides it.
        setVisibility( R.id.progress, true );
        Tasks.executeInBackground( this, () ->
        {
            // Runs off the UI thread; translations are stored only when the reply reports success
            // and carries data, and the reply is returned either way.
            Reply reply = AppDefinition.getInstance().getApi().loadTranslations( null );
            if ((reply != null) && reply.getStatus() && (reply.mData != null))
            {
                List translations = (List)reply.mData;

                AppDefinition.getInstance().setTranslations( translations );
            }

            return reply;
        }, new Completion<Reply>()
        {
            // This runs whenever the background call did not throw, so a null or failed reply
            // still moves on to the next screen, just without new translations.
            @Override
            public void onSuccess( Context context, Reply reply )
            {
                setVisibility( R.id.progress, false );
                String sPackageName = getApplicationContext().getPackageName();
                if ( sPackageName != null && !TextUtils.isEmpty( sPackageName ) && !sPackageName.isEmpty() )
                {
                    // For one specific package, the language is forced to Turkish in both the
                    // stored config and the current translation.
                    if (sPackageName.equals("uk.co.syrodex.hisar.app"))
                    {
                        setConfigValS("lang", "tr");
                        setConfigValS("lang_name", "Turkish");
                        AppDefinition.getInstance().getCurrentTranslation().setLanguageCode("tr");
                    }
                }

                Intent intent = getIntent();
                // A target extra marks a launch from a push notification; the listed ids and video
                // URL are copied across, and any that are absent are passed on as null.
                if( ( intent != null ) && intent.hasExtra( "target" ) )
                {
                    Intent target = new Intent( StartupActivity.this, PushNotificationActivity.class );
                    target.putExtra( "target", intent.getStringExtra( "target" ) );
                    target.putExtra( "news_item_id", intent.getStringExtra( "news_item_id") );
                    target.putExtra( "calendar_event_id", intent.getStringExtra( "calendar_event_id" ) );
                    target.putExtra( "document_id", intent.getStringExtra( "document_id" ) );
                    target.putExtra( "consent_id", intent.getStringExtra( "consent_id" ) );
                    target.putExtra( "video_url", intent.getStringExtra( "video_url" ) );

                    startActivity( target );
                }
                else
                {
                    Intent target = new Intent( StartupActivity.this, LoginActivity.class );

                    startActivity( target );
                }
                // Finishing removes the startup screen so back does not return to it.
                finish();
            }

            @Override
            public void onError( Context context, Exception e )
            {
                setVisibility( R.id.progress, false );

                // Routing here matches onSuccess, minus the language override, so a failed load
                // still leaves the startup screen; a change to the routing belongs in both
                // branches.
                Intent intent = getIntent();
                if( ( intent != null ) && intent.hasExtra( "target" ) )
                {
                    Intent target = new Intent( StartupActivity.this, PushNotificationActivity.class );
                    target.putExtra( "target", intent.getStringExtra( "target" ) );
                    target.putExtra( "news_item_id", intent.getStringExtra( "news_item_id") );
                    target.putExtra( "calendar_event_id", intent.getStringExtra( "calendar_event_id" ) );
                    target.putExtra( "document_id", intent.getStringExtra( "document_id" ) );
                    target.putExtra( "consent_id", intent.getStringExtra( "consent_id" ) );
                    target.putExtra( "video_url", intent.getStringExtra( "video_url" ) );

                    startActivity( target );
                }
                else
                {
                    Intent target = new Intent( StartupActivity.this, LoginActivity.class );

                    startActivity( target );
                }
                finish();
            }
        } );
    }
}
