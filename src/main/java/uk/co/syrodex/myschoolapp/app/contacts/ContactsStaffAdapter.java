/*
 * Binds a list of Person records to staff rows in a RecyclerView, each row showing photo, name and
 * position. Glide loads the photo from the URL the MSAApi returns for the image name. Every row's
 * click goes to one shared listener, which must work out the position itself from the clicked
 * view.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Person;

public class ContactsStaffAdapter extends RecyclerView.Adapter<ContactsStaffAdapter.ViewHolder> {

    private static final String TAG = ContactsStaffAdapter.class.getSimpleName();
    private List<Person> staffContacts;
    private MSAApi api;
    private View.OnClickListener listener;

    public ContactsStaffAdapter(List<Person> staffContacts, MSAApi api, View.OnClickListener listener) {
        this.staffContacts = staffContacts;
        this.api = api;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_staff_contact, parent, false);
        return new ViewHolder(v, api);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A position past the end makes getStaffContact throw IndexOutOfBoundsException; it is
        // logged and the holder keeps whatever it showed before.
        try {
            Person contact = getStaffContact(position);
            holder.setPhoto(contact.staff_image);
            holder.setName(contact.name);
            holder.setJobTitle(contact.position);
            // The lambda passes on the row view itself, so the listener can look up its adapter
            // position.
            holder.view.setOnClickListener(v -> listener.onClick(v));
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return staffContacts.size();
    }

    /**
     * Negative positions are read as 0. For example, RecyclerView.NO_POSITION (-1), which
     * getChildAdapterPosition returns for an unbound view, gives the first contact. Positions at
     * or past size() still throw.
     */
    public Person getStaffContact(int position) {
        return staffContacts.get(position < 0 ? 0 : position);
    }

    /**
     * Holds the inflated row and the MSAApi used for photo URLs; the child views are looked up by
     * id on each set call rather than cached.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private MSAApi api;

        public ViewHolder(View itemView, MSAApi api) {

            super(itemView);
            this.view = itemView;
            this.api = api;
        }

        public void setPhoto(String photoName) {

            Glide.with(view)
                    .load(api.getResourceUrl(photoName))
                    .into((ImageView) view.findViewById(R.id.contact_item_photo));
        }

        public void setName(String name) {

            TextView v = view.findViewById(R.id.contact_item_name);
            v.setText(name);
        }

        public void setJobTitle(String jobTitle) {

            TextView v = view.findViewById(R.id.contact_item_job_title);
            v.setText(jobTitle);
        }
    }
}
