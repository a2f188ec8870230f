/*
 * Binds School entries to rows that show the school name, with a text view and a delete view that
 * both pass the whole row view to a SchoolActionListener. The listener then works out which school
 * was tapped from that row's position. setItems only swaps the list reference, so the caller must
 * notify the adapter afterwards.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

public class ChangeSchoolAdapter extends RecyclerView.Adapter<ChangeSchoolAdapter.ViewHolder> {

	private static final String TAG = ChangeSchoolAdapter.class.getSimpleName();

	/**
	 * Must be non-null before getItemCount is called; the fragment passes an empty list until its
	 * data has loaded.
	 */
	private List<School> schools = null;
	private ChangeSchoolFragment.SchoolActionListener listener;

	public ChangeSchoolAdapter(List<School> schools, ChangeSchoolFragment.SchoolActionListener listener) {
		this.schools = schools;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_school, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		try {
			School school = schools.get(position);
			holder.setTitle(school.school_name);
			// Both click handlers are set again on every bind, so a recycled holder always calls
			// the current listener.
			holder.setOnTextClickedListener(listener);
			holder.setOnDeleteClickedListener(listener);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public int getItemCount() {
		return schools.size();
	}

	/**
	 * Does not notify observers; callers follow it with notifyDataSetChanged, as the fragment
	 * does.
	 */
	public void setItems(List<School> schools) {
		this.schools = schools;
	}

	public School getSchool(int position) {
		// A negative position, such as -1 for a row with no adapter position, is clamped to 0 and
		// gives the first school; a position at or past the size still throws.
		if (position < 0)
			position = 0;
		return schools.get(position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private View view;

		public ViewHolder(View v) {
			super(v);
			this.view = v;
		}

		public void setOnTextClickedListener(final ChangeSchoolFragment.SchoolActionListener listener) {
			// The row's root view is passed on rather than the clicked child, because
			// getChildAdapterPosition needs a direct child of the RecyclerView.
			view.findViewById(R.id.school_change_item_text).setOnClickListener(v -> listener.onSchoolSelected(view));
		}

		public void setOnDeleteClickedListener(final ChangeSchoolFragment.SchoolActionListener listener) {
			view.findViewById(R.id.school_change_item_delete).setOnClickListener(v -> listener.onSchoolDeleted(view));
		}

		public void setTitle(final String title) {
			((TextView) view.findViewById(R.id.school_change_item_text)).setText(title);
		}
	}
}
