// Stand-in for robertlevonyan MaterialChipView (com.robertlevonyan.views.chip), which no open registry serves.
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A rounded label with an optional close button. */
public class Chip extends LinearLayout {

    /** Told when the close button is clicked. */
    public interface OnCloseClickListener {
        void onCloseClick(View v);
    }

    private final TextView text;
    private final ImageView close;
    private final GradientDrawable background = new GradientDrawable();

    public Chip(Context context) {
        super(context);
        int dp = (int) getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(12 * dp, 4 * dp, 4 * dp, 4 * dp);
        background.setCornerRadius(16 * dp);
        setBackground(background);
        text = new TextView(context);
        close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setVisibility(GONE);
        addView(text);
        addView(close, new LayoutParams(24 * dp, 24 * dp));
    }

    public void changeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setCloseColor(int color) {
        close.setColorFilter(color);
    }

    public void setChipText(String chipText) {
        text.setText(chipText);
    }

    public String getChipText() {
        return text.getText().toString();
    }

    public void setClosable(boolean closable) {
        close.setVisibility(closable ? VISIBLE : GONE);
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        close.setOnClickListener(listener::onCloseClick);
    }
}
