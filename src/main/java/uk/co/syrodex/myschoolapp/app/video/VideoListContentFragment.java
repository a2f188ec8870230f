/*
 * One page of the video list: a RecyclerView of videos, newest first, that opens a tapped video
 * through the hosting MainActivity and sends a view-tracking event. onCreate normally takes the
 * list from the application cache, either the videos of the category in the arguments or the
 * latest videos. onResume fetches from the API only when no list was obtained, for example when
 * the fragment has no arguments. setVideos sorts the shared videos list in place and hands it to
 * the adapter, so onCreateView must build the adapter before onResume runs.
 */
package uk.co.syrodex.myschoolapp.app.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.news.NewsListContentFragment;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class VideoListContentFragment extends FragmentExt3
        implements View.OnClickListener {

    /**
     * Argument keys read in onCreate; VideoPagerAdapter fills BUNDLE_SHOW_DIVIDER and
     * BUNDLE_CATEGORY for each page.
     */
    public static final String BUNDLE_NEWS_LIST = "news_list";
    public static final String BUNDLE_SHOW_DIVIDER = "show_divider";
    public static final String BUNDLE_EVENT = "news_event";
    public static final String BUNDLE_CATEGORY = "news_category";
    private static final String TAG = NewsListContentFragment.class.getSimpleName();
    private boolean showDivider = true;
    private RecyclerView recyclerView;
    private VideosAdapter adapter;
    /**
     * Shared by the lifecycle methods and the fetch callback. It stays null until a list is
     * loaded, and setVideos reorders it in place.
     */
    private ArrayList<Video> videos;
    private boolean event;
    /**
     * Category of this page, or null to show the latest videos; it is also passed on when a video
     * is opened.
     */
    private Category mCategory;

    public static VideoListContentFragment newInstance(Bundle arguments) {
        VideoListContentFragment fragment = new VideoListContentFragment();
        fragment.setArguments(arguments);
        fragment.setRetainInstance(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This stays true only when there are no arguments; with arguments the value comes from
        // BUNDLE_EVENT, defaulting to false.
        event = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            showDivider = arguments.getBoolean(BUNDLE_SHOW_DIVIDER, true);
            event = arguments.getBoolean(BUNDLE_EVENT, false);
            videos = new ArrayList<>();

            mCategory = arguments.getParcelable(BUNDLE_CATEGORY);
            if (mCategory != null) {
                // The cast requires the application to return an ArrayList. The result can still
                // be null, which leaves onResume to fetch from the API.
                videos = (ArrayList<Video>) MSAApplication.getApplication(getActivity()).getVideosListByCategory(mCategory);
            } else
                videos = (ArrayList<Video>) MSAApplication.getApplication(getActivity()).getLatestVideo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_list_content, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.news_list);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // 4 dp converted to pixels for the current screen density, used as the offset around each
        // item.
        int padding = DimensionUtils.convertDpToPx(4, getContext());

        recyclerView.addItemDecoration(new OffsetItemDecorator(padding, OffsetItemDecorator.PADDING_ALL, false, false, true, false));
        if (showDivider) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
        }
        // Until data arrives the adapter gets an empty list, so it is never built on null.
        if (videos != null) {
            adapter = new VideosAdapter(videos, this, getApi(getContext()));
        } else {
            adapter = new VideosAdapter(new ArrayList<Video>(), this, getApi(getContext()));
        }
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A cached list is only sorted and shown. A network fetch happens only when onCreate found
        // nothing and a school_id is configured.
        if (videos != null) {
            setVideos(videos);
        } else {
            final Integer schoolId = getConfigValI("school_id");
            if (schoolId != null) {
                showProgress(true);
                AsyncTask<Void, Void, Reply> task = new AsyncTask<Void, Void, Reply>() {
                    @Override
                    protected Reply doInBackground(Void... arg0) {
                        // The fragment may be detached by the time the background thread runs. In
                        // that case the task cancels itself, so onPostExecute is skipped.
                        if (getContext() != null) {
                            try {
                                DaoConfig config = new DaoConfig();
                                SQLiteDatabase db = ((AppDefinition) getActivity().getApplication()).getDb();
                                String lastUpdate = config.getValS("LAST_UPDATE", db);
                                int userId = config.getValInt("user_id", db);
                                config.getValInt("school_id", db).intValue();

                                // Any exception is logged and becomes a null reply, which
                                // onPostExecute shows as an error dialog.
                                return getApi(getContext()).getSchoolVideos(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), String.valueOf(userId), lastUpdate);
                            } catch (Exception e) {
                                Log.e(TAG, "Cannot load school news", e);
                                return null;
                            }
                        } else {
                            this.cancel(true);
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Reply info) {
                        // The UI update is skipped when the fragment is no longer attached, but
                        // the progress indicator is still cleared below.
                        if (getActivity() != null) {
                            if (info != null && info.getStatus() && info.mData != null) {
                                // A good reply replaces the field, so a later resume reuses it
                                // instead of fetching again.
                                videos = (ArrayList<Video>) info.mData;
                                setVideos(videos);
                            } else {
                                DialogUtils.showDialog(getContext(),
                                        translation.getErrorAlert(),
                                        translation.getErrorAlertMessage(),
                                        translation.getOk(),
                                        null);
                            }
                        }
                        showProgress(false);
                    }
                };
                // The thread-pool executor runs the fetch alongside other AsyncTasks instead of
                // queuing it on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped row view back to its adapter position to find the video.
        Video video = adapter.getVideo(recyclerView.getChildAdapterPosition(view));
        // Opening is handed to MainActivity with a new empty list and this page's category. The
        // tracking event is sent only for videos that have an id.
        if (videos != null) {
            ArrayList<Video> list = new ArrayList<Video>();
            ((MainActivity) getActivity()).onVideoClicked(video, list, mCategory, false);
            if (video != null && video.video_id != null) {
                Integer schoolId = getConfigValI("school_id");
                Integer userId = getConfigValI("user_id");

                sendEvent(Event.createViewVideo(video.video_id.intValue(), schoolId, userId));
            }
        }
    }

    /**
     * Fire-and-forget: runs the tracking call off the main thread, ignores the reply and only logs
     * errors.
     */
    public void sendEvent(final Event ev) {
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return AppDefinition.getInstance().getApi().trackingEvent(ev);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {

            }

            @Override
            public void onError(Context context, Exception e) {
                Logger.logError("sendEvent", e);
            }
        });

    }

    /**
     * Sorts items in place, so the caller's list, usually the videos field, is reordered too. Each
     * video needs a non-null created_at.
     */
    public void setVideos(List<Video> items) {
        // newest first
        Collections.sort(items, new Comparator<Video>() {
            @Override
            public int compare(Video o1, Video o2) {
                // Sorts descending by created_at: if o1 is 5000 ms newer, mils is -5000 and o1
                // comes first. Returning only the sign avoids the wrong result a cast of a large
                // long gap to int could give.
                long mils = o2.created_at.getTime() - o1.created_at.getTime();
                if (mils < 0) {
                    return -1;
                } else if (mils > 0) {
                    return 1;
                }
                return 0;
            }
        });
        // Every row is redrawn because the whole list may have been reordered.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
