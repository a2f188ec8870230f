/*
 * Lists push messages for the signed-in school user and opens whatever each message points to.
 * onResume fetches the messages on a background thread when none are held, marks each one read if
 * a locally stored ReadMessage row has its id, and passes the unread count to MainActivity;
 * onPause hands the still-unread ones back to MainActivity and sets that count to zero. onClick
 * routes a row by its target string to a helper that fetches the full document, consent item, news
 * item or calendar event from the API and then shows or opens it. The message list survives
 * recreation through the saved-instance bundle, and mSchoolId, set in onResume, is read later when
 * a document opens.
 */
package uk.co.syrodex.myschoolapp.app.messages;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.consent.Child;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategory;
import uk.co.syrodex.myschoolapp.app.consent.ConsentCategoryBind;
import uk.co.syrodex.myschoolapp.app.consent.ConsentChild;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.documents.PdfActivity;
import uk.co.syrodex.myschoolapp.app.greendao.ReadMessageDao;
import uk.co.syrodex.myschoolapp.app.models.Directory;
import uk.co.syrodex.myschoolapp.app.models.File;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.mychild.MyChild;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;
import uk.co.syrodex.myschoolapp.app.video.VideoPlayerActivity;

/**
 * The fragment passes itself to MessagesAdapter as the click listener, so every row click arrives
 * in onClick.
 */
public class MessagesFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = MessagesFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the message list and onCreate reads it
     * back.
     */
    private static final String BUNDLE_MESSAGES = "messages";

    private RecyclerView recyclerView;
    private MessagesAdapter adapter;

    /**
     * Stays null until messages are restored or fetched. onResume fetches only while this is null
     * or empty. The background task writes it and onPostExecute reads it.
     */
    private ArrayList<PushMessageExt> messages = null;
    /**
     * Loaded from the DAO on the first fetch only, then reused by later fetches for as long as
     * this fragment instance lives.
     */
    private ArrayList<ReadMessage> readMessages;

    private SimpleDateFormat messageDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Refreshed on every resume and used by showDocument as the school id for the file listing.
     */
    private Integer mSchoolId;


    /**
     * Creates the fragment and attaches the given arguments unchanged.
     */
    public static MessagesFragment newInstance(Bundle args) {
        MessagesFragment messagesFragment = new MessagesFragment();
        messagesFragment.setArguments(args);
        return messagesFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current list so that a recreated fragment can show it without fetching again.
        // If nothing has loaded yet, null is stored.
        outState.putParcelableArrayList(BUNDLE_MESSAGES, messages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored non-empty list is handed to the adapter in onCreateView and makes onResume
        // skip the network fetch.
        if (savedInstanceState != null) {
            messages = savedInstanceState.getParcelableArrayList(BUNDLE_MESSAGES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.messages_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds an 8dp gap, converted to pixels for this device, between rows. The divider
        // decoration below follows the list's vertical orientation.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation())
        );

        // When nothing was restored, the adapter starts with an empty list rather than null.
        adapter = new MessagesAdapter(getActivity(), messages != null ? messages : new ArrayList<PushMessageExt>(), this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).updateUI(Fragments.FRAGMENT_MESSAGES);
        mSchoolId = getConfigValI("school_id");

        // Fetches only when no messages are held. A list restored from state, or loaded earlier in
        // this instance, is shown as it is, so its read flags and the unread count are not
        // recomputed.
        if (messages == null || messages.size() == 0) {
            showProgress(true);
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... voids) {

                    // The read rows are loaded once per fragment instance, and later fetches
                    // compare against that same cached list.
                    if (readMessages == null) {
                        ReadMessageDao readMessageDao = AppDefinition.getDaoSession().getReadMessageDao();
                        readMessages = (ArrayList<ReadMessage>) readMessageDao.loadAll();
                    }

                    final int msaSchoolId = getConfigValI("school_id");
                    final int msaSchoolUserId = getConfigValI("user_id");
                    try {
                        // Requests the messages for the configured school and user in the current
                        // language code.
                        Reply<ArrayList<PushMessageExt>> reply = getApi(getContext()).getPushMessagesExt(
                                String.valueOf(msaSchoolId),
                                String.valueOf(msaSchoolUserId),
                                AppDefinition.getInstance().getLanguage().getCode(),
                                false
                        );

                        // A null reply, a false status or missing data all return false, and
                        // onPostExecute then shows the error dialog.
                        if (reply != null && reply.getStatus() && reply.mData != null) {
                            messages = reply.mData;

                            int messageRead = 0;

                            // Each message is compared with every read row. The break stops at the
                            // first row with the same id, so a duplicated read row counts that
                            // message only once.
                            for (PushMessageExt message: messages) {
                                for (ReadMessage readMessage : readMessages) {
                                    if (message.id == readMessage.getId()) {
                                        message.read = true;
                                        messageRead++;
                                        break;
                                    }
                                }
                            }

                            // For example, 10 fetched messages with 3 matched by read rows give an
                            // unread count of 7.
                            int unreadMessagesCount = messages.size() - messageRead;
                            ((MainActivity)getActivity()).setUnreadMessagesCount(unreadMessagesCount);

                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Cannot load push messages");
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    // UI updates are skipped once the fragment is detached, but the progress
                    // indicator is still hidden below.
                    if (getActivity() != null) {
                        if (isSuccess.booleanValue()) {
                            // The adapter receives the same list object as this fragment, so both
                            // see the read flags set above.
                            adapter.setItems(messages);
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtils.showDialog(
                                    getContext(),
                                    translation.getErrorAlert(),
                                    translation.getErrorAlertMessage(),
                                    translation.getOk(),
                                    null);
                        }
                    }
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Collects the messages not marked read and hands them to MainActivity, then sets the
        // unread count to zero. The read flags on this list are left unchanged.
        if (messages != null) {
                List<PushMessageExt> notRead = new ArrayList<>();
                for (PushMessageExt m : messages) {
                    if (!m.read) {
                        notRead.add(m);
                    }

                }

            ((MainActivity)getActivity()).setMessagesAsRead(notRead);
            ((MainActivity)getActivity()).setUnreadMessagesCount(0);
        }
    }

    @Override
    public void onClick(View view) {

        // Row views carry their adapter position as an Integer tag. Any other view falls through
        // to the activity listener below, which uses the view's position in the RecyclerView
        // instead.
        if (view.getId() == R.id.row_item) {

            int itemPosition = (Integer) view.getTag();

            PushMessageExt pushMessageExt = adapter.getMessageItem(itemPosition);

            // If there is no message at that position, the click is ignored.
            if (pushMessageExt == null) {
                return;
            }

            // The four id-based targets share one rule: an id of exactly 0 shows "Item not
            // found.", while any other value, including null, goes on to the matching helper.
            // Unknown targets do nothing.
            if ("document".equals(pushMessageExt.target)) {
                if (pushMessageExt.document_id != null && pushMessageExt.document_id == 0) {
                    Utils.showMessageDialog(getActivity(), "Item not found.", R.string.warning, null);
                } else {
                    showDocument(pushMessageExt);
                }
            } else if ("consent".equals(pushMessageExt.target)) {
                if (pushMessageExt.consent_id != null && pushMessageExt.consent_id == 0) {
                    Utils.showMessageDialog(getActivity(), "Item not found.", R.string.warning, null);
                } else {
                    showConsent(pushMessageExt);
                }
            } else if ("news-item".equals(pushMessageExt.target)) {
                if (pushMessageExt.news_item_id != null && pushMessageExt.news_item_id == 0) {
                    Utils.showMessageDialog(getActivity(), "Item not found.", R.string.warning, null);
                } else {
                    showNews(pushMessageExt);
                }
            } else if ("calendar-event".equals(pushMessageExt.target)) {
                if (pushMessageExt.calendar_event_id != null && pushMessageExt.calendar_event_id == 0) {
                    Utils.showMessageDialog(getActivity(), "Item not found.", R.string.warning, null);
                } else {
                    showCalendar(pushMessageExt);
                }
            } else if ("notification-prefs".equals(pushMessageExt.target)) {//notifications
                // The notification-prefs and video targets are opened without any id check.
                showNotificationGroups(pushMessageExt);
            } else if ("video".equals(pushMessageExt.target)) {
                showVideo(pushMessageExt);
            }

        } else if (getActivity() instanceof MessageOnClickListener) {
            ((MessageOnClickListener) getActivity()).onMessageClicked(
                    adapter.getMessageItem(recyclerView.getChildAdapterPosition(view)));
        }
    }

    /**
     * Rebuilds the whole local consent store from the API, then reads back the item this message
     * points to. The children and consent items are fetched first. The tables are then cleared and
     * refilled in one transaction. If the reply fails or the list is empty, the result is null and
     * nothing is shown. If an exception is thrown before the transaction, onError is called
     * instead.
     */
    public void showConsent(PushMessageExt msg) {

        showProgress(true);

        Tasks.executeInBackground(getActivity(), new BackgroundWork<ConsentItem>() {

            @Override
            public ConsentItem doInBackground() throws Exception {

                SQLiteDatabase db = MSAApplication.getInstance().getDb1();

                DaoConfig config = new DaoConfig();
                int userId = config.getValInt("user_id", db);
                int schoolId = config.getValInt("school_id", db);
                String lang = AppDefinition.getInstance().getLanguage().getCode();


                // Every consent item below gets one ConsentChild row for each child in this list.
                Reply<List<MyChild>> myChildReply = AppDefinition.getInstance().getApi().getMyChild(userId, schoolId);
                List<MyChild> myChildren = myChildReply.mData;


                Reply<List<ConsentItem>> reply = AppDefinition.getInstance().getApi().consentItems(userId, schoolId, lang);
                List<ConsentItem> consentItems = reply.mData;

                if (reply != null && reply.getStatus() && reply.mData != null) {
                    List<ConsentItem> data = reply.mData;

                        // An empty list leaves the local store untouched and returns null.
                        if (data != null && data.size() > 0) {

                            MSA2Database appDatabase = MSA2Database.get(MSAApplication.getInstance().getApplicationContext());
                            MSAStore msaStore = appDatabase.msa2Store();

                            try {

                                // All deletes and inserts share one transaction. If anything
                                // throws, setTransactionSuccessful is never reached, so
                                // endTransaction rolls the changes back and the previous rows
                                // remain.
                                appDatabase.beginTransaction();

                                // Rows that refer to other rows are removed first: binds before
                                // items and categories, and consent-child rows before children.
                                msaStore.deleteAllConsentCategoryBind();
                                msaStore.deleteAllConsentItem();
                                msaStore.deleteAllConsentCategory();
                                msaStore.deleteAllConsentChild();
                                msaStore.deleteAllChild();

                                for (ConsentItem consentItem: data) {
                                    //insert
                                    msaStore.insert(consentItem);

                                    if (consentItem.categories != null && consentItem.categories.size() > 0) {
                                        for (ConsentCategory category : consentItem.categories) {
                                            // Categories are matched by name. An existing row is
                                            // reused; otherwise the id is reset to 0 so the store
                                            // assigns a new one, which is then kept. For example,
                                            // two items that are both in "Trips" produce one
                                            // category row and two bind rows.
                                            ConsentCategory savedCategory = msaStore.selectConsentCategoryByName(category.category_name);
                                            if (savedCategory == null) {
                                                category.id = 0;
                                                category.id = (int) msaStore.insertConsentCategory(category);
                                            } else {
                                                category = savedCategory;
                                            }
                                            // Links the category id to this item's consent_id. The
                                            // bind row's own id is left at 0.
                                            ConsentCategoryBind bind = new ConsentCategoryBind(0, category.id, consentItem.consent_id);
                                            msaStore.insert(bind);
                                        }
                                    }

                                    //build child data
                                    for (MyChild myChild: myChildren) {

                                        ConsentChild consentChild = new ConsentChild();
                                        // The child table was emptied above and is checked before
                                        // each insert, so every child is stored once even though
                                        // this loop runs for each consent item.
                                        Child child = msaStore.selectChildById(myChild.id);
                                        if (child == null) {
                                            child = new Child(myChild.id, myChild.forename, myChild.surname, myChild.email);
                                            msaStore.insert(child);
                                        }
                                        ConsentChild itemConsentChild = null;
                                        if (consentItem.consent_children != null) {
                                            itemConsentChild = findConsentChildren(consentItem.consent_children, child.id);
                                        }
                                        consentChild.child = child;
                                        // A child with no entry in the item's consent_children
                                        // gets the status "denied". For example, with two children
                                        // where the item lists only the first as "granted", the
                                        // rows hold "granted" and "denied".
                                        if (itemConsentChild != null) {
                                            consentChild.status = itemConsentChild.status;
                                        } else {
                                            consentChild.status = "denied";
                                        }
                                        consentChild.fk_Child = myChild.id;
                                        consentChild.fk_ConsentItem = consentItem.consent_id;

                                        msaStore.insert(consentChild);
                                    }

                                }

                                // Read back inside the transaction after every insert. The result
                                // is null if no stored item has this consent_id.
                                ConsentItem item = msaStore.selectConsentItemById(msg.consent_id);

                                appDatabase.setTransactionSuccessful();

                                return item;

                            } catch (Exception ex) {
                                // An exception here is logged and the method then returns null, so
                                // onSuccess runs with null rather than onError.
                                Logger.logError("loadData", ex);
                            } finally {
                                appDatabase.endTransaction();
                            }
                        }

                }

                return null;
            }
        }, new Completion<ConsentItem>() {

            @Override
            public void onSuccess(Context context, ConsentItem result) {
                showProgress(false);

                // A null result shows nothing. The detail fragment receives the item together with
                // the close_after_update flag.
                if (result != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundle_consent", result);
                    bundle.putBoolean("close_after_update", true);
                    showFragment(Fragments.FRAGMENT_CONSENT_DETAIL, false, bundle, false);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);

                Utils.showMessageDialog(getActivity(), e.getMessage(), R.string.warning, null);
            }
        });
    }

    /**
     * Returns the first entry whose child has the given id. Entries with a null child are skipped,
     * and a null list or no match returns null.
     */
    public ConsentChild findConsentChildren(List<ConsentChild> children, int childId) {
        if (children == null) return null;
        for (ConsentChild child: children) {
            if (child.child != null && child.child.id == childId) {
                return child;
            }
        }
        return null;
    }

    /**
     * The message itself is not read. The settings screen opens with exit_on_save set.
     */
    public void showNotificationGroups(PushMessageExt msg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("exit_on_save", true);
        showFragment(Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS, false, bundle, false);
    }

    /**
     * Looks up the news item on a worker thread and opens its detail screen if it is found. If it
     * is not found, nothing is shown.
     */
    public void showNews(PushMessageExt msg) {
        showProgress(true);
        new AsyncTask<Void, Void, News>() {

            @Override
            protected News doInBackground(Void... voids) {
                try {
                    // A message without a news id opens nothing.
                    return msg.news_item_id == null ? null : findNewsById(msg.news_item_id.intValue());
                } catch (NumberFormatException pe) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(News foundNews) {
                showProgress(false);

                if (foundNews != null) {
                    Bundle bdl = new Bundle();
                    bdl.putParcelable("news", foundNews);
                    showFragment(Fragments.FRAGMENT_NEWS_DETAIL_CONTENT, false, bdl, false);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the school's whole news list in the current language and returns the first item with
     * a matching id. It returns null when the reply fails, nothing matches or an exception occurs.
     * The call needs an attached activity and is run from a background task.
     */
    public News findNewsById(int newsId) {

        MSAApi api = ((AppDefinition)getActivity().getApplication()).getApi();

        try {
            DaoConfig config = new DaoConfig();
            SQLiteDatabase db = ((AppDefinition)getActivity().getApplication()).getDb();
            config.getValS("LAST_UPDATE", db);

            int schoolId = config.getValInt("school_id", db);

            Reply<ArrayList<News>> reply = api.getSchoolNews(String.valueOf(schoolId), AppDefinition.getInstance().getLanguage().getCode(), null, false);

            if (reply != null && reply.getStatus() && reply.mData != null) {
                List<News> newsList = reply.mData;

                for (News news : newsList) {
                    if (news.id == newsId) {
                        return news;
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Cannot load online school calendar data", ex);
        }
        return null;
    }

    /**
     * Same flow as showNews, but for calendar events: the lookup runs on a worker thread, and the
     * detail screen opens only when an event is found.
     */
    public void showCalendar(PushMessageExt msg) {
        showProgress(true);
        new AsyncTask<Void, Void, CalendarEvent>() {

            @Override
            protected CalendarEvent doInBackground(Void... voids) {
                try {
                    return msg.calendar_event_id == null ? null : findCalendarEventById(msg.calendar_event_id.intValue());
                } catch (NumberFormatException pe) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(CalendarEvent calendarEvent) {
                showProgress(false);

                if (calendarEvent != null) {
                    Bundle bdl = new Bundle();
                    bdl.putParcelable("calendar_event", calendarEvent);
                    showFragment(Fragments.FRAGMENT_CALENDAR_DETAIL_CONTENT, false, bdl, false);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the school's full calendar and scans it for the id. A failed reply, no match or any
     * exception returns null.
     */
    public CalendarEvent findCalendarEventById(int calendarEventId) {
        MSAApi api = ((AppDefinition)getActivity().getApplication()).getApi();

        try {
            DaoConfig config = new DaoConfig();
            SQLiteDatabase db = ((AppDefinition)getActivity().getApplication()).getDb();
            int schoolId = config.getValInt("school_id", db);

            Reply<ArrayList<CalendarEvent>> reply = api.getSchoolCalendar(String.valueOf(schoolId), AppDefinition.getInstance().getLanguage().getCode(), null, false);

            if (reply != null && reply.getStatus() && reply.mData != null) {
                List<CalendarEvent> events = reply.mData;

                for (CalendarEvent calendarEvent : events) {
                    if (calendarEvent.id == calendarEventId) {
                        return calendarEvent;
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Cannot load offline school calendar data", ex);
        }
        return null;
    }

    /**
     * Finds the file by the message's document id and the school id stored in onResume, then
     * chooses how to open its link.
     */
    public void showDocument(PushMessageExt msg) {
        showProgress(true);

        Tasks.executeInBackground(getActivity(), new BackgroundWork<File>() {

            @Override
            public File doInBackground() throws Exception {
                return findDocumentById(msg.document_id, mSchoolId);
            }
        }, new Completion<File>() {

            @Override
            public void onSuccess(Context context, File result) {
                showProgress(false);

                Intent intent;
                if (result != null) {
                    // Uses the file path when it is set and falls back to the link otherwise.
                    String link = result.file;
                    if (TextUtils.isEmpty(link)) {
                        link = result.link;
                    }

                    // YouTube and Vimeo links open in an external viewer. Links ending in .pdf,
                    // .doc or .docx, in any case, are downloaded first; for example, "Report.PDF"
                    // goes to loadAndShareFile as "pdf". Every other link is opened with
                    // ACTION_VIEW.
                    if (link.contains("youtu.be") || link.contains("vimeo")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivityForResult(intent, 5009);
                    } else if (link.toLowerCase().endsWith(".pdf")) {
                        loadAndShareFile(link, "pdf", result.name);
                    } else if (link.toLowerCase().endsWith(".doc")) {
                        loadAndShareFile(link, "doc", result.name);
                    } else if (link.toLowerCase().endsWith(".docx")) {
                        loadAndShareFile(link, "docx", result.name);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivityForResult(intent, 5009);
                    }
                }

            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);

                Utils.showMessageDialog(getActivity(), "Error loading file.", R.string.warning, null);
            }
        });
    }

    /**
     * Fetches every directory in the user's file listing and returns the first file in any of them
     * whose id matches. It returns null on failure or when nothing matches.
     */
    public File findDocumentById(int documentId, int schoolId) {

        MSAApi api = ((AppDefinition)getActivity().getApplication()).getApi();

        try {
            DaoConfig config = new DaoConfig();
            SQLiteDatabase db = ((AppDefinition)getActivity().getApplication()).getDb();
            config.getValS("LAST_UPDATE", db);
            int userId = config.getValInt("user_id", db);

            Reply<List<Directory>> reply = api.getFiles(String.valueOf(schoolId), String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode());
            if (reply != null && reply.getStatus() && reply.mData != null) {
                List<Directory> resultList = reply.mData;

                for (Directory dir : resultList) {
                    for (File file : dir.files) {
                        if (file.id == documentId) {
                            return file;
                        }
                    }
                }

            }

        } catch (Exception ex) {
            Log.e(TAG, "Cannot load offline school calendar data", ex);
        }
        return null;
    }

    private void loadAndShareFile(final String url, final String ext, final String title) {

        // The local name is the last path segment with spaces replaced by underscores and then
        // URL-decoded. For example, ".../My%20Report final.pdf" becomes "My%20Report_final.pdf"
        // and then "My Report_final.pdf".
        String name = url.substring(url.lastIndexOf('/')+1).replaceAll(" ", "_");
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //Swallow
        }
        final java.io.File filesDir = getActivity().getFilesDir();
        final java.io.File localFile = new java.io.File(filesDir, name);
        // A decoded name holding segments such as ".." could resolve outside the app's files
        // directory, so such names are refused with an error dialog.
        if (!isInsideDir(filesDir, localFile)) {
            Utils.showMessageDialog(getActivity(), "Error loading file.", R.string.warning, null);
            return;
        }
        // An existing copy is deleted, then the file is downloaded again and shown.
        if (localFile.exists()) {
            localFile.delete();
        }

        showProgress(true);
        // The local file name also serves as the identifier passed to get_binary.
        final String fileGUID = name;

        Tasks.executeInBackground(getActivity(), new BackgroundWork<String>() {

            @Override
            public String doInBackground() throws Exception {

                // Success is judged only by a positive job id. The task returns the name on
                // success and null otherwise.
                long jobID = getApi(getContext()).get_binary(url, fileGUID);

                if (jobID > 0) {
                    return fileGUID;
                }

                return null;
            }
        }, new Completion<String>() {

            @Override
            public void onSuccess(Context context, String result) {
                showProgress(false);

                // A null result shows nothing. A PDF opens in PdfActivity with its local path and
                // title, while .doc and .docx files are handed to ShareUtils.
                if (!TextUtils.isEmpty(result)) {
                    if (ext.equalsIgnoreCase("pdf")) {
                        Intent intent = new Intent(getActivity(), PdfActivity.class);
                        intent.putExtra("url", localFile.getAbsolutePath());
                        intent.putExtra("title", title);

                        startActivityForResult(intent, 5000);

                    } else if (ext.equalsIgnoreCase("doc")) {
                        ShareUtils.shareDoc(context, localFile.getAbsolutePath());
                    } else if (ext.equalsIgnoreCase("docx")) {
                        ShareUtils.shareDocx(context, localFile.getAbsolutePath());
                    }

                }

            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);

                Utils.showMessageDialog(getActivity(), e.getMessage(), R.string.warning, null);
            }
        });

    }

    /**
     * Compares canonical paths with a trailing separator added to the base, so a sibling such as
     * "files2" next to "files", or the directory itself, is rejected. An IOException also counts
     * as outside.
     */
    private static boolean isInsideDir(java.io.File dir, java.io.File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + java.io.File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the video player with the URL, the message text as title, and the video id. A message
     * with an empty URL does nothing.
     */
    public void showVideo(PushMessageExt pushMessageExt) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);

        if (!TextUtils.isEmpty(pushMessageExt.video_url)) {
            intent.putExtra("video_url", pushMessageExt.video_url);
            intent.putExtra("title", pushMessageExt.text);
            intent.putExtra("id", pushMessageExt.video_id);

            startActivityForResult(intent, 6000);
        }
    }

}
