/*
 * Base activity with shorthand helpers for reading typed values from the launching Intent's
 * extras, starting activities and services with an optional Bundle, and finding views by id to set
 * text, visibility, listeners, checked state and colors. Every view helper looks its view up with
 * findViewById, so it works only after the content view has been set. Most helpers skip a missing
 * id without error and report it through a false, -1 or null return. A static cache creates each
 * bundled font from assets on first request and reuses it across all instances.
 */
package com.tordaren.uitoolkit2;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AppCompatActivityExt extends AppCompatActivity {
    private Integer mPrimaryColor;
    private Integer mPrimaryColorAlpha;
    private Integer mSecondaryColor;

    public AppCompatActivityExt() {
    }

    public void updateStyle() {
    }

    /**
     * Returns null when the activity has no Intent, otherwise whatever extras the Intent holds,
     * which may itself be null.
     */
    public Bundle getExtras() {
        Intent i = getIntent();
        if(null != i)
            return i.getExtras();
        return null;
    }

    public String getExtrasS(String key){
        Intent i = getIntent();
        if (null != i){
            Bundle b = i.getExtras();
            if(null != b)
                return b.getString(key);
        }
        return null;
    }

    /**
     * Boxed so that a missing Intent or extras Bundle yields null, while a key absent from an
     * existing Bundle yields 0 because Bundle.getInt falls back to 0.
     */
    public Integer getExtrasI(String key){
        Intent i = getIntent();
        if (null != i){
            Bundle b = i.getExtras();
            if(null != b)
                return b.getInt(key);
        }
        return null;
    }

    /**
     * Works like getExtrasI but for long values: an absent key gives 0L and a missing Bundle gives
     * null.
     */
    public Long getExtrasL(String key){
        Intent i = getIntent();
        if (null != i){
            Bundle b = i.getExtras();
            if(null != b)
                return b.getLong(key);
        }
        return null;
    }

    public static enum FontTypeface{
        Regular,
        Italic,
        Bold,
        BoldItalic,
        RobotoThin
    }

    /**
     * Returns the Parcelable stored under key, typed as whatever the caller assigns it to; the
     * result is null when there is no Intent, no extras or no such key.
     */
    public <T> T getExtrasT(String key){
        Intent i = getIntent();
        if (null != i){
            Bundle b = i.getExtras();
            if(null != b)
                return b.getParcelable(key);
        }
        return null;
    }

    /**
     * Request code used by the startActivity and startActivityNoEffect overloads, so
     * onActivityResult can tell their results apart from calls that pass their own code.
     */
    public static final int REQ_CODE = 3000;
    /**
     * Always launches for result with REQ_CODE, so the started activity's result returns to this
     * activity's onActivityResult; a null Bundle just adds no extras.
     */
    public void startActivity(Class<?> cls, Bundle b){
        Intent i = new Intent(this, cls);
        if(null != b)
            i.putExtras(b);
        startActivityForResult(i, REQ_CODE);
    }

    public void startActivityNoEffect(Class<?> cls, Bundle b){
        Intent i = new Intent(this, cls);
        if(null != b)
            i.putExtras(b);
        startActivityForResult(i, REQ_CODE);
    }

    public void startActivity(Class<?> cls){
        Intent i = new Intent(this, cls);
        startActivityForResult(i, REQ_CODE);
    }

    public void startActivityNoEffect(Class<?> cls){
        Intent i = new Intent(this, cls);
        startActivityForResult(i, REQ_CODE);
    }

    /**
     * Works like startActivity with a Bundle, but the caller chooses the request code that
     * onActivityResult will receive.
     */
    public void startActivityForResult(Class<?> cls, int req_code, Bundle b){
        Intent i = new Intent(this, cls);
        if(null != b)
            i.putExtras(b);
        startActivityForResult(i, req_code);
    }

    public void startActivityForResult(Class<?> cls, int req_code){
        Intent i = new Intent(this, cls);
        startActivityForResult(i, req_code);
    }

    public void styleFont(){
        ViewGroup mContainer = (ViewGroup) getWindow().getDecorView().getRootView();
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space; a missing id is ignored.
     */
    public void setVisibility(int id, boolean visible){
        View v = this.findViewById(id);
        if(null != v){
            v.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its space in the layout and the surrounding views
     * do not shift.
     */
    public void setVisibilityInv(int id, boolean visible){
        View v = this.findViewById(id);
        if(null != v){
            v.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }
    }

    public void setInvisibility(int id, boolean visible){
        View v = this.findViewById(id);
        if(null != v){
            v.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }
    }

    public void setVisibility(View v, boolean visible){
        if(null != v){
            v.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * The cast is unchecked: an id belonging to a view that is not a TextView throws
     * ClassCastException, and a missing id returns null.
     */
    public TextView getTextView(int id){
        return  (TextView)this.findViewById(id);
    }

    public void setTextView(int id, String value){
        TextView t = getTextView(id);
        if(null != t){
            t.setText(value);
        }
    }

    /**
     * Resolves the string resource first; an empty string leaves the view's current text
     * untouched.
     */
    public void setTextView(int id, int value_resource_id){
        String value = this.getResources().getString(value_resource_id);
        if(!TextUtils.isEmpty(value)) {
            TextView t = getTextView(id);
            if(null != t){
                t.setText(value);
            }
        }
    }

    /**
     * colorId is passed straight to setTextColor, so it must be a resolved ARGB color value, not a
     * color resource id.
     */
    public void setTextViewColor(int id, int colorId){
        TextView t = getTextView(id);
        if(null != t){
            t.setTextColor(colorId);
        }
    }

    public void setTextViewBackgroundColor(int id, int colorId){
        TextView t = getTextView(id);
        if(null != t){
            t.setBackgroundColor(colorId);
        }
    }

    /**
     * Hides the view with GONE when the text is null or empty; when the view itself is missing,
     * setVisibility receives null and does nothing.
     */
    public void setTextViewOrHide(int id, String value){
        TextView t = getTextView(id);
        if(null != t && !TextUtils.isEmpty(value)){
            t.setText(value);
        } else {
            setVisibility(t, false);
        }
    }

    /**
     * Returns the view even when listener is null, so callers can keep the reference; the listener
     * is attached only when both the view and the listener exist.
     */
    public TextView setTextViewOnClick(int id, View.OnClickListener listener){
        TextView t = (TextView) this.findViewById(id);
        if( null != t && null != listener) {
            t.setOnClickListener(listener);
        }
        return t;
    }

    public EditText getEditText(int id){
        return  (EditText)this.findViewById(id);
    }

    public Button setButtonOnClick(int id, View.OnClickListener listener){
        Button b = (Button) this.findViewById(id);
        if( null != b && null != listener) {
            b.setOnClickListener(listener);
        }
        return b;
    }

    public Button setButtonBackground(int id, int resId){
        Button b = (Button) this.findViewById(id);
        if( null != b) {
            b.setBackgroundResource(resId);
        }
        return b;
    }

    /**
     * Also marks the view clickable, so plain layouts and images respond to taps as well.
     */
    public View setOnClick(int id, View.OnClickListener listener){
        View l = this.findViewById(id);
        if(null != l && null != listener){
            l.setClickable(true);
            l.setOnClickListener(listener);
        }

        return l;
    }

    /**
     * Finds the layout and attaches the listener when both exist; with a null listener it only
     * returns the view.
     */
    public LinearLayout getLinearLayout(int id, View.OnClickListener listener){
        LinearLayout l = (LinearLayout) this.findViewById(id);
        if(null != l && null != listener){
            l.setOnClickListener(listener);
        }

        return l;
    }

    public RelativeLayout getRelativeLayout(int id, View.OnClickListener listener){
        RelativeLayout l = (RelativeLayout) this.findViewById(id);
        if(null != l && null != listener){
            l.setOnClickListener(listener);
        }

        return l;
    }

    /**
     * Returns true when the radio button exists and was updated, and false for a missing id.
     */
    public boolean setRadioButton(int id, boolean checked){
        RadioButton r = (RadioButton) this.findViewById(id);
        if( null != r) {
            r.setChecked(checked);
            return true;
        }
        return false;
    }

    public boolean getRadioButton(int id){
        RadioButton r = (RadioButton) this.findViewById(id);
        if( null != r) {
            return r.isChecked();
        }
        return false;
    }

    /**
     * RadioGroup reports -1 when nothing is checked, and -1 is also returned for a missing group,
     * so callers cannot tell the two cases apart.
     */
    public int getRadioButtonSelected(int id){
        RadioGroup g = (RadioGroup) this.findViewById(id);
        if(null != g) {
            return g.getCheckedRadioButtonId();
        }
        return -1;
    }

    /**
     * Sets max before progress because setProgress clamps to the current max: for example,
     * progress 80 with a new max of 100 would be cut down if an old max of 50 were still in
     * effect.
     */
    public boolean setSeekBar(int id, int max, int progress, SeekBar.OnSeekBarChangeListener l){
        SeekBar s = (SeekBar) this.findViewById(id);
        if( null != s) {
            s.setMax(max);
            s.setProgress(progress);
            if (null != l) {
                s.setOnSeekBarChangeListener(l);
            }
            return true;
        }
        return false;
    }

    /**
     * An unchecked box and a missing id both read as false.
     */
    public boolean getCheckBox(int resId){
        CheckBox c = (CheckBox) this.findViewById(resId);
        if( null != c) {
            return c.isChecked();
        }
        return false;
    }

    public boolean setCheckBox(int resId, boolean checked){
        CheckBox c = (CheckBox) this.findViewById(resId);
        if( null != c) {
            c.setChecked(checked);
            return true;
        }
        return false;
    }

    /**
     * Returns whether the view was found and its enabled state changed.
     */
    public boolean setEnabled(int id, boolean enabled){
        View r = this.findViewById(id);
        if( null != r) {
            r.setEnabled(enabled);
            return true;
        }
        return false;
    }

    /**
     * Starts the service with the optional Bundle as extras; unlike the activity helpers, no
     * result is involved.
     */
    public void startService(Class<?> cls, Bundle b){
        Intent i = new Intent(this, cls);
        if(null != b)
            i.putExtras(b);
        startService(i);
    }

    /**
     * color is an ARGB value applied as the background of any kind of view.
     */
    public void setBgColor(int id, int color){
        View v = findViewById(id);
        if(null != v){
            v.setBackgroundColor(color);
        }
    }

    /**
     * Static cache shared by all instances; each field stays null until its style is first
     * requested.
     */
    private static Typeface fontRegular = null;
    private static Typeface fontItalic = null;
    private static Typeface fontBold = null;
    private static Typeface fontBoldItalic = null;
    private static Typeface fontRobotoThin = null;
    /**
     * Static, so the caller must supply the AssetManager; the first call for a style loads its
     * font file from the fonts folder and later calls return the cached Typeface. A null
     * fontTypeface makes the switch throw NullPointerException.
     */
    public static Typeface getTypeface(FontTypeface fontTypeface, AssetManager assets){
        switch (fontTypeface){
            case BoldItalic:
                if (fontBoldItalic == null)
                    fontBoldItalic = Typeface.createFromAsset(assets, "fonts/MinionPro-BoldIt.otf");
                return fontBoldItalic;
            case Bold:
                if(fontBold == null)
                    fontBold = Typeface.createFromAsset(assets, "fonts/MinionPro-Bold.otf");
                return fontBold;
            case Italic:
                if(fontItalic == null)
                    fontItalic = Typeface.createFromAsset(assets, "fonts/MinionPro-CnIt.otf");
                return fontItalic;
            case RobotoThin:
                if(null == fontRobotoThin)
                    fontRobotoThin = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
                return fontRobotoThin;
            case Regular:
                if (fontRegular == null)
                    fontRegular = Typeface.createFromAsset(assets, "fonts/MinionPro-Regular.otf");
                return fontRegular;
            default:
                return Typeface.DEFAULT;
        }
    }
}
