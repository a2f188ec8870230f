/*
 * Shows a swipeable pager of news articles that opens on the article the caller chose, and reports
 * each page viewed to the server. onCreate reads the chosen article from the arguments and takes
 * the list from the application: the category's news when a category is passed, otherwise the
 * latest news. onCreateView gives that list to a NewsDetailPagerAdapter and jumps to the chosen
 * article once the pager is first laid out. On each page selection it builds a view event, which
 * sendEvent posts in the background. onCreate must run before onCreateView, because the adapter
 * and the listeners read newsList and currentNews.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.Arrays;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.util.Convert;

public class NewsDetailFragment extends FragmentExt3 {

    /**
     * Argument keys that a caller fills in the Bundle passed to newInstance: an optional Category,
     * the News to open, and a News array.
     */
    public static final String BUNDLE_CATEGORY = "bundle_category";
    public static final String BUNDLE_NEWS = "bundle_news";
    public static final String BUNDLE_NEWS_LIST = "bundle_news_list";
    private Category mCategory;
    private NewsDetailPagerAdapter mAdapter;
    /**
     * Articles shown by the pager, in page order, so a page index is also the list index.
     */
    private List<News> newsList;
    /**
     * Article to open first. Its page is found with newsList.indexOf, so it depends on News
     * equality.
     */
    private News currentNews;

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    public static NewsDetailFragment newInstance(Bundle arguments) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            Parcelable[] newsParcel = arguments.getParcelableArray(BUNDLE_NEWS_LIST);
            // getParcelableArray returns a Parcelable[] that cannot be cast to News[], so the
            // elements are copied into a typed array.
            newsList = Convert.toListNews(newsParcel == null ? null : Arrays.copyOf(newsParcel, newsParcel.length, News[].class));
            currentNews = arguments.getParcelable(BUNDLE_NEWS);

            mCategory = arguments.getParcelable(BUNDLE_CATEGORY);
            // A category narrows the pager to that category's news. Without one, the application's
            // latest news is shown.
            if (mCategory != null) {
                newsList = MSAApplication.getApplication(getActivity()).getNewsListByCategory(mCategory);
            } else {
                newsList = MSAApplication.getApplication(getActivity()).getLatestNews();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news_detail, container, false);
        final ViewPager viewpager = (ViewPager) rootView.findViewById(R.id.news_detail_pager);
        mAdapter = new NewsDetailPagerAdapter(getChildFragmentManager(), newsList);
        viewpager.setAdapter(mAdapter);

        // The jump to the chosen article waits for the first layout pass, after the adapter has
        // its pages. The listener removes itself first, so later layouts do not pull the user back
        // to that page.
        viewpager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewpager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // If currentNews is not in the list, indexOf gives -1, which ViewPager
                        // clamps to 0, so the first page is shown.
                        int pageToSet = newsList.indexOf(currentNews);
                        viewpager.setCurrentItem(pageToSet, false);
                    }
                }
        );

        // Only onPageSelected does work. The two scroll callbacks are required by the interface
        // and are left empty.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                News nextNews = newsList.get(position);
                Logger.logInfo("Page: "+position+" "+nextNews.id);
                // Here we track the event when a content has been viewed
                if (nextNews != null && nextNews.id != null) {
                    // School and user ids are read from stored configuration as Integer objects
                    // and passed straight into the view event.
                    Integer schoolId = getConfigValI("school_id");
                    Integer userId = getConfigValI("user_id");
                    // Build the Event object to be sent to the server.
                    final Event eventView = Event.createViewNews(
                            nextNews.id.intValue(),
                            schoolId,
                            userId
                    );
                    // The upload is started and not awaited, so swiping never waits on the
                    // network.
                    sendEvent(eventView);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    /**
     * Tells the hosting MainActivity which screen is showing. The cast assumes that activity hosts
     * this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_NEWS_DETAIL);
    }

    /**
     * Posts one tracking event through the app's API on a background task. Success is ignored and
     * failures are only logged, so the user never sees a lost event.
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
}
