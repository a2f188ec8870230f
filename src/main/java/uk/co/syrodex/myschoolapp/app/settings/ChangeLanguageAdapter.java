/*
 * Binds a list of Language entries to rows that show each name plus a check mark, tinted with a
 * given colour, on the row whose code equals the active language code. Every row gets the same
 * click listener from the owner, and that listener maps a tapped row back to its entry through
 * getLanguage.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Language;
import uk.co.syrodex.myschoolapp.app.util.ColorUtils;

public class ChangeLanguageAdapter extends RecyclerView.Adapter<ChangeLanguageAdapter.ViewHolder> {

	private static final String TAG = ChangeLanguageAdapter.class.getSimpleName();

	private List<Language> languages;
	private View.OnClickListener listener;
	private String activeLanguage;
	private int color;

	/**
	 * The active code and the tint colour are fixed here, so changing the selection means building
	 * a new adapter.
	 */
	public ChangeLanguageAdapter(List<Language> languages, View.OnClickListener listener, String activeLanguage, int color) {
		this.languages = languages;
		this.listener = listener;
		this.activeLanguage = activeLanguage;
		this.color = color;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_language, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		try {
			Language language = languages.get(position);
			holder.setTitle(language.getName());
			holder.view.setOnClickListener(listener);
			// Compares the row's code with activeLanguage; a null active code just leaves every
			// check mark hidden.
			holder.setCheck(language.getCode().equals(activeLanguage), color);

		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public int getItemCount() {
		return languages.size();
	}

	public Language getLanguage(int position) {
		// A negative position, such as -1 from getChildAdapterPosition for a row that has no
		// adapter position, is clamped to 0 and gives the first language; a position at or past
		// the size still throws.
		if (position < 0)
			position = 0;
		return languages.get(position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private View view;

		public ViewHolder(View v) {
			super(v);
			view = v;
		}

		public void setTitle(final String title) {
			((TextView) view.findViewById(R.id.item_settings_language_name)).setText(title);
		}

		public void setCheck(boolean selected, int color) {
			ImageView img = view.findViewById(R.id.item_settings_language_check);
			if (selected) {
				// Only the selected row is tinted and shown; hiding the others matters because
				// reused holders can carry a visible check from an earlier bind.
				ColorUtils.tint(img, true, color, false, 0);
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.GONE);
			}
		}
	}
}
