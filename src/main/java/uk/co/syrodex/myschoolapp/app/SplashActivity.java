/*
 * Shows a school-branded splash screen for two seconds, then replaces itself with MainActivity.
 * The school comes from saved state when the activity is recreated, otherwise from the launching
 * intent's extras, and is passed on to MainActivity. It sets the status bar color and supplies the
 * splash image, and both steps are skipped when no school was given.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import uk.co.syrodex.myschoolapp.app.models.School;

public class SplashActivity extends AppCompatActivityExt2
{
    public static final String	ARG_SCHOOL_UI	= "ui";

    private static final int	SPLASH_DURATION	= 2000; // 2 seconds

    private Handler				mHandler;
    private School				mSchool;

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Saving the school lets a recreated splash restore it in onCreate instead of rereading
        // the intent.
        outState.putParcelable( ARG_SCHOOL_UI, mSchool );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );
        getSupportActionBar().hide();

        if (savedInstanceState != null)
            mSchool = savedInstanceState.getParcelable( ARG_SCHOOL_UI );
        else
            mSchool = getExtrasT( ARG_SCHOOL_UI );

        Window window = getWindow();
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // let the window draw the system bar backgrounds
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );

            //finally change the color
            if (mSchool != null)
                window.setStatusBarColor( mSchool.getPrimaryColor() );
        }

        if ((mSchool != null) && !TextUtils.isEmpty( mSchool.splash_image ))
        {
            // The API builds the URL from the splash_image value, and Glide loads it
            // asynchronously into the img view.
            String sImgUrl = getApi().getResourceUrl( mSchool.splash_image );
            ImageView img = (ImageView)findViewById( R.id.img );
            Glide.with( this ).load( sImgUrl ).into( img );
        }

        mHandler = new Handler();
        mHandler.postDelayed( () ->
        {
            finish();
            Intent intent = new Intent( SplashActivity.this, MainActivity.class );
            // These flags start MainActivity in a fresh task with the old task cleared, so back
            // does not return here; the finish above also removes the splash.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            intent.putExtra( ARG_SCHOOL_UI, mSchool );
            startActivity( intent );
            overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
        }, SPLASH_DURATION );
    }

    @Override
    protected void onDestroy()
    {
        // Leaving or recreating the splash drops its pending start; a recreated splash posts its own.
        mHandler.removeCallbacksAndMessages( null );
        super.onDestroy();
    }
}
