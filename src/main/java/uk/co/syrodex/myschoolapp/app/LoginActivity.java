/*
 * Lets the user pick a school, loads that school's details, gates entry behind an optional school
 * password, and then opens SchoolActivity, or returns the school to the caller when adding one. On
 * each resume a server version check runs first (skipped when adding or changing a school), then
 * handleSchoolSelection either loads a fixed or remembered school or fills the dropdown through
 * loadData. The dropdown keeps its list in the local store: rows are inserted, updated and pruned
 * from each server reply. Choosing an item shows the select button, whose click may ask for a
 * password before loadSchoolInfo runs. mList, mSchool and mSelectedSchool are shared by the
 * callbacks and survive activity recreation through the saved-state bundle.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.FileCacheUtils;
import uk.co.syrodex.myschoolapp.app.util.FileUtils;

/**
 * Handles clicks for both the select button and the "can't find" link, dispatching on view id in
 * onClick.
 */
public class LoginActivity extends AppCompatActivityExt2 implements View.OnClickListener {

    /**
     * These three intent extras are read once in onCreate and decide which branch
     * handleSchoolSelection and loadSchoolInfo take.
     */
    public static final String BUNDLE_ADD_SCHOOL_FLAG = "add_school_flag";
    public static final String BUNDLE_CHANGE_SCHOOL_FLAG = "change_school_flag";
    public static final String BUNDLE_CHANGE_SCHOOL_ID = "change_school_id";
    /**
     * Used both as the saved-state key and as the result extra that carries the loaded School back
     * to the caller in add mode.
     */
    private static final String BUNDLE_SCHOOL = "school";
    public static final String BUNDLE_SCHOOL_BRIEF_LIST = "school_brief_list";
    private static final String BUNDLE_SCHOOL_BRIEF = "school_brief";

    private static final String TAG = "LoginActivity";

    /**
     * Never null after onCreate. It is restored from saved state, replaced by the server reply in
     * loadData's background work, and then replaced again by the full stored list once loading
     * succeeds.
     */
    private ArrayList<SchoolBrief> mList;
    private SchoolArrayAdapter mAdapter;

    /**
     * Full details of the school being entered, set by loadSchoolInfo and then read by
     * registerOrLogin and checkSchoolPassword.
     */
    private School mSchool;

    /**
     * Set only by a dropdown click or restored state, so it stays null when a school is loaded
     * from a fixed or remembered id.
     */
    private SchoolBrief mSelectedSchool;
    private boolean addSchoolFlag = false;
    private boolean changeSchoolFlag = false;
    /**
     * A value of -1 means no id was passed; handleSchoolSelection only uses it when it is 0 or
     * more.
     */
    private int changeSchoolId = -1;
    private Translation translation;

    private AutoCompleteTextView mSchoolSelect;
    private ArrayAdapter<SchoolBrief> mAdapter1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(BUNDLE_SCHOOL_BRIEF_LIST, mList);
        outState.putParcelable(BUNDLE_SCHOOL, mSchool);
        outState.putParcelable(BUNDLE_SCHOOL_BRIEF, mSelectedSchool);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        ImageView background = (ImageView) findViewById(R.id.background);
        if (background != null) {
            String s = getResources().getString(R.string.authority_provider);
            if(!TextUtils.isEmpty(s) && s.equals("com.msa2.mainapp.app"))
                background.setImageResource(R.drawable.school_selection_background);
            else
                background.setImageResource(R.drawable.school_selection_background);

        }

        // Fetched once here, so later translation updates from loadTranslation do not change the
        // strings this screen shows.
        translation = AppDefinition.getInstance().getCurrentTranslation();

        Intent intent = getIntent();
        if (intent != null) {
            addSchoolFlag = intent.getBooleanExtra(BUNDLE_ADD_SCHOOL_FLAG, false);
            changeSchoolFlag = intent.getBooleanExtra(BUNDLE_CHANGE_SCHOOL_FLAG, false);
            changeSchoolId = intent.getIntExtra(BUNDLE_CHANGE_SCHOOL_ID, -1);
        }

        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // With no saved state, or with a missing list in it, mList is null and gets an empty list
        // below so the adapter and the isEmpty check in handleSchoolSelection can rely on it.
        if (savedInstanceState != null) {
            mList = savedInstanceState.getParcelableArrayList(BUNDLE_SCHOOL_BRIEF_LIST);
            mSchool = savedInstanceState.getParcelable(BUNDLE_SCHOOL);
            mSelectedSchool = savedInstanceState.getParcelable(BUNDLE_SCHOOL_BRIEF);
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mSchoolSelect = (AutoCompleteTextView) findViewById(R.id.select_school);
        // A positive school_group_id switches to group mode: a fixed English hint, and a dropdown
        // that opens on touch and after loading.
        if (getResources().getInteger(R.integer.school_group_id) > 0) {
            mSchoolSelect.setHint("Please select a centre");
        }
        else
        {
            mSchoolSelect.setHint(translation.getPleaseSelectSchool());
        }

        // The adapter is built over the current mList, but later loads push data into it through
        // addAllExt rather than by reassigning mList.
        mAdapter = new SchoolArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, mList);
        mSchoolSelect.setAdapter(mAdapter);

        mSchoolSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position refers to the adapter's current (possibly filtered) items, so the
                // brief is read from the adapter, not from mList.
                mSelectedSchool = (SchoolBrief) mAdapter.getItem(i);
                setVisibility(R.id.select_button, true);
            }
        });

        if (getResources().getInteger(R.integer.school_group_id) > 0) {
            // Returning false from onTouch lets the view still handle the touch normally (focus,
            // cursor) after the dropdown is shown.
            mSchoolSelect.setThreshold(1);
            mSchoolSelect.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    mSchoolSelect.showDropDown();
                    return false;
                }
            });
        }

        // The select button starts off and is only shown by the item click listener above, so it
        // cannot be pressed before a school is picked.
        setVisibilityInv(R.id.select_button, false);
        setOnClick(R.id.select_button, this);

        findViewById(R.id.cant_find).setOnClickListener(this);
        ((TextView)findViewById(R.id.cant_find)).setText(translation.getCant_find_school());

        // The "can't find" link is made INVISIBLE, which keeps its layout space, unless
        // authority_provider equals that exact value.
        String s = getResources().getString(R.string.authority_provider);
        if(TextUtils.isEmpty(s) || !s.equals("com.msa2.mainapp.app"))
            findViewById(R.id.cant_find).setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on every resume, including the return from SchoolActivity, so the version check and
     * selection logic run again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!changeSchoolFlag && !addSchoolFlag) {
            //check api version
            checkVersion(this::handleSchoolSelection);
        } else {
            handleSchoolSelection();
        }
    }

    /**
     * Precedence: a build-time school_id other than -1 wins and hides the dropdown. Otherwise, in
     * change mode a passed id of 0 or more is used; otherwise the stored config "school_id" is
     * used. Example: changeSchoolFlag true with changeSchoolId 12 loads school 12. In add mode the
     * remembered id is ignored and the list is shown instead.
     */
    private void handleSchoolSelection() {
        int schoolId = getResources().getInteger(R.integer.school_id);

        if (schoolId != -1) {
            findViewById(R.id.select_school).setVisibility(View.INVISIBLE);
            loadSchoolInfo(schoolId);
        } else {
            Integer lastSchoolId = null;

            if (changeSchoolFlag && changeSchoolId >= 0)
                lastSchoolId = changeSchoolId;
            else {
                lastSchoolId = getConfigValI("school_id");
            }
            if (lastSchoolId != null && !addSchoolFlag) {
                loadSchoolInfo(lastSchoolId);
            } else {
                // The list is fetched only when empty, so a recreated activity with a restored
                // list does not call the server again.
                if (mList.isEmpty()) {
                    loadData();
                }
            }
        }
    }

    /**
     * Numbers each brief's school_order consecutively after start. Example: start 5 with three
     * items gives 6, 7, 8. A null or empty list is left untouched.
     */
    public static void AddSchoolBrief(List<SchoolBrief> items, int start) {
        if (items != null && items.size() > 0){
            int i = start + 1;
            if (items != null && items.size() > 0) {
                for (SchoolBrief schoolBrief : items) {
                    schoolBrief.school_order  = i++;
                }
            }
        }
    }

    /**
     * Linear search that returns the first brief with a matching school_id, or null for a null
     * list, an empty list or no match.
     */
    public SchoolBrief findSchollInList(List<SchoolBrief> items, int school_id){
        if (items == null){
            return null;
        }

        if (items.size() ==0){
            return null;
        }

        for (SchoolBrief schoolBrief : items) {
            if (schoolBrief.school_id == school_id){
                return schoolBrief;
            }
        }
        return null;
    }

    /**
     * Deletes every stored brief whose school_id is absent from items. Example: stored ids 1, 2, 3
     * and items 2, 3 leaves 1 to be deleted. With null items nothing is touched; with empty items
     * all rows are deleted first.
     */
    public void deleteUnused(List<SchoolBrief> items){
        MSAStore msaStore = MSA2Database.get(this).msa2Store();
        if (items == null){
            return;
        }

        if (items.size() == 0){
            msaStore.deleteAllSchoolBrief();
        }
        List<SchoolBrief> existingList = msaStore.selectAllSchoolBrief();
        if (existingList != null && existingList.size() > 0){
            for (SchoolBrief brief : items) {
                SchoolBrief stored = findSchollInList(existingList, brief.school_id);
                if (stored != null){
                    // Removing the matched object from the working copy leaves only the stored
                    // rows that the loop below deletes.
                    existingList.remove(stored);
                }
            }
        }

        for (SchoolBrief schoolBrief : existingList) {
            msaStore.deleteSchoolBrief(schoolBrief);
        }
    }
    /**
     * The background part asks the server for schools changed since the stored LAST_UPDATE_SCHOOL
     * value. It then merges the reply into the local store, and records the reply's new timestamp
     * only when the reply contained at least one school.
     */
    public void loadData() {
        setVisibility(R.id.progress, true);

        Tasks.executeInBackground(this, () -> {
            DaoConfig dao = new DaoConfig();
            String updateLast = dao.getValS("LAST_UPDATE_SCHOOL", getDb());

            Reply reply = AppDefinition.getInstance().getApi().getSchoolList(updateLast, changeSchoolFlag || addSchoolFlag);

            if (reply != null && reply.getStatus()) {
                mList = (ArrayList<SchoolBrief>)reply.mData;
                if (mList != null && mList.size() > 0){
                    MSAStore msaStore = MSA2Database.get(this).msa2Store();
                    int i = 0;
                    try {
                        // When the store has no rows or the query throws, numbering starts from 0,
                        // so new briefs get orders 1, 2, and so on.
                        Integer maxOrder = msaStore.selectMaxSchoolBrief();
                        if (maxOrder != null) i = maxOrder;
                    } catch (Exception ex)
                    {

                    }

                    // Every brief first gets a fresh order after the current maximum; known
                    // schools then take back their stored order in the loop below. Example: max 10
                    // and replies [A new, B stored at 4, C new] give A 11, B 4, C 13.
                    AddSchoolBrief(mList, i);

                    for (SchoolBrief schoolBrief : mList) {
                        SchoolBrief stored = msaStore.selectSchoolBriefById(schoolBrief.school_id);
                        if (stored != null){
                            schoolBrief.school_order = stored.school_order;
                            msaStore.updateSchoolBriefExt(schoolBrief.school_name,
                            schoolBrief.facebook_link,
                            schoolBrief.website,
                            schoolBrief.twitter_link,
                            schoolBrief.translation_flag,
                            schoolBrief.has_entry_password,
                            schoolBrief.school_order, schoolBrief.school_id);
                        } else
                        {
                            msaStore.insertSchoolBrief(schoolBrief);
                        }

                    }

                    // Any stored school whose id is not in this reply is removed from the store.
                    deleteUnused(mList);



                    dao.putValS("LAST_UPDATE_SCHOOL", reply.getLastUpdate(), getDb());
                }
            }

            // The reply is returned even on failure so that onSuccess can choose between filling
            // the list and showing an error.
            return reply;
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {
                setVisibility(R.id.progress, false);

                if (!isFinishing()) {
                    // The adapter is filled from the store, not from the reply, so it shows every
                    // stored school and not just the changed ones.
                    if (result != null && result.mData != null) {
                        MSAStore mSAStore = MSA2Database.get(LoginActivity.this).msa2Store();
                            mList = (ArrayList<SchoolBrief>)mSAStore.selectAllSchoolBrief();

                            mAdapter.addAllExt(mList);
                            mAdapter.notifyDataSetChanged();

                            // In group mode, 500 ms after the list is filled, the field takes
                            // focus and the dropdown opens without a tap.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    if (getResources().getInteger(R.integer.school_group_id) > 0) {
                                        mSchoolSelect.setFocusableInTouchMode(true);
                                        mSchoolSelect.requestFocus();
                                        mSchoolSelect.showDropDown();
                                    }
                                }
                            }, 500);
                    }
                    else {
                        Utils.showMessageDialog(LoginActivity.this,
                                LoginActivity.this.translation.getErrorAlertMessage(),
                                LoginActivity.this.translation.getErrorAlert(),
                                LoginActivity.this.translation.getOk(),
                                null);
                    }
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                // The raw exception message becomes the dialog text here, unlike loadSchoolInfo's
                // errors, which show the translated generic message.
                setVisibility(R.id.progress, false);
                if (!isFinishing()) {
                    Utils.showMessageDialog(LoginActivity.this, e.getMessage(),
                            LoginActivity.this.translation.getErrorAlert(),
                            LoginActivity.this.translation.getOk(),
                            null);
                }
            }
        });
    }

    private void loadSchoolInfo(final int schoolId) {
        setVisibility(R.id.progress, true);

        Tasks.executeInBackground(this, new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {

                // Starts a separate task and does not wait for it, so the school info request
                // below runs while translations may still be loading.
                loadTranslation(schoolId);

                String language = AppDefinition.getInstance().getLanguage().getCode();
                return getApi().getSchoolInfo(String.valueOf(schoolId), language, false);
            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply result) {
                setVisibility(R.id.progress, false);

                if (isFinishing()) {
                    return;
                }
                if (result != null && result.getStatus() && result.mData != null) {

                    mSchool = (School) result.mData;
                    // In add mode nothing is stored locally; the School goes back to the caller as
                    // the result and this screen closes.
                    if (addSchoolFlag) {
                        Intent intent = new Intent();
                        intent.putExtra(BUNDLE_SCHOOL, mSchool);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The previous id is read before being overwritten so the comparison below
                        // can tell whether the school actually changed.
                        Integer id = getConfigValI("school_id");
                        setConfigValI("school_id", mSchool.school_id);
                        try {
                            MSAStore msaStore = MSA2Database.get(LoginActivity.this).msa2Store();
                            msaStore.deleteAllJoins();
                            msaStore.deleteAllCategories();
                        } catch (Exception ex) {
                            // A failure clearing the join and category tables is only logged and
                            // does not stop the login flow.
                            Logger.logError("loadSchoolInfo", ex);
                        }
                        // The file cache is cleared when there was no previous school or a
                        // different one, and kept when the same school is re-entered.
                        if (id == null || !id.equals(mSchool.school_id)) {
                            // Cleaning files cache
                            FileCacheUtils.clearCache(LoginActivity.this);
                        }
                        // The password is skipped when the school has none, or when the reply came
                        // from cache outside change mode. Example: a normal launch served from
                        // cache goes straight to registerOrLogin even for a protected school.
                        if ((result.mLoadedFromCache && !changeSchoolFlag) || !mSchool.has_entry_password) {
                            registerOrLogin();
                        } else {
                            String lastSchoolPass = getConfigValS("school_password");
                            // Outside change mode a missing stored password becomes "", which is
                            // checked silently. In change mode it stays null, which makes
                            // querySchoolPassword show the dialog.
                            if (lastSchoolPass == null && !changeSchoolFlag) {
                                lastSchoolPass = "";
                            }
                            querySchoolPassword(lastSchoolPass, () -> registerOrLogin());
                        }
                    }
                } else {
                    DialogUtils.showDialog(LoginActivity.this,
                            LoginActivity.this.translation.getErrorAlert(),
                            LoginActivity.this.translation.getErrorAlertMessage(),
                            LoginActivity.this.translation.getOk(),
                            null);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                setVisibility(R.id.progress, false);
                if (!isFinishing()) {
                    DialogUtils.showDialog(LoginActivity.this,
                            LoginActivity.this.translation.getErrorAlert(),
                            LoginActivity.this.translation.getErrorAlertMessage(),
                            LoginActivity.this.translation.getOk(),
                            null);
                }
            }
        });
    }

    /**
     * Makes sure a SchoolEntity row exists for this id, creating it with the school name if
     * needed. This activity is not finished, so returning to it resumes it.
     */
    private void registerOrLogin() {
        SchoolEntityDao schoolEntityDao = AppDefinition.getDaoSession().getSchoolEntityDao();
            SchoolEntity schoolEntity = schoolEntityDao.load((long)mSchool.school_id);
            if (schoolEntity == null) {
                schoolEntity = new SchoolEntity(mSchool.school_id, mSchool.school_name);
                schoolEntityDao.insert(schoolEntity);
            }
        Intent in = new Intent(this, SchoolActivity.class);
        in.putExtra("school", mSelectedSchool);
        in.putExtra("ui", mSchool);
        startActivity(in);
    }

    /**
     * Runs on the thread pool with no completion callback; the app-wide translations are replaced
     * only when the reply succeeds and carries data.
     */
    private void loadTranslation(Integer schoolId){
        Tasks.executeInBackground(this, () -> {
            Log.i(TAG, "Loading translations...");
            Reply result = AppDefinition.getInstance().getApi().loadTranslations(schoolId);

            if (result != null && result.getStatus() && result.mData != null) {
                AppDefinition.getInstance().setTranslations((List)result.mData);
            }

            return null;
        }
        , null, AsyncTask.THREAD_POOL_EXECUTOR
        );
    }

    /**
     * Clears the external document folder, closes this screen and restarts through SplashActivity
     * with the loaded school.
     */
    public void loginUser() {
        FileUtils.clearExternalDocumentFolder(this);

        finish();
        Intent i = new Intent(this, SplashActivity.class);
        i.putExtra("ui", mSchool);

        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_button) {
            if (mSelectedSchool != null) {
                if (mSelectedSchool.has_entry_password) {
                    // A null default password forces the dialog. Because handleSchoolPasswordCheck
                    // stores whatever was entered, the later check inside loadSchoolInfo reuses it
                    // without asking again.
                    querySchoolPassword(null, () -> loadSchoolInfo(mSelectedSchool.school_id));
                } else {
                    loadSchoolInfo(mSelectedSchool.school_id);
                }
            } else {
                DialogUtils.showDialog(this,
                        translation.getErrorAlert(),
                        translation.getPleaseSelectSchool(),
                        translation.getOk(),
                        null);
            }
        } else if (v.getId() == R.id.cant_find) {
            // The empty title leaves only the translated explanation in the dialog.
            DialogUtils.showDialog(this,
                    "",
                    translation.getCant_find_school_message(),
                    translation.getOk(),
                    null);
        }
    }

    interface SchoolPasswordCheckListener {
        void onPasswordChecked(boolean success);
    }

    interface PasswordDialogListener {
        void onPasswordEntered(String password);
    }

    /**
     * A non-null default, including "", is checked directly with no UI; only null opens the
     * password dialog.
     */
    private void querySchoolPassword(String defaultPassword, Runnable onSuccessListener) {
        if (defaultPassword != null) {
            handleSchoolPasswordCheck(defaultPassword, onSuccessListener);
        } else {
            // Show dialog and ask password
            showPasswordDialog(password -> handleSchoolPasswordCheck(password, onSuccessListener));
        }
    }

    /**
     * The password is written to config whatever the outcome. On failure, Retry re-enters
     * querySchoolPassword with null so the dialog reappears, and Cancel ends the flow with nothing
     * further.
     */
    private void handleSchoolPasswordCheck(String defaultPassword, Runnable onSuccessListener) {
        checkSchoolPassword(defaultPassword, success -> {
            setConfigValS("school_password", defaultPassword);
            if (success) {
                // Password accepted, go on
                onSuccessListener.run();
            } else {
                // We failed. Try again
                DialogUtils.createDialog(LoginActivity.this,
                        translation.getIncorrectPassword(),
                        translation.getSchoolPassIncorrect(),
                        translation.getRetry(),
                        (dialog, which) -> querySchoolPassword(null, onSuccessListener),
                        translation.getCancel(),
                        null).show();
            }
        });
    }

    /**
     * The inflated layout's root is cast to EditText. OK passes the trimmed text to the listener;
     * Cancel just dismisses the dialog.
     */
    private void showPasswordDialog(PasswordDialogListener listener) {

        EditText edPassword = (EditText) getLayoutInflater().inflate(R.layout.dialog_school_password, null, false);
        edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setView(edPassword);
        builder.setPositiveButton(this.translation.getOk(), (dialog, which) -> { listener.onPasswordEntered(edPassword.getText().toString().trim()); });
        builder.setTitle(this.translation.getAlert());
        builder.setMessage(this.translation.getAccessRestricted());
        builder.setNegativeButton(this.translation.getCancel(), null);

        AlertDialog dialog = builder.create();
        dialog.show();
        edPassword.requestFocus();
    }

    /**
     * The check uses mSchool's id when one is loaded, otherwise the selected brief's id.
     * Exceptions become a null reply, which counts as a failure.
     */
    private void checkSchoolPassword(String password, SchoolPasswordCheckListener listener) {
        setVisibility(R.id.progress, true);

        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... params) {
                try {
                    return getApi().doCheckEntryPassword(String.valueOf(mSchool != null ? mSchool.school_id : mSelectedSchool.school_id), password);
                } catch (Exception e) {
                    Log.e(TAG, "Cannot check school password", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Reply result) {

                setVisibility(R.id.progress, false);

                if (isFinishing()) {
                    return;
                }

                // Success requires a successful status and mData that is Boolean true; anything
                // else is reported as false.
                listener.onPasswordChecked(result != null && result.getStatus() && result.mData != null && (Boolean) result.mData);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Only a reply with mStatus true lets the flow continue. Every other outcome shows a dialog
     * whose button calls checkVersion again, so the flow cannot proceed until the server accepts
     * the version.
     */
    private void checkVersion(Runnable onSuccessListener) {
        setVisibility(R.id.progress, true);

        new AsyncTask<Void, Void, Reply>() {
            @Override
            protected Reply doInBackground(Void... params) {
                return getApi().checkVersion();
            }

            @Override
            protected void onPostExecute(Reply result) {

                setVisibility(R.id.progress, false);

                if (isFinishing()) {
                    return;
                }

                if (result != null) {
                    if (result.mStatus) {
                        onSuccessListener.run();
                    } else {
                        JSONObject json = result.getJson();
                        if (json == null) {
                            DialogUtils.showDialog(LoginActivity.this,
                                    LoginActivity.this.translation.getErrorAlert(),
                                    LoginActivity.this.translation.getErrorAlertMessage(),
                                    LoginActivity.this.translation.getOk(),
                                    (dialog, which) -> checkVersion(onSuccessListener));

                        } else {
                            // optString with a null fallback returns null when "message" is
                            // missing, which leads to the generic error dialog instead.
                            String message = json.optString("message", null);
                            if (message != null) {
                                // The server-supplied message is shown in a non-cancelable dialog,
                                // so the only way out is its OK button, which repeats the check.
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setTitle(R.string.dialog_warning)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.ok, (dialog, which) -> checkVersion(onSuccessListener))
                                        .setCancelable(false)
                                        .show();
                            } else {
                                DialogUtils.showDialog(LoginActivity.this,
                                        LoginActivity.this.translation.getErrorAlert(),
                                        LoginActivity.this.translation.getErrorAlertMessage(),
                                        LoginActivity.this.translation.getOk(),
                                        (dialog, which) -> checkVersion(onSuccessListener));
                            }
                        }
                    }
                } else {
                    // A null reply, for example from a failed request, gets the same retry dialog
                    // as an error without details.
                    DialogUtils.showDialog(LoginActivity.this,
                            LoginActivity.this.translation.getErrorAlert(),
                            LoginActivity.this.translation.getErrorAlertMessage(),
                            LoginActivity.this.translation.getOk(),
                            (dialog, which) -> checkVersion(onSuccessListener));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
