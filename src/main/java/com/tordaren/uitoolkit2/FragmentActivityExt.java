package com.tordaren.uitoolkit2;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity that hosts the screens a FragmentDefinition makes from ids in one container view, on
 * the support FragmentManager: root or stacked navigation, back (asking the shown screen first),
 * going back with a bundle, and a progress overlay.
 */
public class FragmentActivityExt extends AppCompatActivityExt implements OnShowFragment {
    private FragmentDefinition mDefinition;
    private int mContainerId;
    private View mProgress;

    /**
     * Called by the subclass once its layout is set.
     */
    public void setFragmentDefinition(FragmentDefinition definition, int containerId, View progress) {
        // Must run before any showFragment or back press, since both read these fields.
        mDefinition = definition;
        mContainerId = containerId;
        mProgress = progress;
    }

    /**
     * The screen in the container, or null before the first one is shown.
     */
    public FragmentExt getCurrentFragment() {
        // Any fragment in the container that is not a FragmentExt is also reported as null.
        Fragment f = getSupportFragmentManager().findFragmentById(mContainerId);
        return f instanceof FragmentExt ? (FragmentExt) f : null;
    }

    public void showFragment(int id, boolean animate, Bundle param, boolean replace) {
        onShowFragment(id, animate, param, replace, null);
    }

    @Override
    public void onShowFragment(int id, boolean animate, Bundle param, boolean replace) {
        onShowFragment(id, animate, param, replace, null);
    }

    /**
     * With replace the screen becomes the new root: the history is dropped and the screen gets no
     * back-stack entry, so back from it leaves the activity.
     */
    @Override
    public void onShowFragment(int id, boolean animate, Bundle param, boolean replace, ShareElements elements) {
        // An unknown id returns here before the back stack is touched, so the shown screen and its
        // history stay as they were.
        FragmentExt f = mDefinition.getFragmentInstance(id, param);
        if (f == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (replace) {
            // The pop is queued, not run at once; it runs just before the transaction committed
            // below.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Reordering lets a pop and the following show run as one step, so the screens in between
        // are not brought up again only to be replaced.
        FragmentTransaction t = fm.beginTransaction().setReorderingAllowed(true);
        if (animate) {
            t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (elements != null) {
            for (Pair<View, String> e : elements.getElements()) {
                t.addSharedElement(e.first, e.second);
            }
        }
        // The id as text is both the fragment tag and the back-stack entry name.
        t.replace(mContainerId, f, String.valueOf(id));
        if (!replace) {
            t.addToBackStack(String.valueOf(id));
        }
        // Must be called before the activity saves its state, as commit throws after that.
        t.commit();
    }

    @Override
    public void onRestoreFragment(int index, Bundle param) {
    }

    @Override
    public void onPauseFragment(int index) {
    }

    @Override
    public void onGoBack() {
        FragmentManager fm = getSupportFragmentManager();
        // An empty back stack means the root screen is shown, so back closes the activity.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onGoBack(Bundle param) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popped at once so the bundle reaches the screen that is shown again.
            fm.popBackStackImmediate();
            FragmentExt f = getCurrentFragment();
            if (f != null) {
                f.OnUpdateUI(param);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onShowProgress(boolean show) {
        // Null when setFragmentDefinition got no progress view; the call then does nothing.
        if (mProgress != null) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentExt f = getCurrentFragment();
        // With no screen shown, the host goes back without asking.
        if (f == null || f.onBackPressed()) {
            onGoBack();
        }
    }
}
