/*
 * Shows either the useful-links list or the childcare list, chosen by the fragment_type argument,
 * and offers a call, email or website action for a tapped entry. onCreate takes the links, the
 * pending phone number and the type from saved state, or else only the type from the arguments.
 * onCreateView builds the list with an adapter over those links, and onResume fetches the links
 * from the API on a background thread when none are held yet, then hands the result to the
 * adapter. Calling needs the CALL_PHONE permission, so the chosen number is stored before
 * permission is asked and used once it is granted.
 */
package uk.co.syrodex.myschoolapp.app.usefullinks;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.ui.WebviewActivity;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class UsefulLinksChildcareFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = "UsefulLinksChildcareFragment";

    private static final String BUNDLE_USEFUL_LINKS = "useful_links";
    private static final String BUNDLE_PENDING_NUMBER = "pending_number";
    /**
     * The value must equal one of the two type constants below; any other value, or none, makes
     * the fetch return null and an error dialog appear.
     */
    public static final String BUNDLE_FRAGMENT_TYPE = "fragment_type";

    public static final String BUNDLE_FRAGMENT_TYPE_USEFUL_LINKS = "fragment_type_useful_links";
    public static final String BUNDLE_FRAGMENT_TYPE_CHILDCARE = "fragment_type_childcare";

    /**
     * Built once when the class loads, from the translation current at that moment. The order
     * matters: onClick's dialog listener treats index 0 as phone, 1 as email and 2 as website.
     */
    private static final String[] ITEM_ACTIONS;

    static {
        Translation translation = AppDefinition.getInstance().getCurrentTranslation();
        ITEM_ACTIONS = new String[3];
        ITEM_ACTIONS[0] = translation.getPhone();
        ITEM_ACTIONS[1] = translation.getEmail();
        ITEM_ACTIONS[2] = translation.getWebsite();
    }

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 0;
    private RecyclerView recyclerView;
    private ArrayList<Link> links;
    private UsefulLinkChildcareAdapter adapter;
    private String fragmentType;

    /**
     * Number picked for a call, kept while permission is requested because the grant arrives in a
     * later callback. It is also saved in the instance state.
     */
    private String pendingPhoneNumber;

    public static UsefulLinksChildcareFragment newInstance(Bundle args) {
        UsefulLinksChildcareFragment fragment = new UsefulLinksChildcareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);

        // Saving the loaded list lets a recreated fragment reuse it, so onResume skips the network
        // fetch. A list that was never loaded is saved as null, which makes the fragment fetch
        // again.
        savedInstanceState.putParcelableArrayList(BUNDLE_USEFUL_LINKS, this.links);
        savedInstanceState.putString(BUNDLE_PENDING_NUMBER, this.pendingPhoneNumber);
        savedInstanceState.putString(BUNDLE_FRAGMENT_TYPE, this.fragmentType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments; on a fresh start links stays null, and that null is
        // what makes onResume load the data.
        if (savedInstanceState != null) {
            this.links = savedInstanceState.getParcelableArrayList(BUNDLE_USEFUL_LINKS);
            this.pendingPhoneNumber = savedInstanceState.getString(BUNDLE_PENDING_NUMBER);
            this.fragmentType = savedInstanceState.getString(BUNDLE_FRAGMENT_TYPE);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                this.fragmentType = args.getString(BUNDLE_FRAGMENT_TYPE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_useful_links, container, false);

        this.recyclerView = view.findViewById(R.id.useful_links_list);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()),
                OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM,
                false,
                false,
                true,
                false));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));

        // The adapter gets an empty list until the fetch finishes and receives the fragment itself
        // as its row click listener.
        this.adapter = new UsefulLinkChildcareAdapter(this.links == null ? new ArrayList<>() : this.links, this);
        this.recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).updateUI(Fragments.FRAGMENT_USEFUL_LINKS);

        // The fetch runs only while no list is held, so coming back after a successful load or a
        // state restore does not reload.
        if (this.links == null) {

            this.showProgress(true);
            // Started with the thread-pool executor, so this fetch does not queue behind other
            // AsyncTasks on the default serial executor.
            new AsyncTask<Void, Void, Reply>() {
                @Override
                protected Reply doInBackground(Void... params) {

                    if (fragmentType == null) {
                        return null;
                    }

                    // Both ids come from the app config and are sent as strings, together with the
                    // current language code.
                    final int schoolId = getConfigValI("school_id");
                    final int userId = getConfigValI("user_id");
                    try {
                        if (fragmentType.equals(BUNDLE_FRAGMENT_TYPE_USEFUL_LINKS)) {
                            return getApi(getContext()).getUsefulLinks(String.valueOf(schoolId), String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode());
                        } else if (fragmentType.equals(BUNDLE_FRAGMENT_TYPE_CHILDCARE)) {
                            return getApi(getContext()).getChildcare(String.valueOf(schoolId), String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode());
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                        // Any failure is logged and turned into null, which onPostExecute reports
                        // with the error dialog.
                        Log.e(TAG, "Cannot load data", e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(final Reply reply) {

                    // get back on the UI thread in order to display the retrieved data
                    if (getContext() != null) {
                        // This block runs only while the fragment still has a context; otherwise
                        // the result is dropped. A null reply, a false status or missing data all
                        // count as failure, and links then stays null, so the next onResume tries
                        // again.
                        if (reply == null || !reply.getStatus() || reply.mData == null) {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(),
                                    translation.getErrorAlertMessage(),
                                    translation.getOk(),
                                    null);
                        } else {

                            // The unchecked cast requires the API to have put an ArrayList of Link
                            // in mData. links and the adapter now share one list, so saving state
                            // stores exactly what is shown.
                            links = (ArrayList<Link>)reply.mData;
                            adapter.setItems(links);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Runs whether or not the fragment is still attached, so the progress
                    // indicator is always turned off after the fetch.
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(View v) {

        // This is -1 when the row is no longer bound. getItem then gives null and nothing opens.
        int itemPosition = this.recyclerView.getChildAdapterPosition(v);

        final Link item = this.adapter.getItem(itemPosition);
        if (item != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // which is the index of the tapped ITEM_ACTIONS entry; any index outside 0 to 2 does
            // nothing.
            final DialogInterface.OnClickListener itemListener = (dialog, which) -> {
                switch (which) {
                    case 0:
                        performCallRequest(item.phone);
                        break;
                    case 1:
                        performEmailRequest(item.email);
                        break;
                    case 2:
                        showWebsite(item.website);
                        break;
                }
            };

            builder.setTitle(translation.getSelectAction()).setItems(ITEM_ACTIONS, itemListener);
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only one permission is requested, so only the first result is checked.
        if (requestCode == PERMISSIONS_REQUEST_CALL_PHONE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    triggerPendingCall();
                }
            }
        }
    }

    private void performCallRequest(String phone) {

        // Stored before any permission check, so the number is still available when the grant
        // callback arrives, even after the fragment is recreated from saved state.
        this.pendingPhoneNumber = phone;

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, permission is requested only after the user
            // confirms the explanation dialog; otherwise it is requested at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                //Show an explanation to the user *asynchronously*
                DialogUtils.showDialog(getContext(),
                        R.string.permission_request_title,
                        R.string.contacts_permission_request_call_phone_text,
                        (dialogInterface, i) -> requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE));
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // Permission is already held, so the call goes ahead at once.
            triggerPendingCall();
        }
    }

    private void performEmailRequest(String email) {

        // Only the recipient is supplied; the other three arguments are passed as empty strings.
        ShareUtils.sendEmail(getContext(), email, "", "", "");
    }

    private void showWebsite(String website) {

        Intent newActivity = new Intent(getContext(), WebviewActivity.class);
        // The site address is passed to WebviewActivity under the webview_url extra key.
        newActivity.putExtra("webview_url", website);
        startActivity(newActivity);
    }

    private void triggerPendingCall() {

        // Checked again because this method is also reached from the grant callback; without the
        // permission nothing happens, and the stored number is passed on as is, even when null.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            ShareUtils.callPhoneNumber(getContext(), this.pendingPhoneNumber);
        }
    }
}
