/*
 * Base fragment for the app's screens that adds config storage, argument reading and navigation on
 * top of FragmentExt. onAttach picks up two shared pieces: the SQLite database from the
 * AppDefinition application, which every config helper reads through getDb(), and the host
 * activity as an OnShowFragment when it implements that interface. Navigation, progress and back
 * requests are forwarded to that OnShowFragment. They are silently dropped when it is null: before
 * attach, after onDetach, or when the activity lacks the interface. Config helpers rely on
 * onAttach having run first, since mDb is null until then.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.tordaren.uitoolkit2.FragmentExt;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.OnShowFragment;
import com.tordaren.uitoolkit2.SaveState;
import com.tordaren.uitoolkit2.ShareElements;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.localization.Translation;

public class FragmentExt3 extends FragmentExt {
    /**
     * Taken from the AppDefinition singleton each time onCreate runs, so it is null before then.
     */
    public Translation translation;
    /**
     * Set from the application in onAttach; onDetach does not clear it, so it stays set after
     * detach.
     */
    private SQLiteDatabase mDb;
    /**
     * Empty by default and does nothing unless a subclass overrides it.
     */
    public void OnUpdateUI(Bundle data) {
    }

    /**
     * Set in onAttach only when the activity implements OnShowFragment, and cleared in onDetach;
     * every forwarding method below checks it for null first.
     */
    public OnShowFragment mShowFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDefinition appDefinition = AppDefinition.getInstance();
        translation = appDefinition.getCurrentTranslation();
    }

    public String getConfigValS(String key) {
        // Each config helper builds a fresh DaoConfig and passes it this fragment's database, so
        // no DaoConfig state carries over between calls.
        return new DaoConfig().getValS(key, getDb());
    }

    public boolean setConfigValS(String key, String value) {
        return new DaoConfig().putValS(key, value, getDb());
    }

    public Integer getConfigValI(String key) {
        return new DaoConfig().getValInt(key, getDb());
    }

    public boolean getConfigValB(String key) {
        // A key that is absent reads as false, the default handed to DaoConfig.
        return new DaoConfig().getValBDefaultValue(key, getDb(), false);
    }

    public boolean setConfigValI(String key, Integer value) {
        return new DaoConfig().putValI(key, value, getDb());
    }

    public boolean deleteVal(String key) {
        return new DaoConfig().deleteVal(key, getDb());
    }

    public Long getConfigValL(String key) {
        return new DaoConfig().getValI(key, getDb());
    }

    public boolean setConfigValL(String key, Long value) {
        return new DaoConfig().putValI(key, value, getDb());
    }

    public boolean onBackPressed() {
        return true;
    }

    public void saveInstanceState(FragmentExt3 object, Bundle savedInstanceState) {
        if ((object != null) && (savedInstanceState != null)) {
            // getDeclaredFields returns only the fields declared on the runtime class itself, so
            // @SaveState fields inherited from a superclass are not visited.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                Annotation[] lAnno = field.getAnnotations();
                if ((lAnno != null) && (lAnno.length > 0)) {

                    for (Annotation anno : lAnno) {
                        if (anno instanceof SaveState) {
                            try {

                                String lName = field.getName();
                                Type type = field.getGenericType();
                                Class<?> c = field.getType();
                                // Lets the reads below work on private fields; without it the get
                                // calls throw IllegalAccessException for them.
                                field.setAccessible(true);

                                // Only primitive int, boolean and long fields are actually stored
                                if (type.equals(int.class)) {
                                    Logger.logInfo("Field: " + lName);
                                    // Values are stored under the field's own name, so renaming a
                                    // field changes its Bundle key; names are unique within one
                                    // class, so two saved fields of that class can't overwrite
                                    // each other.
                                    savedInstanceState.putInt(lName, field.getInt(object));
                                } else if (type.equals(boolean.class)) {
                                    Logger.logInfo("Field: " + lName);
                                    savedInstanceState.putBoolean(lName, field.getBoolean(object));
                                } else if (type.equals(long.class)) {
                                    Logger.logInfo("Field: " + lName);
                                    savedInstanceState.putLong(lName, field.getLong(object));
                                } else if (type.equals(float.class)) {
                                    Logger.logInfo("Field: " + lName);
                                } else if (type.equals(double.class)) {
                                    Logger.logInfo("Field: " + lName);
                                } else if (type.equals(Integer.class)) {
                                    Logger.logInfo("Field: " + lName);
                                } else if (type.equals(String.class)) {
                                    Logger.logInfo("Field: " + lName);
                                } else if (type.equals(Boolean.class)) {
                                    Logger.logInfo("Field: " + lName);
                                } else if (type.equals(Double.class)) {
                                    Logger.logInfo("Field: " + lName);
                                } else if (c.equals(List.class)) {
                                    // type is a List< something >
                                    Class<?> classz = c.getComponentType();
                                    if (classz.equals(int.class)) {
                                    } else if (classz.isAssignableFrom(Parcelable.class)) {
                                    }
                                } else if (c.isArray()) {
                                    // type is an Array of something
                                    Class<?> classz = c.getComponentType();
                                    if (classz.equals(int.class)) {
                                    } else if (classz.isAssignableFrom(Parcelable.class)) {
                                    }
                                }

                            } catch (Exception e) {
                                // The catch sits inside the per-field loop, so a failure is logged
                                // and the remaining fields are still processed.
                                Logger.logError("saveInstanceState", e);
                            }
                        }
                    }
                }
            }
        }
    }

    public void onRestoreFragmentState(Bundle savedInstanceState) {
    }

    /**
     * Writes nothing and returns false unless a subclass overrides it.
     */
    public boolean onSaveFragmentState(Bundle savedInstanceState) {
        return false;
    }

    public String getParamString(String key, String defaultValue) {
        Bundle lArgs = getArguments();
        // containsKey only checks presence. If the key holds another type, this test still passes
        // and getString returns null, not defaultValue.
        if ((lArgs != null) && (lArgs.containsKey(key))) {
            return lArgs.getString(key);
        } else {
            return defaultValue;
        }
    }

    public Integer getParamInt(String key, Integer defaultValue) {
        Bundle bundle = getArguments();
        if ((bundle != null) && (bundle.containsKey(key))) {
            // The int is boxed into the Integer result. If the key holds a non-int value, the
            // result is 0 rather than defaultValue.
            return bundle.getInt(key);
        } else {
            return defaultValue;
        }
    }

    public Boolean getParamBool(String key, Boolean defaultValue) {
        Bundle bundle = getArguments();
        if ((bundle != null) && (bundle.containsKey(key))) {
            // As with the other readers, a key holding a non-boolean value yields false rather
            // than defaultValue.
            return bundle.getBoolean(key);
        } else {
            return defaultValue;
        }
    }

    public void storeBitmap(Bitmap bitmap) {
        // Needs the fragment attached (getActivity non-null) and the application to be an
        // AppDefinition. The bitmap is parked on the application so a later resumeBitmap call,
        // from this or another fragment, can get it back.
        AppDefinition appDefinition = (AppDefinition) getActivity().getApplication();
        appDefinition.putBitmap(bitmap);
    }

    public Bitmap resumeBitmap() {
        AppDefinition appDefinition = (AppDefinition) getActivity().getApplication();
        return appDefinition.getBitmap();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        // A host without OnShowFragment leaves mShowFragment null, which turns every navigation
        // call into a no-op.
        if (activity instanceof OnShowFragment) {
            mShowFragment = (OnShowFragment) activity;
        }

        AppDefinition appDefinition = (AppDefinition) getActivity().getApplication();
        mDb = appDefinition.getDb();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the reference stops a detached fragment from driving the old activity; mDb is
        // left as it is.
        mShowFragment = null;
    }

    public void onRestoreFragment(int index) {
        // Sends an empty Bundle rather than null, so the host always receives a non-null param
        // from this overload.
        Bundle param = new Bundle();
        if (mShowFragment != null) {
            mShowFragment.onRestoreFragment(index, param);
        }
    }

    public void onRestoreFragment(int index, Bundle param) {
        if (mShowFragment != null) {
            mShowFragment.onRestoreFragment(index, param);
        }
    }

    public void onPauseFragment(int index) {
        if (mShowFragment != null) {
            mShowFragment.onPauseFragment(index);
        }
    }

    /**
     * The short overloads differ only in the flags they pass. Plain showFragment animates with
     * replace false; showFragmentNoAnim turns animation off; showRootFragment and both
     * showFragmentB overloads animate with replace true.
     */
    public void showFragment(int pResId, Bundle pParam) {
        showFragment(pResId, true, pParam, false);
    }

    public void showFragment(int pResId, Bundle pParam, ShareElements pElementList) {
        showFragment(pResId, true, pParam, false, pElementList);
    }

    public void showRootFragment(int pResId, Bundle pParam) {
        showFragment(pResId, true, pParam, true);
    }

    public void showFragmentNoAnim(int pResId, Bundle pParam) {
        showFragment(pResId, false, pParam, false);
    }

    public void showFragmentB(int pResId, Bundle pParam) {
        showFragment(pResId, true, pParam, true);
    }

    public void showFragment(int pResId) {
        showFragment(pResId, true, null, false);
    }

    public void showFragmentB(int pResId) {
        showFragment(pResId, true, null, true);
    }

    public void showFragment(int pResId, boolean animate, Bundle pParam, boolean pReplace) {
        if (mShowFragment != null) {
            mShowFragment.onShowFragment(pResId, animate, pParam, pReplace);
        }
    }

    public void showFragment(int pResId, boolean animate, Bundle pParam, boolean pReplace, ShareElements pElementList) {
        // The Fade is set as this fragment's exit transition before the host switches screens. It
        // is set even when mShowFragment is null and nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade lTransitionFade = new Fade();
            setExitTransition(lTransitionFade);
        }

        if (mShowFragment != null) {
            mShowFragment.onShowFragment(pResId, animate, pParam, pReplace, pElementList);
        }
    }

    public void goBack() {
        if (mShowFragment != null) {
            mShowFragment.onGoBack();
        }
    }

    public void goBack(Bundle pParam) {
        if (mShowFragment != null) {
            mShowFragment.onGoBack(pParam);
        }
    }

    public MSAApi getApi(Context context) {
        // Reaches the API through getActivity(), so the fragment must be attached or this throws
        // NullPointerException.
        AppDefinition appDefinition = (AppDefinition) getActivity().getApplication();
        return appDefinition.getApi();
    }

    public SQLiteDatabase getDb() {
        // Null until onAttach runs.
        return mDb;
    }

    public void showProgress(boolean pShow) {
        if (mShowFragment != null) {
            mShowFragment.onShowProgress(pShow);
        }
    }

    public void styleFont(View rootView) {
        View lView = getContent();
        if (lView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) lView;
        }
    }
}
