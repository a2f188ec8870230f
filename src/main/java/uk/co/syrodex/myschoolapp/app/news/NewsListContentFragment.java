/*
 * Shows a scrollable list of news items for one category, or the latest news when no category is
 * given, and opens an item when it is tapped. onCreate reads the argument bundle and takes the
 * list from the application object. onCreateView builds the RecyclerView and binds an adapter to
 * that list, or to an empty one. onResume pushes the list into the adapter; if the list is still
 * null, it fetches the school's news on a background thread and fills the adapter when the reply
 * arrives. The fragment is its adapter's click listener, and taps are handed to the hosting
 * MainActivity.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.content.Context;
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
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class NewsListContentFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = NewsListContentFragment.class.getSimpleName();
    public static final String BUNDLE_NEWS_LIST = "news_list";
    public static final String BUNDLE_CATEGORY = "news_category";
    public static final String BUNDLE_SHOW_DIVIDER = "show_divider";
    public static final String BUNDLE_EVENT = "news_event";

    /**
     * Defaults to true, so dividers are drawn unless the arguments turn them off.
     */
    private boolean showDivider = true;
    /**
     * When true, each tapped item with an id also sends a view-news tracking event.
     */
    private boolean event;

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private Category mCategory;
    /**
     * Stays null only if onCreate found no arguments or the application returned null; a null list
     * makes onResume fetch news from the server instead.
     */
    private ArrayList<News> news;

    /**
     * Arguments are attached before the fragment is added, so onCreate can read them; with
     * retain-instance off, the fragment is rebuilt from these arguments when its activity is
     * recreated.
     */
    public static NewsListContentFragment newInstance(Bundle args) {
        NewsListContentFragment instance = new NewsListContentFragment();
        instance.setArguments(args);
        instance.setRetainInstance(false);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset here so that a fragment created without arguments never sends tracking events.
        event = false;
        Bundle args = getArguments();
        if (args != null) {
            showDivider = args.getBoolean(BUNDLE_SHOW_DIVIDER, true);
            event = args.getBoolean(BUNDLE_EVENT, false);
            news = new ArrayList<>();
            mCategory = args.getParcelable(BUNDLE_CATEGORY);
            if (mCategory != null) {
                // The cast assumes the application hands back an ArrayList; any other List type
                // throws ClassCastException here.
                news = (ArrayList<News>) MSAApplication.getApplication(getActivity())
                        .getNewsListByCategory(mCategory);
            } else {
                news = (ArrayList<News>) MSAApplication.getApplication(getActivity())
                        .getLatestNews();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_list_content, container, false);

        recyclerView = rootView.findViewById(R.id.news_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayout);
        // Converting 4 dp to pixels makes the item spacing scale with screen density.
        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(4, getContext()),
                15,
                false, false, true, false));

        // The divider follows the layout manager's orientation, which is vertical by default, so
        // one line is drawn between rows.
        if (showDivider) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                    linearLayout.getOrientation()));
        }

        // The adapter always gets a non-null list, so setNews and onClick can use it even before
        // any fetch has finished.
        if (news != null) {
            adapter = new NewsAdapter(news, this, getApi(getContext()));
        } else {
            adapter = new NewsAdapter(new ArrayList<News>(), this, getApi(getContext()));
        }
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, a list that is already loaded is simply rebound; no request is made.
        if (news != null) {
            setNews(news);
        } else {
            // Without a stored school id nothing is fetched, and the list stays as built in
            // onCreateView.
            final Integer schoolId = getConfigValI("school_id");

            if (schoolId != null) {
                showProgress(true);
                new AsyncTask<Void, Void, Reply>() {
                    @Override
                    protected Reply doInBackground(Void... params) {
                        // A null context means the fragment has been detached; cancelling makes
                        // AsyncTask skip onPostExecute.
                        if (getContext() != null) {
                            try {
                                DaoConfig config = new DaoConfig();
                                String lastUpdate = config.getValS("LAST_UPDATE", ((AppDefinition) getActivity().getApplication()).getDb());
                                // The stored LAST_UPDATE value and the current language code are
                                // sent along with the school id.
                                return getApi(getContext()).getSchoolNews(schoolId.toString(),
                                        AppDefinition.getInstance().getLanguage().getCode(),
                                        lastUpdate,
                                        false);
                            } catch (Exception e) {
                                // A failed request is only logged; the null result leads to the
                                // error dialog in onPostExecute.
                                Log.e(TAG, "Cannot load school news", e);
                            }
                        } else {
                            cancel(true);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Reply r) {
                        // The activity is checked because the fragment may have been detached
                        // while the request was running; the progress indicator is hidden in
                        // either case.
                        if (getActivity() != null) {
                            if (r != null && r.getStatus() && r.mData != null) {
                                // Storing the reply in news means later resumes rebind it without
                                // fetching again.
                                news = (ArrayList<News>) r.mData;
                                setNews(news);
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
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped row view is mapped back to its adapter position to find the matching item.
        News item = adapter.getNewsItem(recyclerView.getChildAdapterPosition(v));
        if (news != null) {
            ArrayList<News> seq = new ArrayList<>();
            ((MainActivity)getActivity()).onNewsClicked(item, seq, mCategory, false);
            // Tracking needs the event flag and an item id; the school and user ids are read from
            // config and passed on as they are, possibly null.
            if (item != null && item.id != null && event) {
                Integer schoolId = getConfigValI("school_id");
                Integer userId = getConfigValI("user_id");
                Event ev = Event.createViewNews(item.id.intValue(), schoolId, userId);
                sendEvent(ev);
            }
        }
    }

    /**
     * Sends the event through the application-wide API on a background thread; success is ignored
     * and errors are only logged.
     */
    public void sendEvent(final Event ev) {
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                return AppDefinition.getInstance().getApi().trackingEvent(ev);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {

            }

            @Override
            public void onError(Context context, Exception e) {
                Logger.logError("sendEvent", e);
            }

        });
    }

    /**
     * Replaces every row and redraws the whole list; the adapter exists only after onCreateView,
     * so this must not be called before it.
     */
    public void setNews(List<News> news) {
        adapter.setItems(news);
        adapter.notifyDataSetChanged();
    }

}
