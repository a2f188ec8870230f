/*
 * Builds the feedback screen from the school held by MainActivity and the contacts passed in the
 * fragment arguments. It fills three parts: an inspectorate block, a governors email button and a
 * school email button. Each part whose data is missing is hidden. Tapping the inspectorate button
 * opens its website in another fragment through showFragment, and the two email buttons pass their
 * address to ShareUtils.sendEmail. On resume it tells MainActivity which screen is showing.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsFeedbackFragment extends FragmentExt3 {

    public static final String BUNDLE_SCHOOL_CONTACTS = "school_contacts";

    private SchoolContacts schoolContacts;

    /**
     * Arguments should hold the SchoolContacts parcelable under BUNDLE_SCHOOL_CONTACTS, because
     * onCreateView reads its email fields directly.
     */
    public static ContactsFeedbackFragment newInstance(Bundle bundle) {
        ContactsFeedbackFragment fragment = new ContactsFeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_feedback, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            schoolContacts = bundle.getParcelable(BUNDLE_SCHOOL_CONTACTS);
        }

        // Requires the host activity to be MainActivity with a school set, since the cast and the
        // field reads below are not guarded.
        School school = ((MainActivity) getActivity()).getSchool();

        // The block is shown only when the flag is set and an inspectorate object exists. If
        // either is missing, the whole section is set to GONE, so it takes no space in the layout.
        if (school.inspectorate_visible && school.inspectorate != null) {
            ImageView ofstedLogo = (ImageView) rootView.findViewById(R.id.contacts_feedback_inspectorate_logo);
            // Glide loads the logo asynchronously. Before loading, the API's getResourceUrl turns
            // the stored logo value into a full resource address.
            Glide.with(getContext())
                    .load(getApi(getContext()).getResourceUrl(school.inspectorate.logo))
                    .into(ofstedLogo);
            TextView ofstedDescription = (TextView) rootView.findViewById(R.id.contacts_feedback_inspectorate_description);
            ofstedDescription.setText(school.inspectorate.description);
            Button ofstedButton = (Button) rootView.findViewById(R.id.contacts_feedback_inspectorate_button);
            ofstedButton.setText(school.inspectorate.name);
            ofstedButton.setOnClickListener(v -> {
                // Open this page link in the in app browser
                Bundle webviewArgs = new Bundle();
                // Passes the inspectorate website as the "webview_url" argument of the fragment
                // opened next.
                webviewArgs.putString("webview_url", school.inspectorate.website);

                showFragment(Fragments.FRAGMENT_CONTACTS_FEEDBACK_INSPECTORATE, false, webviewArgs, false);
            });
        } else {
            rootView.findViewById(R.id.contacts_feedback_inspectorate).setVisibility(View.GONE);
        }

        // Null and empty addresses are treated alike, so an empty governor_email hides the button
        // just as null does. The subject and body are sent as empty strings, and the share title
        // comes from a string resource.
        if (schoolContacts.governor_email != null &&
                !schoolContacts.governor_email.isEmpty()) {
            Button contactGovernorButton = (Button) rootView.findViewById(R.id.contact_feedback_contact_governor);
            contactGovernorButton.setText(translation.getContactGovernors());
            contactGovernorButton.setOnClickListener(v -> ShareUtils.sendEmail(getContext(), schoolContacts.governor_email, "", "", getString(R.string.email_send_share_title)));
        } else {
            rootView.findViewById(R.id.contact_feedback_contact_governor).setVisibility(View.GONE);
        }

        if (schoolContacts.contact_email_address != null &&
                !schoolContacts.contact_email_address.isEmpty()) {
            Button contactSchoolButton = (Button) rootView.findViewById(R.id.contact_feedback_contact_school);
            contactSchoolButton.setText(translation.getContactSchool());
            contactSchoolButton.setOnClickListener(v -> ShareUtils.sendEmail(getContext(), schoolContacts.contact_email_address, "", "", getString(R.string.email_send_share_title)));
        } else {
            rootView.findViewById(R.id.contact_feedback_contact_school).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Reports this screen to MainActivity after the base resume, so this also assumes the host
        // is MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONTACTS_FEEDBACK);
    }
}
