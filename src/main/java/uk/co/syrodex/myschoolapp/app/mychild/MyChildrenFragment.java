/*
 * Shows the user's children as swipeable pages, one MyChildFragment per child, with a page
 * indicator bound to the pager. Each time the fragment resumes, refreshData fetches the children
 * for the stored user and school in the background. On success it replaces the adapter's list and
 * notifies the pager. The adapter hands each page its child as a parcelable under "data", the key
 * MyChildFragment reads.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

/**
 * Pages through the user's children, one {@link MyChildFragment} per child.
 */
public class MyChildrenFragment  extends FragmentExt3 {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View mRootView;
    private ViewPager mPager;
    /**
     * Owns the current list of children; filled only by refreshData.
     */
    private MyPagerAdapter mAdapter;
    private ViewPagerIndicator viewPagerIndicator;


    public static MyChildrenFragment newInstance(Bundle data) {

        MyChildrenFragment fragment = new MyChildrenFragment();
        fragment.setArguments(data);

        return fragment;
    }

    public MyChildrenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The adapter uses the child fragment manager, so the page fragments are nested inside this
     * fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_my_children, container, false);

        mPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        viewPagerIndicator = (ViewPagerIndicator) mRootView.findViewById(R.id.indicator);
        // The indicator follows the pager that already has its adapter set.
        viewPagerIndicator.setupWithViewPager(mPager);

        return mRootView;
    }

    /**
     * Reloads the list every time the screen becomes visible, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_MY_CHILDREN);
        refreshData();
    }

    public void refreshData() {

        // Progress is shown until the request either succeeds or fails.
        showProgress(true);
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                // Background step: reads the stored ids from the local config table and fetches
                // the children from the API.
                DaoConfig config = new DaoConfig();
                SQLiteDatabase db = getDb();
                int user_id = config.getValInt("user_id", db);
                int school_id = config.getValInt("school_id", db);
                AppDefinition.getInstance().getLanguage().getCode();
                return AppDefinition.getInstance().getApi().getMyChild(user_id, school_id);

            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                showProgress(false);
                // A null reply keeps the pages already shown; otherwise the list is replaced in
                // full.
                if(reply.mData != null) {
                    mAdapter.clear();
                    mAdapter.addChilds((List<MyChild>) reply.mData);
                    // The pager is told about the new list only after both clear and addChilds
                    // have run.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
            }
        });
    }

    /**
     * Page adapter backed by mChilds; the page count and page contents both come from that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public List<MyChild> mChilds = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<MyChild> getChilds() {
            return mChilds;
        }

        public void setChilds(List<MyChild> items) {
            mChilds.clear();
            mChilds.addAll(items);
            notifyDataSetChanged();
        }


        /**
         * Creates the page for a position by parcelling that child under "data" for
         * MyChildFragment.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle data = new Bundle();
            data.putParcelable("data", mChilds.get(position));
            return MyChildFragment.newInstance(data);
        }

        @Override
        public int getCount() {
            if (mChilds != null) {
                return mChilds.size();
            }
            return 0;
        }

        public void clear() {
            mChilds.clear();
        }

        public void addChilds(List<MyChild> items) {
            mChilds.addAll(items);
        }
    }
}
