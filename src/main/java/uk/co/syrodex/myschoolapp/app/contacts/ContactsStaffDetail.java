/*
 * Shows one staff member's full details. onCreate takes a Person from the arguments under
 * BUNDLE_PERSON, and onCreateView fills the photo, name, position, email and bio from it. Tapping
 * the email line starts an email through ShareUtils. On resume the fragment reports
 * FRAGMENT_CONTACTS_STAFF_DETAIL to MainActivity.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsStaffDetail extends FragmentExt3 {

    public static final String BUNDLE_PERSON = "person";

    /**
     * Stays null without arguments; onCreateView reads its fields with no check, so the arguments
     * must carry a Person.
     */
    private Person person;

    public static ContactsStaffDetail newInstance(Bundle args) {

        ContactsStaffDetail frag = new ContactsStaffDetail();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            person = args.getParcelable(BUNDLE_PERSON);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_staff_detail, container, false);

        // The photo URL is what getApi(getContext()).getResourceUrl returns for the stored image
        // name; Glide loads it into the photo view.
        Glide.with(getContext())
                .load(getApi(getContext()).getResourceUrl(person.staff_image))
                .into((ImageView)view.findViewById(R.id.contacts_staff_detail_photo));

        TextView text = view.findViewById(R.id.contacts_staff_detail_name);
        text.setText(person.name);

        text = view.findViewById(R.id.contacts_staff_detail_position);
        text.setText(person.position);

        text = view.findViewById(R.id.contacts_staff_detail_email);
        text.setText(person.email_address);

        text = view.findViewById(R.id.contacts_staff_detail_bio);
        text.setText(person.bio);

        // A tap on the email text calls ShareUtils.sendEmail with the address, two empty strings
        // and the title from R.string.email_send_share_title.
        view.findViewById(R.id.contacts_staff_detail_email).setOnClickListener(v ->
                ShareUtils.sendEmail(getContext(), person.email_address, "", "", getString(R.string.email_send_share_title)));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONTACTS_STAFF_DETAIL);
    }
}
