/*
 * Wires click handling for a set of buttons inside one root view and forwards each click to a
 * single page-selection listener. Each id given to AddButton is recorded and gets this object as
 * its click listener. onClick then matches the clicked view's id against the recorded ids and
 * passes that id on. The listener is read only at click time, so setListener may be called before
 * or after buttons are added.
 */
package com.tordaren.uitoolkit2;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Example Usage:
 * <p>
 * <ul>
 * <li>In Activity
 * <ul>
 * <li>{@code
 * mTopBar = new TopBar(this, findViewById(R.id.topBar_root));
 * mTopBar.AddButton(R.id.topBar_btnSettings);
 * mTopBar.AddButton(R.id.topBar_btnExit);
 * mTopBar.setListener(this); // Activity implements OnBarSelectPage
 * }
 * </ul>
 * </ul>
 */
public class TopBar implements View.OnClickListener {
    public Context mContext;
    public OnBarSelectPage mListener;
    public View mRootView;
    public List<Integer> mBtns = new ArrayList<>();
    public int mBottomBar_root;

    public TopBar(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
    }

    public void setListener(OnBarSelectPage listener) {
        mListener = listener;
    }

    public void AddButton(int id) {
        mBtns.add(id);

        mRootView.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every matching entry fires the listener, so an id added twice reports one click twice;
        // with no listener set, the click is dropped.
        for (int i = 0; i < mBtns.size(); i++) {
            if (mBtns.get(i) == v.getId()) {
                if (mListener != null) {
                    mListener.onBarSelectPage(v.getId());
                }
            }
        }
    }

    public void setVisibility(int visibility) {
        mRootView.setVisibility(visibility);
    }
}
