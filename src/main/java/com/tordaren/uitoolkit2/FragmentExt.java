package com.tordaren.uitoolkit2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the toolkit: keeps the screen's root view for id lookups and has the hooks a
 * FragmentActivityExt calls on the screen it shows.
 */
public class FragmentExt extends Fragment {
    private View mContent;

    public View getContent() {
        return mContent;
    }

    /**
     * Called in onCreateView with the inflated root, so the helpers below can find views in it.
     */
    public void setContent(View content) {
        mContent = content;
    }

    public void setVisibility(int id, boolean visible) {
        // Before setContent, or for an id not in the content, nothing changes.
        View v = mContent == null ? null : mContent.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTextView(int id, String value) {
        View v = mContent == null ? null : mContent.findViewById(id);
        // Views that are not TextViews are left alone; Buttons count, as they extend TextView.
        if (v instanceof TextView) {
            ((TextView) v).setText(value);
        }
    }

    /**
     * Asked by the host before it goes back: false keeps this screen.
     */
    public boolean onBackPressed() {
        // The default lets the host go back at once.
        return true;
    }

    /**
     * Receives the bundle that the screen above passed to goBack(Bundle).
     */
    public void OnUpdateUI(Bundle data) {
    }
}
