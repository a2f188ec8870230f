/*
 * Tab-style bar helper: each registered button has an on view and an off view. Clicking a button
 * shows the clicked one's on view and every other button's off view, then reports the clicked id
 * to the listener. The three id lists are parallel and index-aligned, so AddButton must register
 * each button before any click or updateStatus call refers to it.
 */
package com.tordaren.uitoolkit2;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BottomBar implements View.OnClickListener {
	public Context mContext;
	public int mBottomBar_root;
	public View mRootView;
	
	public BottomBar(Context context, View rootView){
		mContext = context;
		mRootView = rootView;
	}

	public OnBarSelectPage mListener;
	public void setListener(OnBarSelectPage l){
		mListener = l;
	}
	
	public List<Integer> mBtns = new ArrayList<>();
	public List<Integer> mBtnsOn = new ArrayList<>();
	public List<Integer> mBtnsOff = new ArrayList<>();
	/**
	 * Registers this object as the button's click listener and sets the initial state, where bShow
	 * true shows the on view.
	 */
	public void AddButton(int btnId, int off, int on, boolean bShow){
		mBtns.add(btnId);
		mBtnsOn.add(on);
		mBtnsOff.add(off);

		mRootView.findViewById(btnId).setOnClickListener(this);
		if (bShow){
			mRootView.findViewById(off).setVisibility(View.GONE);
			mRootView.findViewById(on).setVisibility(View.VISIBLE);
		} else {
			mRootView.findViewById(off).setVisibility(View.VISIBLE);
			mRootView.findViewById(on).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		for(int i = 0; i < mBtns.size(); i++){
			// The listener call sits inside the loop, so it fires once for each matching entry,
			// after that button's state has been updated.
			if(mBtns.get(i) == view.getId()){
				updateStatus(i, true);
				if(null != mListener)
					mListener.onBarSelectPage(view.getId());
			} else {
				updateStatus(i, false);
			}
		}
	}

	public void updateStatus(int idx, boolean bShow){
		updateStatus(idx,bShow,false);
	}

	/**
	 * swipe first resets every button to its off view; a negative idx then stops after that reset,
	 * leaving no button highlighted.
	 */
	public void updateStatus(int idx, boolean bShow,boolean swipe){
		if(swipe){
			int size = mBtns.size();
			for(int k = 0; k<size;k++){
				mRootView.findViewById(mBtnsOff.get(k)).setVisibility(View.VISIBLE);
				mRootView.findViewById(mBtnsOn.get(k)).setVisibility(View.GONE);
			}
		}
		if(idx < 0 )
			return;

		int off = mBtnsOff.get(idx);
		int on = mBtnsOn.get(idx);
		if(bShow){
			mRootView.findViewById(off).setVisibility(View.GONE);
			mRootView.findViewById(on).setVisibility(View.VISIBLE);
		} else {
			mRootView.findViewById(off).setVisibility(View.VISIBLE);
			mRootView.findViewById(on).setVisibility(View.GONE);
		}
	}

	public void setVisibility(int v){
		mRootView.setVisibility(v);
	}
}
