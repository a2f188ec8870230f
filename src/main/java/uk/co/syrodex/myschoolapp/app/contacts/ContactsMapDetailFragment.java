/*
 * Shows one school location as a text address and a map with a titled marker at the location's
 * coordinates. The address is built from the school name and the non-empty address fields. The
 * name and location come from the arguments on first creation and from the saved state afterwards,
 * and onCreate must load them before onCreateView uses them. The map is loaded asynchronously
 * through the embedded SupportMapFragment. The call path works like the one in ContactsFragment:
 * it stores the number, checks or requests CALL_PHONE, and places the call once the permission is
 * granted.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsMapDetailFragment extends FragmentExt3 {

    public static final String BUNDLE_SCHOOL_NAME = "school_name";
    public static final String BUNDLE_LOCATION = "location";

    private static final String BUNDLE_PENDING_PHONE_NUMBER = "pending_phone_number";
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 0;

    /**
     * Both fields are set in onCreate. Location must be non-null by onCreateView, which reads its
     * fields directly.
     */
    private String schoolName = null;
    private SchoolLocation location = null;

    private String pendingPhoneNumber = null;

    public static ContactsMapDetailFragment newInstance(Bundle bundle) {
        ContactsMapDetailFragment fragment = new ContactsMapDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_SCHOOL_NAME, schoolName);
        outState.putParcelable(BUNDLE_LOCATION, location);
        // Saving the name and location lets onCreate restore them from the saved state instead of
        // reading the arguments again.
        outState.putString(BUNDLE_PENDING_PHONE_NUMBER, pendingPhoneNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments and also brings back any pending call
        // number.
        if (savedInstanceState != null) {
            location = savedInstanceState.getParcelable(BUNDLE_LOCATION);
            schoolName = savedInstanceState.getString(BUNDLE_SCHOOL_NAME);
            pendingPhoneNumber = savedInstanceState.getString(BUNDLE_PENDING_PHONE_NUMBER);
        } else {
            Bundle bundle = getArguments();

            if (bundle != null) {
                location = bundle.getParcelable(BUNDLE_LOCATION);
                schoolName = bundle.getString(BUNDLE_SCHOOL_NAME);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_map_detail, container, false);

        StringBuilder addressBuilder = new StringBuilder();

        if (schoolName != null && !schoolName.isEmpty()) {
            addressBuilder.append(schoolName);
            addressBuilder.append("\n");
        }

        if (location.address_line_1 != null && !location.address_line_1.isEmpty()) {
            addressBuilder.append(location.address_line_1);
            addressBuilder.append("\n");
        }

        if (location.address_line_2 != null && !location.address_line_2.isEmpty()) {
            addressBuilder.append(location.address_line_2);
            addressBuilder.append("\n");
        }

        if (location.address_line_3 != null && !location.address_line_3.isEmpty()) {
            addressBuilder.append(location.address_line_3);
            addressBuilder.append("\n");
        }

        if (location.county != null && !location.county.isEmpty()) {
            addressBuilder.append(location.county);
            addressBuilder.append("\n");
        }

        if (location.postcode != null && !location.postcode.isEmpty()) {
            addressBuilder.append(location.postcode);
            addressBuilder.append("\n");
        }

        ((TextView) rootView.findViewById(R.id.contacts_address)).setText(addressBuilder.toString().trim());

        // Requires the inflated layout to contain a SupportMapFragment with id
        // contacts_google_map, which is looked up in the child fragment manager.
        setupMap();

        return rootView;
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

    private void performCallRequest(String phoneNumber) {
        // Stored before the permission check so the number is still known when the permission
        // answer comes back.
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
        // Reached both from the granted path and from the permission result. The recheck stops a
        // call being placed without CALL_PHONE.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            ShareUtils.callPhoneNumber(getContext(), pendingPhoneNumber);
        }
    }

    private void setupMap() {

        // Create an asynchronous request to the Google maps system
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.contacts_google_map);
        // The callback runs once the map is ready. No marker is added and the camera does not move
        // when the location is null or the school name is empty.
        mapFragment.getMapAsync(googleMap -> {
            if (location != null && !TextUtils.isEmpty(schoolName)) {
                LatLng marker = new LatLng(location.location_lat, location.location_long);
                googleMap.addMarker(new MarkerOptions().position(marker).title(schoolName));
                // A fixed zoom of 14 centres the camera on the marker in one step, without
                // animation.
                float zoomLevel = 14.0f;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, zoomLevel));
            }
        });
    }
}
