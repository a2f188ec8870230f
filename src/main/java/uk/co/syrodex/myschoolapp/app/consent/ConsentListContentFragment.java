/*
 * Shows one tab's consent items in a RecyclerView and keeps them in step with the local store.
 * ConsentPagerAdapter builds it with a Bundle holding the category, a divider flag and an initial
 * item array; onCreate unpacks that and onCreateView wires the list and adapter around mData. Each
 * onResume, and each call from the parent's updateSwitchView, reloads the rows for this page's
 * category from the store. Taps are mapped back to their item and forwarded to the host
 * MainActivity.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ConsentListContentFragment extends FragmentExt3 implements View.OnClickListener, OnUpatePageContent {

    /**
     * Argument keys that ConsentPagerAdapter.getItem writes; renaming one side alone leaves the
     * page without its data.
     */
    public static final String CONSENT_LIST = "consent_list";
    public static final String CONSENT_SHOW_DIVIDER = "show_divider";
    public static final String CONSENT_CATEGORY = "page_category";

    // Properties
    private String mParam1;
    private String mParam2;

    // Data
    private ConsentAdapter mAdapter;
    private List<ConsentItem> mData;
    private ConsentCategory mCategory;
    private boolean mShowDivider;
    // UI Views
    private View mRootView;
    private RecyclerView mList;
    private int base_position;
    public ConsentListContentFragment() {
    }

    public static ConsentListContentFragment newInstance(Bundle bundle) {
        ConsentListContentFragment fragment = new ConsentListContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ConsentItem[] items = (ConsentItem[]) getArguments().getParcelableArray(CONSENT_LIST);
            if (items != null)
                mData = Convert.toListExt(items);
            // A missing flag reads as false, so no divider decoration is added.
            mShowDivider = getArguments().getBoolean(CONSENT_SHOW_DIVIDER);
            mCategory = (ConsentCategory) getArguments().getParcelable(CONSENT_CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_consent_list_content, container, false);
        if(mData != null && mData.size() > 3)
            Logger.logInfo(String.format(" === Consent ZZ is:  %d, consent_id: %d, child_id: %d ", mData.get(2).consent_granted, mData.get(2).consent_id, 0));
        else Logger.logInfo(String.format(" === Consent ZZ is null"));
        mList = (RecyclerView) mRootView.findViewById(R.id.consent_list);
        if (mList != null) {
            // Set top spacing offset and dividers
            mList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            mList.setLayoutManager(llm);
            // Passes 8dp, converted to pixels for this screen's density, together with the top and
            // bottom padding flags.
            mList.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM));
            // Dividers
            if (mShowDivider)
                mList.addItemDecoration(new DividerItemDecoration(mList.getContext(),
                        llm.getOrientation()));
            // Create adapter
            mAdapter = new ConsentAdapter(mData, this);
            mList.setAdapter(mAdapter);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up rows the parent's sync wrote while this page was off
        // screen.
        updateData();
    }

    /**
     * Updates the UI / Data by refresh / reloading
     */
    public void updateData() {
        // Without a category nothing is reloaded and the list keeps what the arguments supplied.
        if (mCategory != null) {
            Logger.logInfo("======= Item category: " + mCategory.category_name + " " + mCategory.id);
            MSAStore store = MSA2Database.get(getActivity()).msa2Store();
            // Id -1 is the "All" tab that ConsentListFragment.updateUI adds, so every stored item
            // is listed; real categories are matched by name here.
            if (mCategory.id == -1) {
                List<ConsentItem> items = store.selectAllConsentItem();
                // The list is emptied and refilled in place rather than replaced, so the object
                // given to the adapter in onCreateView stays the same.
                mData.clear();
                mData.addAll(items);
            }else {
                List<ConsentItem> items = store.selectConsentItemByCategoryName(mCategory.category_name);
                mData.clear();
                mData.addAll(items);
            }
            Logger.logInfo("======= Item category count: " + mData.size());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onClick
     *
     * @param v {@link View}
     */
    @Override
    public void onClick(View v) {
        // Grab selected consent item
        ConsentItem consent = mAdapter.getConsent(mList.getChildAdapterPosition(v));
        // Route consent item to onConsentClicked
        if (consent != null) {
            ((MainActivity) getActivity()).onConsentClicked(consent, false);
        }
    }

    /**
     * Initialise with content
     *
     * @param data {@link Bundle}
     */
    @Override
    public void onUpdatePageContent(Bundle data) {
        // Only a Bundle with the "data" key changes anything. That list replaces mData outright
        // and its items go to the adapter through addItems; a later updateData then clears and
        // refills this new list.
        if (data != null) {
            if (data.containsKey("data")) {
                mData = data.getParcelableArrayList("data");
                if (mData != null) mAdapter.addItems(mData);
            }
        }
    }
}
