/*
 * Shows a school's contacts: phone, email, website, social links, staff and feedback entries, and
 * a swipeable pager of location maps with one dot per location. Contacts are fetched in onResume
 * on a background thread and stored in a field, and then updateUI fills the views and sets up the
 * pager dots. If the view is rebuilt while the field is still set, onCreateView calls updateUI
 * directly. Paging changes the selected dot and the displayed phone number, and tapping the phone
 * row checks the call permission before placing the call. The pending number and the map page are
 * kept in the saved instance state.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsFragment extends FragmentExt3 {

    private static final String TAG = "ContactsFragment";

    public static final String BUNDLE_SHOW_REGISTER_BUTTON = "show_register_button";
    /**
     * Keys for the saved instance state. The pending number is saved because the permission answer
     * can arrive after the fragment has been recreated.
     */
    private static final String BUNDLE_PENDING_PHONE_NUMBER = "pending_phone_number";
    private static final String BUNDLE_MAP_POSITION = "map_position";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the answer for the phone permission.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 0;

    private LinearLayout contactsMapsPagerDotLayout;

    private ContactsMapsAdapter mapsAdapter;
    private SchoolContacts contacts;

    private ViewGroup rootView;

    /**
     * Number remembered between asking for the call permission and receiving the answer.
     */
    private String pendingPhoneNumber = null;
    /**
     * Index of the page whose dot is selected. onPageSelected needs the old value to clear that
     * dot before it records the new one.
     */
    private int currentMapPosition = 0;

    public static ContactsFragment newInstance(Bundle bundle) {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_PENDING_PHONE_NUMBER, pendingPhoneNumber);
        outState.putInt(BUNDLE_MAP_POSITION, currentMapPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here, before onCreateView, so updateUI can reopen the same map page. Contacts
        // are not saved, so they are fetched again after recreation.
        if (savedInstanceState != null) {
            pendingPhoneNumber = savedInstanceState.getString(BUNDLE_PENDING_PHONE_NUMBER);
            currentMapPosition = savedInstanceState.getInt(BUNDLE_MAP_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contacts, container, false);

        final Bundle bundle = getArguments();

        final FragmentActivity activity = getActivity();

        // If the registration button needs to shown as well, do so
        if (bundle != null && bundle.getBoolean(BUNDLE_SHOW_REGISTER_BUTTON) && activity != null) {
            // The title button is shown only when the argument flag is true and the host is
            // MainActivity. Other hosts skip it without error.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.showCustomTitleButton(R.string.contacts_register_button);
            }
        }

        ((TextView) rootView.findViewById(R.id.contacts_staff_button_text)).setText(translation.getStaffContacts());
        // Kept in a field because both the page listener and updateUI select and rebuild the dots
        // in this layout.
        contactsMapsPagerDotLayout = (LinearLayout) rootView.findViewById(R.id.contacts_maps_pager_dot_layout);

        // Passes the contacts field as it is at click time, so a tap before loading finishes hands
        // MainActivity null.
        rootView.findViewById(R.id.contacts_feedback_layout).setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();

                mainActivity.onFeedbackClicked(contacts);
            }
        });

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.contacts_google_map_pager);
        // On a first visit contacts is still null, so the adapter starts with an empty list and an
        // empty name. That gives zero pages until onResume sets the loaded data.
        mapsAdapter = new ContactsMapsAdapter(getChildFragmentManager(), contacts != null ? contacts.school_locations : new ArrayList<>(), contacts != null ? contacts.school_name : "");
        pager.setAdapter(mapsAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Deselects the old dot before storing the new position. Swapping these steps
                // would leave two dots selected.
                contactsMapsPagerDotLayout.getChildAt(currentMapPosition).setSelected(false);

                currentMapPosition = position;

                contactsMapsPagerDotLayout.getChildAt(currentMapPosition).setSelected(true);

                // Pages exist only once loaded contacts have been given to the adapter, so
                // contacts is set whenever this listener fires.
                SchoolLocation newLocation = contacts.school_locations.get(position);

                // Each location may have its own phone, and a null or empty one falls back to
                // main_phone. For example, a second site with phone "" shows the main number.
                if (newLocation.phone_number != null && !newLocation.phone_number.isEmpty()) {
                    ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(newLocation.phone_number);
                } else {
                    ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(contacts.main_phone);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Covers a rebuilt view whose contacts were already loaded, since onResume fetches only
        // while contacts is null.
        if (contacts != null) {
            updateUI(contacts);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONTACTS);

        // Fetches only while contacts is unset, so a resume after a successful load sends no
        // request.
        if (contacts == null) {
            // Load the school contacts now
            showProgress(true);
            // Runs on the shared thread pool, so the request does not queue behind other
            // AsyncTasks on the default serial executor.
            new AsyncTask<Void, Void, Reply>() {

                @Override
                protected Reply doInBackground(Void... params) {
                    Integer schoolID = getConfigValI("school_id");

                    try {
                        // Any exception is logged and returned as null, which onPostExecute treats
                        // like a failed reply.
                        return getApi(getContext()).getSchoolContacts(String.valueOf(schoolID));
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot load school contacts", e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Reply reply) {
                    // Skips the UI work if the fragment has left its activity while the request
                    // ran, but the progress indicator is still hidden afterwards.
                    if (getActivity() != null) {
                        // A reply counts as a success only with a true status and non-null data.
                        // Otherwise an error dialog is shown and contacts stays null, so the next
                        // resume tries again.
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            contacts = (SchoolContacts) reply.mData;
                            // The adapter is refilled and notified before updateUI, so the pager
                            // pages exist when updateUI moves to the saved page.
                            mapsAdapter.setItems(contacts.school_locations);
                            mapsAdapter.setSchoolName(contacts.school_name);
                            mapsAdapter.notifyDataSetChanged();
                            updateUI(contacts);
                        } else {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        }
                    }
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results with other request codes are ignored. The grant is checked again before the
        // stored number is called.
        if (requestCode == PERMISSIONS_REQUEST_CALL_PHONE) {
            // Request for call phone permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Place the pending call.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    triggerPendingCall();
                }
            }
        }
    }

    /**
     * Writes the contact text into the views and attaches the click handlers. It runs after a load
     * and again when the view is rebuilt with data already held.
     */
    private void updateUI(final SchoolContacts contacts) {
        // The first location's phone is shown to match the first pager page. With no locations, or
        // an empty phone there, main_phone is shown instead.
        if (contacts.school_locations != null && contacts.school_locations.size() >= 1) {
            String phoneNumber = contacts.school_locations.get(0).phone_number;

            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(phoneNumber);
            } else {
                ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(contacts.main_phone);
            }
        } else {
            ((TextView) rootView.findViewById(R.id.contacts_phone)).setText(contacts.main_phone);
        }

        ((TextView) rootView.findViewById(R.id.contacts_email)).setText(contacts.main_email_address);
        ((TextView) rootView.findViewById(R.id.contacts_website)).setText(contacts.website);

        // Reads the phone text at tap time, so after paging it dials the number the selected
        // location put there.
        rootView.findViewById(R.id.contacts_phone_layout).setOnClickListener(v -> performCallRequest(((TextView) rootView.findViewById(R.id.contacts_phone)).getText().toString()));


        // Email and website rows get a listener only when they have a value. Unlike the social
        // buttons below, they stay visible when empty.
        if (contacts.main_email_address != null && !contacts.main_email_address.isEmpty()) {
            rootView.findViewById(R.id.contacts_email_layout).setOnClickListener(v -> ShareUtils.sendEmail(getContext(), contacts.main_email_address, contacts.about_mail_subject, contacts.about_mail_text, null));
        }

        if (contacts.website != null && !contacts.website.isEmpty()) {
            rootView.findViewById(R.id.contacts_website_layout).setOnClickListener(v -> ShareUtils.shareWebsite(getContext(), contacts.website));
        }

        if (contacts.facebook_link != null && !contacts.facebook_link.isEmpty()) {
            rootView.findViewById(R.id.contacts_facebook).setOnClickListener(v -> ShareUtils.shareWebsite(getContext(), contacts.facebook_link));
        } else {
            rootView.findViewById(R.id.contacts_facebook).setVisibility(View.GONE);
        }

        if (contacts.twitter_link != null && !contacts.twitter_link.isEmpty()) {
            rootView.findViewById(R.id.contacts_twitter).setOnClickListener(v -> ShareUtils.shareWebsite(getContext(), contacts.twitter_link));
        } else {
            rootView.findViewById(R.id.contacts_twitter).setVisibility(View.GONE);
        }

        // Requires the host to be MainActivity with a school set, since the cast and the field
        // read are not guarded.
        School school = ((MainActivity) getActivity()).getSchool();

        // If no values for the feedback form, then hide this section
        if ((contacts.governor_email == null || contacts.governor_email.isEmpty()) &&
                (contacts.contact_email_address == null || contacts.contact_email_address.isEmpty()) &&
                !school.inspectorate_visible) {

            rootView.findViewById(R.id.contacts_feedback_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.contacts_feedback_staff_separator).setVisibility(View.GONE);
        }

        if (contacts.school_contacts != null && !contacts.school_contacts.isEmpty()) {
            rootView.findViewById(R.id.contacts_staff_layout).setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();

                    mainActivity.onStaffContactClicked(contacts.school_contacts);
                }
            });
        } else {
            rootView.findViewById(R.id.contacts_staff_layout).setVisibility(View.GONE);
        }

        // Setup the maps pager dot
        int pagerCount = contacts.school_locations != null ? contacts.school_locations.size() : 0;

        if (pagerCount > 1) {
            contactsMapsPagerDotLayout.setVisibility(View.VISIBLE);

            // For example, three locations give three dots, and a restored position of 2 selects
            // the third dot and moves the pager there without animation.
            createMapsPagerDots(pagerCount);
            // Restores the saved page and its dot; a saved position beyond the new dot count would
            // give a null child here.
            contactsMapsPagerDotLayout.getChildAt(currentMapPosition).setSelected(true);
            ((ViewPager) rootView.findViewById(R.id.contacts_google_map_pager)).setCurrentItem(currentMapPosition, false);
        } else {
            contactsMapsPagerDotLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the number first, because the call may happen later in onRequestPermissionsResult,
     * once the user has answered.
     */
    private void performCallRequest(String phoneNumber) {
        pendingPhoneNumber = phoneNumber;

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            triggerPendingCall();
        } else {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {

                DialogUtils.showDialog(getContext(), R.string.permission_request_title, R.string.contacts_permission_request_call_phone_text, (dialog, which) -> {
                    // Request the permission
                    requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
                });
            } else {

                // No explanation needed, we can request the permission.

                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }
    }

    private void triggerPendingCall() {
        // Rechecks the permission so a call is placed only when CALL_PHONE is granted, whichever
        // path led here.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            ShareUtils.callPhoneNumber(getContext(), pendingPhoneNumber);
        }
    }

    /**
     * Create the pager dots
     */
    private void createMapsPagerDots(int pagerCount) {
        ViewGroup parent = contactsMapsPagerDotLayout;

        // Clears the previous dots so repeated updateUI calls do not pile up extra ones.
        parent.removeAllViews();

        for (int i = 0; i < pagerCount; i++) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflating with attachToRoot set to true adds each dot straight to the row, so each
            // child index equals its page index.
            inflater.inflate(R.layout.comp_pager_dot, parent, true);
        }
    }
}
