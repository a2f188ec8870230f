/*
 * Shows the consent screen as tabs over a ViewPager, one per category, and resyncs with the server
 * whenever it resumes. loadData runs on a background task: it fetches the user's children and
 * consent items, wipes the consent tables in the local store and writes them again. On completion
 * updateUI builds a category-to-items map from the store, hands it with an ordered category list
 * to ConsentPagerAdapter, and updateSwitchView tells pages that already exist to reload. The tabs
 * always show the store's contents, not the network reply.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.mychild.MyChild;

public class ConsentListFragment extends FragmentExt3 implements View.OnClickListener  {

    private static final String TAG = "ConsentListFragment";

    private RecyclerView recyclerView;
    private ConsentAdapter adapter;


    private TabLayout mTabLayout;
    private ViewPager mPager;
    private ConsentPagerAdapter mAdapter;
    /**
     * Starts empty and is shared with the pager adapter until updateUI supplies a new map through
     * setData.
     */
    private Map<ConsentCategory,List<ConsentItem>> mData;

    public static ConsentListFragment newInstance(Bundle bundle)
    {
        ConsentListFragment currentFragment = new ConsentListFragment();
        currentFragment.setArguments(bundle);
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consent,
                container, false);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        mData = new HashMap<>();
        mAdapter = new ConsentPagerAdapter(getChildFragmentManager(), true, mData);
        mPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mPager);
        // The host must be a MainActivity; the tab indicator uses the school's primary colour.
        mTabLayout.setSelectedTabIndicatorColor(((MainActivity) getActivity()).getSchool().getPrimaryColor());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONSENT);

        // An "update" key in the application's shared Bundle asks for a reload with clear set; the
        // whole Bundle is emptied so the request runs once.
        Bundle data = MSAApplication.getApplication(getActivity()).getGlobalData();
        if(data != null && data.containsKey("update")) {
            data.clear();
            loadData(true);
        }else loadData(false);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() instanceof ConsentOnClickListener) {
            ((ConsentOnClickListener) getActivity()).onConsentClicked(adapter.getConsent(recyclerView.getChildAdapterPosition(v)));
        }
    }

    /**
     * Returns the first entry whose child id matches, skipping entries with no child, or null for
     * a null list or no match. For entries with children 4 and 7 and child_id 7, the second entry
     * is returned.
     */
    public ConsentChild findConsentChildren(List<ConsentChild> children, int child_id){
        if(children == null)
            return null;
        for (ConsentChild consentChild : children) {
            if(consentChild.child != null && consentChild.child.id == child_id)
                return consentChild;
        }
        return null;
    }

    public void loadData(final boolean clear) {
        showProgress(true);
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Boolean>() {
            @Override
            public Boolean doInBackground() throws Exception {
                DaoConfig daoConfig = new DaoConfig();
                int user_id = daoConfig.getValInt("user_id", getDb());
                int school_id = daoConfig.getValInt("school_id", getDb());
                String language_code = AppDefinition.getInstance().getLanguage().getCode();
                // Children are fetched first because every stored item gets one ConsentChild row
                // for each of this user's children.
                List<MyChild> children = (List<MyChild>) AppDefinition.getInstance().getApi().getMyChild(user_id, school_id).mData;

                Reply reply = AppDefinition.getInstance().getApi().consentItems(user_id, school_id, language_code);
                List<ConsentItem> items = (List<ConsentItem>) reply.mData;
                // Only a successful reply with a non-empty list touches the store; any other reply
                // returns false with the tables unchanged.
                if (reply != null && reply.getStatus() && reply.mData != null) {
                    items = (List<ConsentItem>) reply.mData;
                    if (items != null && items.size() > 0) {
                        MSAStore store = MSA2Database.get(getActivity()).msa2Store();
                        Logger.logInfo("==== Consent update");
                        try {
                            // clear data
                            store.deleteAllConsentCategoryBind();
                            store.deleteAllConsentItem();
                            store.deleteAllConsentCategory();
                            store.deleteAllConsentChild();
                            store.deleteAllChild();
                            // Insert data
                            for (ConsentItem item : items) {
                                store.insert(item);
                                // insert categories
                                if (item.categories != null && item.categories.size() > 0) {
                                    for (ConsentCategory category : item.categories) {
                                        // Categories are shared across items by name: the first
                                        // item carrying a name inserts it, its id reset to 0 and
                                        // then overwritten with the id the insert returns, and
                                        // later items reuse the stored row and its id for their
                                        // bind.
                                        ConsentCategory cached = store.selectConsentCategoryByName(category.category_name);
                                        if (cached == null) {
                                            category.id = 0;
                                            category.id = (int) store.insertConsentCategory(category);
                                        } else category = cached;
                                        // bind consent item & category
                                        store.insert(new ConsentCategoryBind(0, category.id, item.consent_id));
                                    }
                                }
                                // Children
                                for (MyChild myChild : children) {
                                    ConsentChild consentChild = new ConsentChild();
                                    // After the wipe, the first item creates each child row from
                                    // the API's MyChild fields, and later items find it by id.
                                    Child child = store.selectChildById(myChild.id);
                                    if (child == null) {
                                        child = new Child(myChild.id, myChild.forename, myChild.surname, myChild.email);
                                        store.insert(child);
                                    }
                                    ConsentChild cc = null;
                                    if(item.consent_children != null)
                                        cc = findConsentChildren(item.consent_children, child.id);
                                    consentChild.child = child;
                                    // A child the server lists for this item keeps the server's
                                    // status, and any other child gets "denied". If the server
                                    // lists only child 7 and the user has children 7 and 9, child
                                    // 7 gets the server's status and child 9 gets "denied".
                                    if(cc != null)
                                        consentChild.status = cc.status;
                                    else consentChild.status = "denied";
                                    consentChild.fk_Child = myChild.id;
                                    consentChild.fk_ConsentItem = item.consent_id;
                                    store.insert(consentChild);
                                }
                            }
                            return true;
                        } catch (Exception ex) {
                            // A store failure is logged and becomes a false result, which still
                            // reaches onSuccess rather than onError.
                            Logger.logError("loadData", ex);
                        }
                    }
                }
                return false;
            }
        }, new Completion<Boolean>() {

            @Override
            public void onSuccess(Context context, Boolean result) {
                showProgress(false);
                // The UI is rebuilt from the store whether or not the sync replaced it, so a
                // failed or empty sync shows the cached data.
                updateUI();
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                // Reached only when the background work throws; the tabs are not rebuilt on this
                // path.
                Utils.showMessageDialog(getContext(), translation.getErrorAlertMessage(), translation.getErrorAlert(), translation.getOk(), null);
            }
        });
    }

    public void updateUI(){
        Map<ConsentCategory,List<ConsentItem>> data = new HashMap<>();
        MSAStore store = MSA2Database.get(getActivity()).msa2Store();
        List<ConsentCategory> yearGroupCategories = store.selectConsentCategoryYearGroups();
        List<ConsentCategory> otherCategories = store.selectConsentCategoryOthers();
        List<ConsentCategory> categories = new ArrayList<>();
        // The "All" category with id -1 always comes first; ConsentListContentFragment.updateData
        // checks that id to load every item.
        categories.add(new ConsentCategory(-1, "All", false, -1));
        categories.addAll(yearGroupCategories);
        categories.addAll(otherCategories);
        // category_order is renumbered from 0 in list order: All is 0, year groups follow, then
        // the remaining categories.
        int index = 0;
        for(ConsentCategory category: categories){
            category.category_order = index++;
        }
        for(ConsentCategory category: categories){
            if(category.id == -1){
                List<ConsentItem> childs = store.selectAllConsentItem();
                data.put(category, childs);
            }else {
                List<ConsentItem> childs = store.selectConsentItemByCategory(category.id);
                data.put(category, childs);
            }
        }
        // The ordered list, not the HashMap's key order, decides the tab order.
        mAdapter.setData(data, categories);
        // FragmentPagerAdapter keeps pages it has already built, so existing pages must be told to
        // reload.
        updateSwitchView();
    }

    /**
     * Updates the current switch children view with changed data
     */
    public void updateSwitchView() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) return;
        // Notify latest UI changes to all pages
        for (Fragment f : fragments) {
            if (f instanceof ConsentListContentFragment) {
                // A page that throws is skipped so the others still refresh.
                try {
                    ((ConsentListContentFragment) f).updateData();
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

}
