/*
 * Plays one video whose URL comes from the launching intent, or from saved state after recreation,
 * in a VideoView with a MediaController. onCreate reads the URLs, wires the view's listeners,
 * stretches the view to fill its parent and calls startPlay. startPlay shows a progress container,
 * starts playback through playVideo and runs a Timer that polls every 200 ms, hiding the container
 * on the UI thread once playback has moved past 10 ms. On completion the activity returns
 * RESULT_OK with "error" false and finishes half a second later. On a player error it shows a
 * dialog and, once that is answered, returns RESULT_CANCELED with "error" true and finishes.
 */
package uk.co.syrodex.myschoolapp.app.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.tordaren.uitoolkit2.FragmentContainerActivity;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.OnQueryResult;
import com.tordaren.uitoolkit2.Utils;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.syrodex.myschoolapp.app.R;

/**
 * This activity is responsible for displaying video in a video player
 */
public class VideoPlayerActivity extends FragmentContainerActivity
        implements
        View.OnClickListener,
        View.OnTouchListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "VideoPlayerActivity";

    private VideoView mVideo;
    private RelativeLayout.LayoutParams paramsNotFullscreen;

    private Handler mHandler;

    private String mUrlThumb;
    private String mUrl;
    private String mTitle;

    private boolean mIsProgressBarVisible;
    private int mId;
    private Timer mTimer;
    private String mShareUrl;

    private MediaController mController;

    private int pos = 0;

    public static final String ARG_VIDEO_URL = "video_url";
    public static final String ARG_THUMB_URL = "thumb_url";
    public static final String ARG_TITLE = "title";
    public static final String ARG_SHARE_URL = "share_url";
    public static final String ARG_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_video_player);
        getSupportActionBar().hide();

        // On recreation only the two URLs and the position are restored; the title and share URL
        // are read from the intent only on a first start.
        if (savedInstanceState != null) {
            this.mUrlThumb = savedInstanceState.getString(ARG_THUMB_URL);
            this.mUrl = savedInstanceState.getString(ARG_VIDEO_URL);
            this.pos = savedInstanceState.getInt("pos");
        } else {
            Intent intent = this.getIntent();
            // The launching intent must carry extras, since getExtras() is dereferenced directly
            // for every key.
            if (intent.getExtras().containsKey(ARG_VIDEO_URL))
                this.mUrl = intent.getExtras().getString(ARG_VIDEO_URL);
            if (intent.getExtras().containsKey(ARG_THUMB_URL))
                this.mUrlThumb = intent.getExtras().getString(ARG_THUMB_URL);
            if (intent.getExtras().containsKey(ARG_TITLE))
                this.mTitle = intent.getExtras().getString(ARG_TITLE);

            if (intent.getExtras().containsKey(ARG_SHARE_URL))
                this.mShareUrl = intent.getExtras().getString(ARG_SHARE_URL);
            intent.getExtras().containsKey(ARG_ID);
        }

        mVideo = (VideoView) findViewById(R.id.videoPlayer);
        if (mVideo != null) {

            // This controller is replaced by a new one bound to mVideo when playVideo runs.
            mController = new MediaController(this);

            mVideo.setMediaController(mController);
            // Shows the playback controls for 1000 ms when the screen opens.
            mController.show(1000);
            mVideo.setOnTouchListener(this);
            mVideo.setOnCompletionListener(this);
            mVideo.setOnErrorListener(this);
        }

        updateLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        startPlay();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the VideoView's own touch handling,
        // which toggles the controller, still runs.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_THUMB_URL, mUrlThumb);
        outState.putString(ARG_VIDEO_URL, mUrl);

        // The position is kept only while playing, so a video paused at 42000 ms restarts from 0
        // after a rotation.
        if (this.mVideo != null && this.mVideo.isPlaying()) {
            outState.putInt("pos", this.mVideo.getCurrentPosition());
        } else
            outState.putInt("pos", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops the progress poller, which would otherwise run on and hold this activity.
        if (mTimer != null) mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Stretches the video view to fill its parent, centered.
     *
     * @param fullscreen currently not used; the video always fills the parent.
     */
    public void updateLayout(boolean fullscreen) {

        if (mVideo != null) {
            // Update the original layout to the current layout parameters
            paramsNotFullscreen = (RelativeLayout.LayoutParams) mVideo.getLayoutParams();
            RelativeLayout.LayoutParams newParamsFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            newParamsFull.setMargins(0, 0, 0, 0);
            newParamsFull.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            newParamsFull.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            newParamsFull.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideo.setLayoutParams(newParamsFull);
        }

    }


    public void startPlay() {
        Logger.logInfo("Video url: " + mUrl);
        // A null or empty URL shows a toast instead, and no timer is started.
        if (!TextUtils.isEmpty(this.mUrl)) {
            this.setVisibility(R.id.progressContainer, true);
            mIsProgressBarVisible = true;
            playVideo(this.mUrl);

            // Hide the progress indicator once playback has actually started
            mTimer = new Timer();
            // The task runs on the Timer's own thread, first at once and then every 200 ms, until
            // onDestroy cancels it.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Any exception from querying the player off the UI thread is swallowed, so
                    // later ticks keep polling.
                    try {
                        // A position still at 0 while buffering keeps the indicator shown. The
                        // flag stops further hides once the UI thread has cleared it.
                        if (mVideo != null && mVideo.getCurrentPosition() > 10 && mIsProgressBarVisible) {

                            VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIsProgressBarVisible = false;
                                    VideoPlayerActivity.this.setVisibility(R.id.progressContainer, false);
                                }
                            });
                        }
                    } catch (Exception ignored) {

                    }
                }
            }, 0, 200);
        } else {
            Toast.makeText(VideoPlayerActivity.this, "Video can not be played.", Toast.LENGTH_SHORT).show();
        }
    }

    public void playVideo(String videoFile) {
        // A null or empty file, or a layout without the video view, skips playback silently.
        if (videoFile != null && this.mVideo != null && !TextUtils.isEmpty(videoFile)) {
            this.mVideo.setOnCompletionListener(this);
            this.mVideo.setOnPreparedListener(this);
            this.mVideo.setVideoURI(Uri.parse(videoFile));

            // This local controller shadows the field and becomes the one attached to the view.
            MediaController mController = new MediaController(VideoPlayerActivity.this);
            mController.setMediaPlayer(mVideo);

            mVideo.setMediaController(mController);
            mVideo.requestFocus();
            // Goes on from the position kept over a recreation, 0 on a first start.
            mVideo.seekTo(pos);
            mVideo.start();

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        try {
            Intent returnIntent = new Intent();

            // Tells the caller that playback ran to the end without error.
            returnIntent.putExtra("error", false);
            setResult(Activity.RESULT_OK, returnIntent);
        } catch (Exception e) {
            Logger.logError("Completion", e);
        }

        if (mHandler == null) mHandler = new Handler();
        // Finishes 500 ms after completion. The Handler is bound to the thread that created it, so
        // the Runnable runs there and then hops to the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        }, 500);
    }



    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // The handler must exist before the dialog callback below posts to it.
        if (mHandler == null) mHandler = new Handler();
        Utils.showMessageDialog(this, "Cant't play this video.", R.string.warning, new OnQueryResult() {
            @Override
            public boolean onQueryResult(boolean result) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("error", true);
                        // The caller receives RESULT_CANCELED with "error" true, unlike the
                        // RESULT_OK path in onCompletion.
                        VideoPlayerActivity.this.setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();
                    }
                }, 100);

                return false;
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would set RESULT_OK.
        return true;
    }
}
