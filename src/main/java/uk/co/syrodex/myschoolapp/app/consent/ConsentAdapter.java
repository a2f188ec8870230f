/*
 * Shows a list of consent items in a RecyclerView, one row per item with its title and a mark for
 * whether it is granted. The adapter works on the list passed in, not a copy: addItems and clear
 * change that list and then ask for a full redraw. Every row gets the same click listener, so the
 * listener has to work out from the clicked view which row it belongs to.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class ConsentAdapter extends RecyclerView.Adapter<ConsentAdapter.ViewHolder> {
	private List<ConsentItem> consents;
	private View.OnClickListener listener;
	private static final String TAG = "ConsentAdapter";

	public ConsentAdapter(List<ConsentItem> consents, View.OnClickListener listener) {
		this.consents = consents;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consent, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		try {
			// A position past the end of the list is logged and the row is left as it was, instead
			// of crashing.
			ConsentItem consent = this.consents.get(position);
			holder.setTitle(consent.getConsent_title());
			holder.setGranted(consent.consent_granted);
			holder.view.setOnClickListener(listener);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, e.getMessage(), e);
		}
    }

	@Override
	public int getItemCount() {
		return this.consents.size();
	}

	public ConsentItem getConsent(int index) {
		// Negative indexes are clamped to 0, so getConsent(-1) returns the first item; an empty
		// list still throws.
		return this.consents.get((index > 0) ? index : 0);
	}

	public void addItems(List<ConsentItem> consents) {
		this.consents.clear();
		this.consents.addAll(consents);
		notifyDataSetChanged();
	}

	public void clear() {
		this.consents.clear();
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private View view;

        public ViewHolder(View view) {
            super(view);
			this.view = view;
        }

		public void setTitle(String title) {
			TextView txTitle = view.findViewById(R.id.consent_title);
			txTitle.setText(title);
		}

		public void setGranted(int granted) {
			ImageView iv = view.findViewById(R.id.consent_granted);
			// Only the value 1 shows the granted image; any other value hides it but keeps its
			// space.
			iv.setVisibility((granted == 1) ? View.VISIBLE : View.INVISIBLE);
		}
    }
}
