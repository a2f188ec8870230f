/*
 * Tabbed video screen: a ViewPager with one VideoListContentFragment per category plus an "all"
 * tab, kept in step with a TabLayout. Each onResume downloads the school's videos in the
 * background, replaces the local video tables through updateVideos and rebuilds a
 * category-to-videos map with loadVideos. Back on the main thread, applyVideos stores that map in
 * the application and then hands it to the pager. The static allTabTitle is set in onCreate and
 * read by loadVideos as the name of the "all" tab and as input to its sort order.
 */
package uk.co.syrodex.myschoolapp.app.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.CategoryComparator;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventGridContentFragment;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.models.Video;

/**
 * Use the {@link VideoListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoListFragment extends FragmentExt3 {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static so the static loadVideos can read it. It is set from the translation in onCreate, so
     * it is null if loadVideos runs before any instance has been created.
     */
    private static String allTabTitle;
    private String mParam1;
    private String mParam2;
    private boolean showDivider = true;

    private VideoPagerAdapter adapter;
    private View mRootView;
    private TabLayout tabLayout;
    /**
     * Written on the background thread in onResume and read by applyVideos. It is null until the
     * first successful download, and its keys are ordered by CategoryComparator.
     */
    private Map<Category, List<Video>> videos = null;

    public VideoListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VideoListFragment.
     */
    public static VideoListFragment newInstance(Bundle arguments) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            showDivider = arguments.getBoolean(VideoListContentFragment.BUNDLE_SHOW_DIVIDER, true);
        }

        allTabTitle = translation.getAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_video_list, container, false);

        setContent(mRootView);
        ViewPager contentViewPager = (ViewPager) mRootView.findViewById(R.id.news_pager);

        // Starts with an empty map, so the pager shows no tabs until applyVideos supplies data.
        adapter = new VideoPagerAdapter(getChildFragmentManager(), showDivider, new HashMap<Category, List<Video>>());
        contentViewPager.setAdapter(adapter);

        tabLayout = (TabLayout) mRootView.findViewById(R.id.news_sliding_tabs);
        // Tabs take their titles from the adapter's getPageTitle and follow page swipes.
        tabLayout.setupWithViewPager(contentViewPager);

        tabLayout.setSelectedTabIndicatorColor(((MainActivity) getActivity()).getSchool().getPrimaryColor());

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_VIDEO);

        // Every resume triggers a full refresh. The progress indicator is cleared on both success
        // and error.
        showProgress(true);

        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                // The background work assumes school_id and user_id are configured. A null here
                // makes the toString calls below throw, which ends in onError.
                Integer schoolId = getConfigValI("school_id");
                Integer userId = getConfigValI("user_id");
                DaoConfig config = new DaoConfig();
                String lastUpdate = config.getValS("LAST_UPDATE", getDb());
                // Null is passed as the last argument, so the request carries no last-update
                // value, and updateVideos then replaces every stored video.
                Reply cr = getApi(getContext()).getSchoolVideos(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), userId.toString(), null);
                if (cr != null && cr.getStatus() && cr.mData != null) {
                    // The database is rewritten before the map is rebuilt from it, so the tabs
                    // show the stored rows, including the ids assigned on insert.
                    updateVideos(MSA2Database.get(getActivity()), (List<Video>) cr.mData);
                    videos = loadVideos(MSA2Database.get(getActivity()).msa2Store());
                }
                else {
                    // Returning null still reaches onSuccess, where applyVideos reuses whatever
                    // videos held before, possibly null.
                    return null;
                }

                return cr;
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {
                showProgress(false);
                applyVideos();
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Numbers videos one after another from startOrder + 1 in list order: startOrder 5 with three
     * videos gives 6, 7 and 8. Null or empty lists are left unchanged.
     */
    public static void addOrder(List<Video> videos, int startOrder) {
        if (videos != null && videos.size() > 0) {
            int order = startOrder + 1;
            for (Video video : videos) {
                video.video_order = order;
                order++;
            }
        }
    }

    /**
     * Ranks a category by its position among the year-group categories, so index 2 gets 1002. A
     * name that is not found gets 1000, as does any name when the list is empty.
     */
    public static int getCategoryOrder(MSAStore store, String categoryName) {
        List<Category> categories = store.selectCategoryYearGroups();
        for (int i = 0 ; i < categories.size(); i++) {
            Category cat = categories.get(i);
            if (cat.category_name.equals(categoryName)) {
                return 1000 + i;
            }
        }
        return 1000;
    }

    /**
     * Replaces all stored videos and their category links with the given list inside one
     * transaction and returns whether it committed. videos must not be null.
     */
    public static boolean updateVideos(MSA2Database db, List<Video> videos) {
        db.beginTransaction();
        int startOrder = 0;
        MSAStore store = db.msa2Store();
        try {
            // Links are deleted before the videos they point to.
            store.deleteAllVideoJoins();
            store.deleteAllVideos();

            try {
                // Numbering continues after the value selectMaxNews reports, falling back to 0
                // when that is null or throws.
                Integer tStartOrder = store.selectMaxNews();
                if (tStartOrder != null) {
                    startOrder = tStartOrder;
                }
            } catch (Exception ex) {
                startOrder = 0;
            }

            addOrder(videos, startOrder);
            // Each video is inserted first so that its generated id can be used in its category
            // links.
            for(Video item : videos) {
                if (item.categories != null && item.categories.size() > 0) {
                    List<VideoCategoryBind> joinsToAdd = new ArrayList<VideoCategoryBind>();
                    item.video_id = store.insert(item);
                    for(Category cat : item.categories) {
                        // Categories are matched by name. An unknown name is inserted and takes
                        // the new row id, and a known one reuses the stored id, so no second row
                        // is created for the same name.
                        Category tCat = store.selectCategoryByName(cat.category_name);
                        // A missing order defaults to 1000 before a new category is inserted.
                        if (cat.category_order == null) {
                            cat.category_order = 1000;
                        }
                        if (tCat == null) {
                            cat.id = (int) store.insertCategory(cat);
                        } else {
                            cat.id = tCat.id;
                        }
                        if (cat.category_order == null) {
                            cat.category_order = getCategoryOrder(store, cat.category_name);
                            store.updateCategory(cat);
                        }

                        // Join rows use id 0 and are written together once per video.
                        joinsToAdd.add(new VideoCategoryBind(0, cat.id, item.video_id.intValue()));
                    }
                    store.insertVideoJoin(joinsToAdd);
                    joinsToAdd.clear();
                } else {
                    item.video_id = store.insert(item);
                }
            }
            // Reached only when every step succeeded. Without it, endTransaction rolls everything
            // back, including the deletes.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError("Laod news", e);
            // The finally block still runs before this return takes effect.
            return false;
        } finally {
            db.endTransaction();
            // Category ordering is recomputed after the transaction ends, whether it committed or
            // not.
            CalendarEventGridContentFragment.setCategoryOrder(store);
        }
        return true;
    }

    /**
     * Builds the map the pager shows: the "all" tab (id -1) with every stored video, plus each
     * category that has at least one video. Categories without videos get no tab, and key order
     * comes from CategoryComparator.
     */
    public static Map<Category, List<Video>> loadVideos(MSAStore store) {
        List<Category> categories = store.selectCategories();
        List<Video> allVideos = store.selectAllVideos();
        for(Video v : allVideos) {

        }
        Map<Category, List<Video>> output =
                new TreeMap<Category, List<Video>>(new CategoryComparator(allTabTitle, null));

        output.put(new Category(allTabTitle, false, -1), allVideos);

        if (categories != null && categories.size() > 0) {
            for (Category category : categories) {
                List<Video> categoryVideos = store.selectVideosByCategory(category.id);
                if (categoryVideos != null && categoryVideos.size() > 0) {
                    if (categoryVideos == null) {
                        categoryVideos = new ArrayList<Video>();
                    }
                    output.put(category, categoryVideos);
                }
            }
        }
        return output;
    }

    /**
     * Must run on the main thread, after the background work in onResume has set videos.
     */
    private void applyVideos() {
        MSAApplication.getApplication(getActivity()).setVideos(videos);
        adapter.setItems(videos);
        adapter.notifyDataSetChanged();

        // stretch all tabs to equal width
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = vg.getChildCount();
        for (int j = 0; j < tabCount; j++) {
            View tabViewChild = vg.getChildAt(j);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabViewChild.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            tabViewChild.setLayoutParams(layoutParams);
        }
    }
}
