/*
 * Downloads a school's news, stores it in the local database and shows it as one tab per category
 * plus an "all" tab. On the first resume, when no map is held, onResume calls the API on a
 * background task. There updateNews replaces the stored news, images and category joins in one
 * transaction, and loadNews reads them back into a map keyed by category. On the main thread,
 * applyNews hands that map to the application and to the tab adapter, then gives the tabs equal
 * widths. Later resumes reuse the held map without a network call.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;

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
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class NewsFragment extends FragmentExt3 {

    private final static String TAG = "NewsFragment";
    private boolean showDivider = true;
    private NewsPagerAdapter adapter;
    /**
     * Static because the static loadNews uses it as the title of the all tab and passes it to the
     * category comparator. It is set from the translation in onCreate, so loadNews relies on
     * onCreate having run first.
     */
    private static String allTabTitle;
    /**
     * Null until the first load finishes, and a non-null value makes onResume skip the download.
     * It is written on the background thread in doInBackground and read on the main thread
     * afterwards.
     */
    private Map<Category, List<News>> news = null;
    private TabLayout tabLayout;

    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment newInstance(Bundle args) {
        final NewsFragment newsFragment = new NewsFragment();
        newsFragment.setArguments(args);
        // The fragment is not retained across configuration changes, so a recreated one starts
        // with news null and downloads again.
        newsFragment.setRetainInstance(false);
        return newsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to true when the argument is missing, and is handed to the tab adapter.
            showDivider = arguments.getBoolean("show_divider",true);
        }
        allTabTitle = translation.getAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.news_pager);
        // The adapter starts with an empty map, so the tabs stay empty until applyNews supplies
        // loaded data.
        adapter = new NewsPagerAdapter(getChildFragmentManager(), showDivider, new HashMap<Category, List<News>>());
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) rootView.findViewById(R.id.news_sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(((MainActivity)getActivity()).getSchool().getPrimaryColor());
        return rootView;
    }

    /**
     * Numbers the items one after another from idx+1, in list order. For example, idx 5 with three
     * items gives orders 6, 7 and 8. A null or empty list is left unchanged.
     */
    public static void addOrder(List<News> news, int idx) {
        if (news != null && news.size() > 0) {
            int order = idx + 1;
            for (News n : news) {
                n.news_order = order;
                order++;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_NEWS);
        if (news==null) {
            final Integer schoolId = getConfigValI("school_id");
            // Without a stored school id, nothing is loaded and no progress indicator is shown.
            if (schoolId != null) {
                showProgress(true);
                AsyncTask<Void, Void, Reply> newsTask = new AsyncTask<Void, Void, Reply>() {

                    @Override
                    protected Reply doInBackground(Void... params) {
                        // A detached fragment has no context. The task then cancels itself and
                        // returns null, so AsyncTask calls onCancelled instead of onPostExecute.
                        if (getContext() != null) {
                            try {
                                DaoConfig dao = new DaoConfig();
                                dao.getValS("LAST_UPDATE", getDb());
                                Reply reply = getApi(getContext()).getSchoolNews(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), null, false);
                                // Only a successful reply with data replaces the stored news. The
                                // last-update value is saved only when that replacement committed.
                                if (reply != null && reply.getStatus() && reply.mData != null) {
                                    if (updateNews(MSA2Database.get(getActivity()), (List<News>) reply.mData)) {
                                        dao.putValS("LAST_UPDATE", reply.getLastUpdate(), getDb());
                                    }
                                }
                                // The map is reloaded from the database whatever the reply was.
                                // When the reply failed, onPostExecute shows the error dialog
                                // instead of applying it, but the field is already set, so the
                                // next onResume applies the stored news.
                                news = loadNews(MSA2Database.get(getActivity()).msa2Store());
                                return reply;
                            } catch (Exception ex) {
                                Log.e(TAG, "Cannot load school news", ex);
                                return null;
                            }
                        } else {
                            this.cancel(true);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Reply data) {

                        // The activity may be gone by the time the download ends. In that case
                        // neither the tabs nor the dialog are touched.
                        if (getActivity() != null) {
                            if (data != null && data.getStatus() && data.mData != null) {

                                applyNews();
                            } else {
                                DialogUtils.showDialog(getContext(),
                                        translation.getErrorAlert(),
                                        translation.getErrorAlertMessage(),
                                        translation.getOk(),
                                        null
                                );
                            }
                        }
                        showProgress(false);
                    }
                };
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of waiting behind them on the default serial executor.
                newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            applyNews();
        }
    }

    /**
     * Ranks a category after the base 1000 by its position among the stored year-group categories.
     * For example, the third one gives 1002, and a name that is not found gives 1000.
     */
    public static int getCategoryOrder(MSAStore msaStore, String name) {
        List<Category> categories = msaStore.selectCategoryYearGroups();
        for(int i=0;i<categories.size();i++) {
            if (categories.get(i).category_name.equals(name)) {
                return 1000 + i;
            }
        }
        return 1000;
    }

    /**
     * Replaces all stored news with the given list in one transaction and returns whether it
     * committed. Each article is inserted with its images. An article with categories also gets
     * one join row per category, reusing a stored category with the same name or inserting a new
     * one. Any exception rolls the transaction back and returns false. The category-order refresh
     * in finally runs in both cases.
     */
    public static boolean updateNews(MSA2Database db, List<News> news) {
        db.beginTransaction();
        MSAStore store = db.msa2Store();
        try {
            // Joins, news and images are cleared first, so the stored data mirrors only the
            // incoming list.
            store.deleteAllJoins();
            store.deleteAllNews();
            store.deleteAllNewsImages();
            // selectMaxNews runs after the news table was cleared. Its result, or 0 when it is
            // null or throws, becomes the base that addOrder counts from.
            int maxOrder=0;
            try {
                Integer mx = store.selectMaxNews();
                maxOrder = mx == null? 0: mx.intValue();
            }catch(Exception e) {}
            addOrder(news, maxOrder);
            for (News n : news) {
                if (n.categories == null || n.categories.size() <= 0) {
                    // No categories.
                    n.id = store.insertNews(n);
                    // Images take the row id just returned for the article as their foreign key,
                    // and their list position, counted from 0, as their order.
                    if (n.image_array != null && n.image_array.size() > 0) {
                        int j=0;
                        for (NewsImage newsImage: n.image_array) {
                            newsImage.item_order = j;
                            newsImage.fk_news = n.id;
                            store.insertNewsImage(newsImage);
                            j++;
                        }
                    }
                } else {
                    List<NewCategoryBind> nlist = new ArrayList<NewCategoryBind>();
                    n.id = store.insertNews(n);
                    if (n.image_array != null && n.image_array.size() > 0) {
                        int j=0;
                        for (NewsImage newsImage: n.image_array) {
                            newsImage.item_order = j;
                            newsImage.fk_news = n.id;
                            store.insertNewsImage(newsImage);
                            j++;
                        }
                    }
                    // If the news has categories...
                    for (Category cat : n.categories) {
                        // ... check if that category is in the database
                        Category category = store.selectCategoryByName(cat.category_name);
                        // A category that arrives without an order gets the base value 1000.
                        if (cat.category_order == null) {
                            // Assign an initial value
                            cat.category_order = 1000;
                        }
                        // Categories are matched by name, so one already stored keeps its stored
                        // id and no second row is added.
                        if (category == null) {
                            // If not insert the new category
                            cat.id = (int) store.insertCategory(cat);
                        } else {
                            cat.id = category.id;
                        }
                        if (cat.category_order == null) {
                            cat.category_order = getCategoryOrder(store, cat.category_name);
                            store.updateCategory(cat);
                        }
                        NewCategoryBind catBind = new NewCategoryBind(0, cat.id, n.id.intValue());
                        nlist.add(catBind);
                    }

                    // Insert all the joins
                    store.insertJoin(nlist);
                    nlist.clear();
                }
            }
            db.setTransactionSuccessful();
        } catch(Exception e) {
            Logger.logError("Laod news", e);
            return false;
        } finally {
            db.endTransaction();
            // Runs after commit or rollback, so the calendar's category order is rebuilt from
            // whatever the store now holds.
            CalendarEventGridContentFragment.setCategoryOrder(store);
        }
        return true;
    }

    /**
     * Builds the tab map: an all tab holding every stored article, plus one entry for each stored
     * category that has at least one article. Images are attached only to the objects in the all
     * list. The TreeMap orders its keys with a CategoryComparator that is given allTabTitle.
     */
    public static Map<Category, List<News>> loadNews(MSAStore store) {
        List<Category> categories = store.selectCategories();
        // List of all news
        List<News> newsList = store.selectNews();
        for(News n: newsList) {
            n.image_array = store.selectImageNewsByNewsId(n.id);
        }
        Map<Category, List<News>> items = new TreeMap<Category, List<News>>(new CategoryComparator(allTabTitle, null));
        // The all tab uses a Category built here, not one read from the store.
        items.put(new Category(allTabTitle, false, Integer.valueOf(-1)), newsList);
        if (categories != null && categories.size() > 0) {
            for (Category category : categories) {
                List<News> list = store.selectNewsByCategory(category.id);
                // A category with no articles gets no tab.
                if (list != null && list.size() > 0) {
                    if (list == null) {
                        list = new ArrayList<News>();
                    }
                    items.put(category, list);
                }
            }
        }

        return items;
    }

    /**
     * Must run on the main thread after news is set. It publishes the map to the application,
     * refreshes the tabs, then gives every tab width 0 and weight 1 so the tabs share the strip
     * equally.
     */
    private void applyNews() {
        MSAApplication msaApp = MSAApplication.getApplication(getActivity());
        msaApp.setNews(news);
        adapter.setItems(news);
        adapter.notifyDataSetChanged();
        // The tab views are the children of the TabLayout's first child, and the
        // LinearLayout.LayoutParams cast relies on that container.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View vgTab = vg.getChildAt(j);
            ViewGroup.LayoutParams lp = vgTab.getLayoutParams();
            lp.width = 0;
            ((LinearLayout.LayoutParams) lp).weight = 1;
            vgTab.setLayoutParams(lp);
        }
    }

}
