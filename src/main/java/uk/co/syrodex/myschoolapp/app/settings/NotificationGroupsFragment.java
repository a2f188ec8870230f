/*
 * Lets the user choose which push notification groups to join and saves that choice to the server.
 * The group list is fetched in onResume only when none was restored. The ids of joined groups live
 * in checkedGroupIds: the fetch rebuilds it from the server's membership flags, and switch taps
 * then change it through handleGroupSelection. Every tap sends the current id list to the server
 * at once through onSaveGroups. onSave performs the same request but reports with a dialog and can
 * leave the screen. Both lists go into the saved state, so a recreated fragment skips the fetch.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.OnQueryResult;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.PushGroups;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class NotificationGroupsFragment extends FragmentExt3 {

    private static final String TAG = NotificationGroupsFragment.class.getSimpleName();

    private static final String BUNDLE_NOTIFICATION_GROUPS =
            "notification_groups";

    private static final String BUNDLE_CHECKED_NOTIFICATION_GROUPS =
            "checked_notification_groups";

    private static final String EXIT_ON_SAVE = "exit_on_save";

    private RecyclerView recyclerView;
    private NotificationGroupsAdapter adapter;

    /**
     * Read from the fragment arguments with a default of false; when true, pressing OK on the
     * success dialog of onSave navigates back.
     */
    private Boolean exit_on_save;

    /**
     * null means not loaded yet. onResume uses that to decide whether to fetch, and onCreateView
     * gives the adapter an empty list meanwhile.
     */
    private ArrayList<PushGroups> notificationGroups = null;

    /**
     * This id list is what every save sends. Taps update it but not the group_member flags inside
     * notificationGroups.
     */
    private ArrayList<String> checkedGroupIds = new ArrayList<>();

    public static NotificationGroupsFragment newInstance(Bundle params) {
        NotificationGroupsFragment fragment = new NotificationGroupsFragment();

        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both lists are stored so onCreate can restore them and onResume can skip the server
        // fetch.
        outState.putParcelableArrayList(BUNDLE_NOTIFICATION_GROUPS, notificationGroups);
        outState.putStringArrayList(BUNDLE_CHECKED_NOTIFICATION_GROUPS, checkedGroupIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exit_on_save = getParamBool(EXIT_ON_SAVE, false);

        if (savedInstanceState != null) {
            // A non-null restored list here is what stops onResume from fetching again.
            notificationGroups = savedInstanceState.getParcelableArrayList(BUNDLE_NOTIFICATION_GROUPS);
            checkedGroupIds = savedInstanceState.getStringArrayList(BUNDLE_CHECKED_NOTIFICATION_GROUPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_notification_groups, container, false);

        recyclerView = view.findViewById(R.id.notification_group_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()), 5, false, false, true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // Without a restored list, an empty one is shown until the fetch in onResume replaces it
        // through setItems. The lambda's boolean result is not read by the adapter's touch
        // listener.
        adapter = new NotificationGroupsAdapter((notificationGroups != null) ? notificationGroups : new ArrayList<>(), (Switch v, PushGroups notificationGroup) -> {
            handleGroupSelection(v, notificationGroup);
            return true;
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update UI
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.updateUI(Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS);

        // The fetch runs only while nothing is loaded, so returning to the screen after a load or
        // a restore does not reload.
        if (notificationGroups == null) {
            showProgress(true);

            new AsyncTask<Void, Void, Reply>() {
                /**
                 * Do server calls on background thread from outside the Views draw cycle
                 */
                @Override
                protected Reply doInBackground(Void... params) {
                    // This local shadows the field of the same name. It stays null when the call
                    // throws, and onPostExecute then treats the load as failed.
                    Reply notificationGroups = null;
                    int school_id = getConfigValI("school_id");
                    int user_id = getConfigValI("user_id");
                    try {
                        MSAApi api = getApi(getContext());
                        notificationGroups = api.getPushGroups(String.valueOf(school_id), String.valueOf(user_id), true);
                    } catch (Exception ex) {
                        Log.e(TAG, "Cannot load push groups", ex);
                    }
                    return notificationGroups;
                }

                /**
                 * Callback for handling result of background call and updating the View
                 */
                @Override
                protected void onPostExecute(Reply reply) {
                    // A null getContext() means the fragment is no longer attached, so the result
                    // is dropped. On any failure the list stays null, and the next onResume tries
                    // again.
                    if (getContext() != null && reply != null && reply.getStatus()) {
                        if (reply.mData != null) {
                            notificationGroups = (ArrayList<PushGroups>) reply.mData;
                            checkedGroupIds.clear();
                            // The id list is rebuilt from the server's membership flags. For
                            // example, groups A, B and C with only A and C marked as member give
                            // ["A", "C"].
                            for (PushGroups pushGroup : notificationGroups) {
                                if (pushGroup.group_member) {
                                    checkedGroupIds.add(pushGroup.group_id);
                                }
                            }
                            adapter.setItems(notificationGroups);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // This runs on every outcome, so the progress indicator is hidden even when
                    // the load failed.
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the current checked ids and reports true or false to listener, which may be null.
     * Nothing is reported if the activity is gone or finishing by the time the request returns.
     */
    public void onSaveGroups(OnQueryResult listener) {
        Log.d(TAG, "Going to save notification groups");

        final MSAApi api = getApi(getContext());

        showProgress(true);
        // The request sends a copy, since switches toggled meanwhile change the list on this thread.
        final ArrayList<String> groupIds = new ArrayList<>(checkedGroupIds);

        new AsyncTask<Void, Void, Reply>() {
            /**
             * Do server calls on background thread from outside the Views draw cycle
             */
            @Override
            protected Reply doInBackground(Void... params) {
                Reply reply = null;
                Integer userId = getConfigValI("user_id");
                Integer schoolId = getConfigValI("school_id");

                try {
                    reply = api.updatePushGroups(String.valueOf(userId), String.valueOf(schoolId), groupIds);
                } catch (Exception ex) {
                    Log.e(TAG, "Cannot save push groups", ex);
                }
                return reply;
            }

            /**
             * Callback for handling result of background call and updating the View
             */
            @Override
            protected void onPostExecute(Reply reply) {
                showProgress(false);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    if ((reply != null) && reply.getStatus()) {
                        if (listener != null) {
                            listener.onQueryResult(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onQueryResult(false);
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the same request as onSaveGroups, but shows the outcome in a dialog instead of calling
     * back.
     */
    public void onSave() {
        Log.d(TAG, "Going to save notification groups");

        final MSAApi api = getApi(getContext());

        showProgress(true);
        // The request sends a copy, since switches toggled meanwhile change the list on this thread.
        final ArrayList<String> groupIds = new ArrayList<>(checkedGroupIds);

        new AsyncTask<Void, Void, Reply>() {
            /**
             * Do server calls on background thread from outside the Views draw cycle
             */
            @Override
            protected Reply doInBackground(Void... params) {
                Reply reply = null;
                Integer userId = getConfigValI("user_id");
                Integer schoolId = getConfigValI("school_id");

                try {
                    reply = api.updatePushGroups(String.valueOf(userId), String.valueOf(schoolId), groupIds);
                } catch (Exception ex) {
                    Log.e(TAG, "Cannot save push groups", ex);
                }
                return reply;
            }

            /**
             * Callback for handling result of background call and updating the View
             */
            @Override
            protected void onPostExecute(Reply reply) {
                showProgress(false);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    if ((reply != null) && reply.getStatus()) {
                        DialogUtils.showDialog(getActivity(), translation.getSuccessAlert(), translation.getPushGroupsSuccessMessage(),
                                                    translation.getOk(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With exit_on_save false, OK just closes the dialog and the user
                                // stays on this screen.
                                if (exit_on_save) {
                                    Bundle params = new Bundle();
                                    goBack(params);
                                }
                            }
                        });
                    } else {
                        DialogUtils.showDialog(getActivity(), translation.getErrorAlert(), translation.getErrorAlertMessage(),
                                                    translation.getOk(), null);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each row's switch calls this on finger lift, while the switch still shows its state from
     * before the tap.
     */
    interface PushGroupSelectedListener {
        boolean onPushGroupChecked(Switch v, PushGroups notificationGroup);
    }

    /**
     * The switch has not toggled yet, so isChecked() gives the old state: checked means the tap
     * removes the group, unchecked means it adds one. Every branch ends with onSaveGroups(null).
     * In the private branch that save runs as soon as the dialog opens, before any password is
     * entered, so it sends the list without the new id.
     */
    private void handleGroupSelection(Switch v, PushGroups notificationGroup) {
        if (v.isChecked()) {
            // Unchecking
            v.setChecked(false);
            removeCheckedGroup(notificationGroup.group_id);
        } else if (notificationGroup.group_is_private != null && notificationGroup.group_is_private) {
            // Checking private group
            final Switch switch_ = v;
            final PushGroups pushGroup = notificationGroup;

            // private
            final EditText edittext = (EditText) getLayoutInflater().inflate(R.layout.dialog_school_password, null, false);
            // The password variation masks the typed characters.
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setView(edittext);
            alert.setTitle("Private Notification Group");
            alert.setMessage("This group is private, please enter the password to add this group");

            alert.setPositiveButton(translation.getDone(), (DialogInterface dialog, int whichButton) -> {
                // The input is trimmed, then compared exactly with group_password; a null
                // group_password matches no input. A wrong entry leaves the switch off and the id
                // out of the list.
                if (edittext.getText().toString().trim().equals(pushGroup.group_password)) {
                    switch_.setChecked(true);
                    addCheckedGroup(pushGroup.group_id);
                    // This second save is the one that carries the newly added private group id.
                    onSaveGroups(null);
                } else {
                    DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getIncorrectPassword(), translation.getOk(), null);
                }
            });
            alert.setNegativeButton(translation.getCancel(), null);
            alert.create().show();

            // Focus is requested after show() so the password field is ready for typing.
            edittext.requestFocus();
        } else {
            // Checking standard group
            v.setChecked(true);
            addCheckedGroup(notificationGroup.group_id);
        }

        // Save change but don't exit fragment
        onSaveGroups(null);
    }

    /**
     * Keeps each id at most once, so the same group is never sent twice in one request.
     */
    private void addCheckedGroup(String id) {
        // Add group if not already added
        if (!checkedGroupIds.contains(id)) {
            checkedGroupIds.add(id);
        }
    }

    /**
     * ArrayList.remove(Object) drops the first matching id and does nothing when the id is absent.
     */
    private void removeCheckedGroup(String id) {
        checkedGroupIds.remove(id);
    }

}
