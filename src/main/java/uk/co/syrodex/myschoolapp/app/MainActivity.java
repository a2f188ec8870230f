/*
 * Binds the toolkit's fragment host to this app's screens: onCreate finds the title bar views,
 * hands Fragments, the container and the progress view to setFragmentDefinition, then picks the
 * first screen from the intent extras. Each shown screen calls updateUI with its id, which sets
 * the title from the current Translation and chooses what the title button does; a back-stack
 * listener keeps the back arrow in step. Callbacks from the screens turn taps into showFragment
 * calls with Parcelable bundles. A push target waits in mPushMessage until onResumeFragments, by
 * which time the Messages screen is shown and can open it.
 */
package uk.co.syrodex.myschoolapp.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.tordaren.uitoolkit2.FragmentActivityExt;
import com.tordaren.uitoolkit2.FragmentExt;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventListFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentDetailFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentItem;
import uk.co.syrodex.myschoolapp.app.consent.ConsentOnClickListener;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFeedbackFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffDetail;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffFragment;
import uk.co.syrodex.myschoolapp.app.contacts.SchoolContacts;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbum;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbumListFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbumOnClickListener;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryDetailFragment;
import uk.co.syrodex.myschoolapp.app.greendao.ReadMessageDao;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.menu.MenuOnClickListener;
import uk.co.syrodex.myschoolapp.app.messages.MessageOnClickListener;
import uk.co.syrodex.myschoolapp.app.messages.MessagesFragment;
import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.Video;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailFragment;
import uk.co.syrodex.myschoolapp.app.settings.NotificationGroupsFragment;
import uk.co.syrodex.myschoolapp.app.settings.SettingsNotificationGroupsOnClickListener;
import uk.co.syrodex.myschoolapp.app.usefullinks.UsefulLinksChildcareFragment;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.video.VideoPlayerActivity;

/**
 * The main screen after sign-in: hosts every screen that Fragments makes from an id, under a
 * title bar (title, back, menu with the unread-messages badge, and a button the shown screen may
 * need) in the school's colours. Opens Home, the screen named by the "show_fragment" extra
 * (visitor entry), or the target of a tapped push.
 */
public class MainActivity extends FragmentActivityExt implements MenuOnClickListener,
        GalleryAlbumOnClickListener, ConsentOnClickListener, SettingsNotificationGroupsOnClickListener,
        MessageOnClickListener {

    /**
     * Starts as the "ui" extra and is replaced by setSchool; applySchoolColours dereferences it,
     * so it must be non-null from onCreate on.
     */
    private School mSchool;
    /**
     * volatile because setUnreadMessagesCount is called from background work while the getter may
     * run on the UI thread.
     */
    private volatile int mUnreadMessagesCount;
    /**
     * Label of the visitor's title button; 0 when not in visitor mode.
     */
    private int mCustomTitleRes;
    /**
     * Push target to open once the Messages screen, which holds the opening routines, is resumed.
     */
    private PushMessageExt mPushMessage;

    private TextView mTitle;
    private Button mTitleButton;
    private View mBack;
    private View mMenu;
    private TextView mUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout draws its own title bar, so the platform action bar is hidden.
        getSupportActionBar().hide();

        // Read before applySchoolColours below, which needs the school's colours.
        mSchool = getExtrasT("ui");
        mTitle = findViewById(R.id.main_title);
        mTitleButton = findViewById(R.id.main_title_button);
        mBack = findViewById(R.id.main_back);
        mMenu = findViewById(R.id.main_menu);
        mUnread = findViewById(R.id.main_unread);
        // Must run before any showFragment, since the host takes the definition and the container
        // id from here; with no progress view onShowProgress does nothing.
        setFragmentDefinition(new Fragments(this), R.id.main_container, findViewById(R.id.progress));

        // Goes through onBackPressed, so the shown screen may keep itself instead of going back.
        mBack.setOnClickListener(v -> onBackPressed());
        // The menu is pushed, not made root, so back returns to the screen beneath it.
        mMenu.setOnClickListener(v -> showFragment(Fragments.FRAGMENT_MENU, true, null, false));
        // The listener follows every later push and pop; the direct call sets the arrow for the
        // current stack, hidden on a fresh start with no entries.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateBackButton);
        updateBackButton();
        applySchoolColours();

        // A recreated activity gets its screens back from the FragmentManager.
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getExtras();
        if (extras != null && extras.containsKey("show_fragment")) {
            // Visitor entry: the named screen becomes the root with its bundle, and the push and
            // notification-group handling below is skipped.
            showFragment(extras.getInt("show_fragment"), false, extras.getBundle("show_fragment_bundle"), true);
            return;
        }
        // Home is the root, so each screen pushed below returns to Home on back.
        showFragment(Fragments.FRAGMENT_HOME, false, null, true);

        // A tapped notification's data arrives as string extras; a non-empty target is rebuilt
        // into a PushMessageExt.
        String target = getExtrasS("target");
        DaoConfig config = new DaoConfig();
        if (!TextUtils.isEmpty(target)) {
            PushMessageExt message = new PushMessageExt();
            message.target = target;
            // Each id goes through toId, so a missing extra becomes 0 and the opener later reports
            // it as not found.
            message.news_item_id = toId(getExtrasS("news_item_id"));
            message.document_id = toId(getExtrasS("document_id"));
            message.consent_id = toId(getExtrasS("consent_id"));
            message.calendar_event_id = toId(getExtrasS("calendar_event_id"));
            message.video_url = getExtrasS("video_url");
            message.text = getExtrasS("body_data");
            mPushMessage = message;
            // Messages is pushed above Home; its target is opened in onResumeFragments, because
            // the committed transaction has not yet run, so no Messages screen exists at this
            // point.
            showFragment(Fragments.FRAGMENT_MESSAGES, false, null, false);
        } else if (config.getValBDefaultValue("should_update_notification_groups", getDb(), false)) {
            // Set at sign-in or by a push when the server wants the user to review the groups.
            config.putValB("should_update_notification_groups", false, getDb());
            // The flag was cleared just above, before the screen opens, so it appears once for
            // each time the flag is set, even if the user leaves without saving.
            Bundle bundle = new Bundle();
            bundle.putBoolean("exit_on_save", true);
            showFragment(Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS, false, bundle, false);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Opened here rather than in onCreate so getCurrentFragment finds the Messages screen; the
        // field is cleared afterwards so a later resume does not open the target again.
        if (mPushMessage != null) {
            openMessageTarget(mPushMessage);
            mPushMessage = null;
        }
    }

    /**
     * A missing or malformed id becomes 0, which the opening routine reports as not found.
     */
    private static Integer toId(String value) {
        try {
            // Integer.valueOf throws NumberFormatException for null as well as for text such as
            // "12a", so both cases return 0.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private SQLiteDatabase getDb() {
        return AppDefinition.getInstance().getDb();
    }

    private MSAApi getApi() {
        return AppDefinition.getInstance().getApi();
    }

    public School getSchool() {
        return mSchool;
    }

    /**
     * Called from Home's background work with the school as the server now has it.
     */
    public void setSchool(School school) {
        mSchool = school;
        // Also stored on the application object so that other screens see the new school.
        MSAApplication.getInstance().setSchool(school);
        // Colours are reapplied on the UI thread because this is called from background work.
        runOnUiThread(this::applySchoolColours);
    }

    private void applySchoolColours() {
        // The primary pair paints the bar, the status bar, the title and both icons; the secondary
        // pair styles the title button.
        int background = mSchool.getPrimaryColor();
        int text = mSchool.getPrimaryTextColor();
        findViewById(R.id.main_title_bar).setBackgroundColor(background);
        getWindow().setStatusBarColor(background);
        mTitle.setTextColor(text);
        ((ImageView) mBack).setColorFilter(text);
        ((ImageView) findViewById(R.id.main_menu_icon)).setColorFilter(text);
        mTitleButton.setBackgroundColor(mSchool.getSecondaryColor());
        mTitleButton.setTextColor(mSchool.getSecondaryTextColor());
    }

    private void updateBackButton() {
        // Shown only with at least one back-stack entry; a root screen has none, as showing with
        // replace adds no entry.
        mBack.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The framework may set a title before onCreate has found the view.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Each screen calls this from onResume with its id: title, menu button and the title button
     * that acts for the screen.
     */
    public void updateUI(int id) {
        // Labels come from the current Translation, so a language change shows up on the next
        // updateUI.
        Translation t = AppDefinition.getInstance().getCurrentTranslation();
        String title = titleOf(id, t);
        // Shop lists title themselves with their category, so they get null here.
        if (title != null) {
            setTitle(title);
        }
        // Hidden on the menu screen itself and for the rest of a visitor session, because
        // mCustomTitleRes is never reset once set.
        mMenu.setVisibility(id == Fragments.FRAGMENT_MENU || mCustomTitleRes != 0 ? View.GONE : View.VISIBLE);

        // Each case sets both the button's text and its listener; every other id reaches default,
        // which hides the button or shows the visitor's, so no screen keeps an earlier screen's
        // action.
        switch (id) {
            case Fragments.FRAGMENT_CALENDAR_LIST:
                showTitleButton(t.getGridView(), v -> switchCalendarView(Fragments.FRAGMENT_CALENDAR_GRID));
                break;
            case Fragments.FRAGMENT_CALENDAR_GRID:
                showTitleButton(t.getListView(), v -> switchCalendarView(Fragments.FRAGMENT_CALENDAR_LIST));
                break;
            case Fragments.FRAGMENT_IMAGE_GALLERY:
                showTitleButton(t.getSort(), v -> {
                    // The listener finds the shown screen when tapped, not when set, and does
                    // nothing if another screen has replaced it since.
                    FragmentExt f = getCurrentFragment();
                    if (f instanceof GalleryAlbumListFragment) {
                        ((GalleryAlbumListFragment) f).onSort();
                    }
                });
                break;
            case Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS:
                showTitleButton(t.getSave(), v -> {
                    FragmentExt f = getCurrentFragment();
                    if (f instanceof NotificationGroupsFragment) {
                        ((NotificationGroupsFragment) f).onSave();
                    }
                });
                break;
            default:
                // A visitor keeps the title button on every screen that has no button of its own.
                if (mCustomTitleRes != 0) {
                    showCustomTitleButton(mCustomTitleRes);
                } else {
                    mTitleButton.setVisibility(View.GONE);
                }
        }
    }

    /**
     * null tells updateUI to leave the current title as it is.
     */
    private String titleOf(int id, Translation t) {
        switch (id) {
            case Fragments.FRAGMENT_HOME:
                return t.getHome();
            case Fragments.FRAGMENT_NEWS:
            case Fragments.FRAGMENT_NEWS_DETAIL:
            case Fragments.FRAGMENT_NEWS_DETAIL_CONTENT:
                return t.getNews();
            case Fragments.FRAGMENT_MENU:
                return t.getMenu();
            case Fragments.FRAGMENT_CALENDAR_LIST:
            case Fragments.FRAGMENT_CALENDAR_GRID:
            case Fragments.FRAGMENT_CALENDAR_DETAIL_CONTENT:
                return t.getCalendar();
            case Fragments.FRAGMENT_MESSAGES:
                return t.getMessages();
            case Fragments.FRAGMENT_SHOP:
            case Fragments.FRAGMENT_SHOP_PRODUCT_DETAIL:
                return t.getShop();
            case Fragments.FRAGMENT_SETTINGS:
                return t.getSettings();
            case Fragments.FRAGMENT_IMAGE_GALLERY:
            case Fragments.FRAGMENT_IMAGE_GALLERY_DETAIL:
                return t.getImageGallery();
            case Fragments.FRAGMENT_CONSENT:
            case Fragments.FRAGMENT_CONSENT_DETAIL:
                return t.getConsent();
            case Fragments.FRAGMENT_DOCUMENTS:
            case Fragments.FRAGMENT_DOCUMENTS_FILES:
                return t.getDocuments();
            case Fragments.FRAGMENT_ABSENCE_REPORT:
                return t.getAbsenceNotification();
            case Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS:
                return t.getNotifications();
            case Fragments.FRAGMENT_MY_CHILD:
            case Fragments.FRAGMENT_MY_CHILDREN:
                return t.getMyChild();
            case Fragments.FRAGMENT_CONTACTS:
            case Fragments.FRAGMENT_CONTACTS_OFSTED:
                return t.getContact();
            case Fragments.FRAGMENT_CONTACTS_FEEDBACK:
                return t.getFeedback();
            case Fragments.FRAGMENT_CONTACTS_STAFF:
            case Fragments.FRAGMENT_CONTACTS_STAFF_DETAIL:
                return t.getStaffContacts();
            case Fragments.FRAGMENT_USEFUL_LINKS: {
                // The childcare screen is the same fragment and reports the same id.
                FragmentExt f = getCurrentFragment();
                // With no fragment or no arguments the useful-links title is used.
                Bundle args = f == null ? null : f.getArguments();
                return args != null && UsefulLinksChildcareFragment.BUNDLE_FRAGMENT_TYPE_CHILDCARE.equals(
                        args.getString(UsefulLinksChildcareFragment.BUNDLE_FRAGMENT_TYPE))
                        ? t.getLocalChildcare() : t.getUsefulLinks();
            }
            case Fragments.FRAGMENT_LOCAL_CHILDCARE:
                return t.getLocalChildcare();
            case Fragments.FRAGMENT_SETTINGS_CHANGE_SCHOOL:
                return t.getChangeSchool();
            case Fragments.FRAGMENT_SETTINGS_CHANGE_LANGUAGE:
                return t.getChangeLanguage();
            case Fragments.FRAGMENT_DONATE:
                return t.getDonate();
            case Fragments.FRAGMENT_VOLUNTEER:
                return t.getVolunteer();
            case Fragments.FRAGMENT_ABOUT:
                return t.getAbout();
            case Fragments.FRAGMENT_VIDEO:
                // This title comes from an app string resource, not from the Translation.
                return getString(R.string.menu_video);
            default:
                return null;
        }
    }

    /**
     * Text and listener are set together; the button stays visible until an updateUI for another
     * screen hides or replaces it.
     */
    private void showTitleButton(String label, View.OnClickListener listener) {
        mTitleButton.setText(label);
        mTitleButton.setOnClickListener(listener);
        mTitleButton.setVisibility(View.VISIBLE);
    }

    /**
     * The grid and the list take each other's place, so back still leads where it did.
     */
    private void switchCalendarView(int id) {
        FragmentManager fm = getSupportFragmentManager();
        // Example: Home then the list gives one entry; tapping the button pops the list and pushes
        // the grid, still one entry, so back still reaches Home. With the list as root (no
        // entries) the grid is shown with replace and becomes the new root.
        boolean root = fm.getBackStackEntryCount() == 0;
        if (!root) {
            // The pop is queued, and since the host allows reordering it runs together with the
            // show below.
            fm.popBackStack();
        }
        showFragment(id, false, null, root);
    }

    /**
     * Visitor mode: the button leaves with RESULT_OK, on which SchoolActivity opens registration.
     */
    public void showCustomTitleButton(int stringRes) {
        // Kept so that later updateUI calls show this button again and keep the menu hidden.
        mCustomTitleRes = stringRes;
        mMenu.setVisibility(View.GONE);
        showTitleButton(getString(stringRes), v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    public int getUnreadMessagesCount() {
        return mUnreadMessagesCount;
    }

    /**
     * Screens set it from their background work, so the badge is updated on the UI thread.
     */
    public void setUnreadMessagesCount(int count) {
        mUnreadMessagesCount = count;
        // The lambda uses count, not the field, so the badge shows this call's value; a count of 0
        // or less hides it.
        runOnUiThread(() -> {
            mUnread.setText(String.valueOf(count));
            mUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Keeps the ids as read for the unread count, and tells the server each was read.
     */
    public void setMessagesAsRead(List<PushMessageExt> messages) {
        // Local inserts happen on the calling thread; insertOrReplace makes marking the same
        // message twice harmless.
        ReadMessageDao dao = AppDefinition.getDaoSession().getReadMessageDao();
        for (PushMessageExt message : messages) {
            dao.insertOrReplace(new ReadMessage(message.id));
        }
        // The user id is read on the calling thread, so the background task touches only the
        // network.
        final Integer userId = new DaoConfig().getValInt("user_id", getDb());
        final MSAApi api = getApi();
        // Copied so the requests do not depend on what the caller later does with its list.
        final List<PushMessageExt> sent = new ArrayList<>(messages);
        // One tracking request per message on the shared pool; a failed one is logged and the rest
        // still go out.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (PushMessageExt message : sent) {
                try {
                    api.trackingEvent(Event.createNotificationRead(message.id.intValue(), userId));
                } catch (Exception e) {
                    Logger.logError("setMessagesAsRead", e);
                }
            }
        });
    }

    /**
     * Blocking: called from background work. Looks the event up in the school's calendar.
     */
    public CalendarEvent findCalendarEventById(int id) {
        try {
            Integer schoolId = new DaoConfig().getValInt("school_id", getDb());
            // With lastUpdate null no last_update is sent, and the reply may come from the cache
            // when the server is unreachable.
            Reply<ArrayList<CalendarEvent>> reply = getApi().getSchoolCalendar(String.valueOf(schoolId),
                    AppDefinition.getInstance().getLanguage().getCode(), null, false);
            if (reply != null && reply.getStatus() && reply.mData != null) {
                for (CalendarEvent event : reply.mData) {
                    // The null check comes first because == with an int unboxes event.id.
                    if (event.id != null && event.id == id) {
                        return event;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("findCalendarEventById", e);
        }
        // null covers any failure as well as no match.
        return null;
    }

    /**
     * Used by screens that take one Parcelable: shown with animation and pushed, never made root.
     */
    private void showWith(int id, String key, Parcelable value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, value);
        showFragment(id, true, bundle, false);
    }

    /**
     * Top-level screens sit straight on Home, so back from any of them returns there.
     */
    @Override
    public void onMenuItemClicked(MenuItem menuItem) {
        // Example: with Home, Menu and News on screen, tapping Calendar pops both entries back to
        // the root and then pushes the calendar list, leaving one entry.
        int id;
        switch (menuItem) {
            case CALENDAR: id = Fragments.FRAGMENT_CALENDAR_LIST; break;
            case NEWS: id = Fragments.FRAGMENT_NEWS; break;
            case IMAGE_GALLERY: id = Fragments.FRAGMENT_IMAGE_GALLERY; break;
            case VIDEO: id = Fragments.FRAGMENT_VIDEO; break;
            case CONTACT: id = Fragments.FRAGMENT_CONTACTS; break;
            case MY_CHILD: id = Fragments.FRAGMENT_MY_CHILDREN; break;
            case ABSENCE_REPORT: id = Fragments.FRAGMENT_ABSENCE_REPORT; break;
            case SHOP: id = Fragments.FRAGMENT_SHOP; break;
            case MESSAGES: id = Fragments.FRAGMENT_MESSAGES; break;
            case CONSENT: id = Fragments.FRAGMENT_CONSENT; break;
            case DOCUMENTS: id = Fragments.FRAGMENT_DOCUMENTS; break;
            case DONATE: id = Fragments.FRAGMENT_DONATE; break;
            case VOLUNTEER: id = Fragments.FRAGMENT_VOLUNTEER; break;
            case USEFUL_LINKS: id = Fragments.FRAGMENT_USEFUL_LINKS; break;
            case LOCAL_CHILDCARE: id = Fragments.FRAGMENT_LOCAL_CHILDCARE; break;
            case SETTINGS: id = Fragments.FRAGMENT_SETTINGS; break;
            case ABOUT: id = Fragments.FRAGMENT_ABOUT; break;
            // Any other item, Home included, ends on the root screen.
            default: id = Fragments.FRAGMENT_HOME;
        }
        // Clearing the whole stack reveals the root screen.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Home is the root, so it is only revealed, never pushed a second time.
        if (id != Fragments.FRAGMENT_HOME) {
            showFragment(id, true, null, false);
        }
        // Web pages (donate, volunteer) do not report themselves.
        updateUI(id);
    }

    public void onHomePageKeyDatesClicked() {
        Bundle bundle = new Bundle();
        bundle.putString(CalendarEventListFragment.BUNDLE_ACTIVE_TAB_NAME,
                AppDefinition.getInstance().getCurrentTranslation().getKeyDates());
        showFragment(Fragments.FRAGMENT_CALENDAR_LIST, true, bundle, false);
    }

    public void onHomePageInformationButtonClicked(News news) {
        showWith(Fragments.FRAGMENT_HOME_INFORMATION, NewsDetailContentFragment.BUNDLE_NEWS, news);
    }

    public void onNewsClicked(News news, List<News> list, Category category, boolean fromPush) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(NewsDetailFragment.BUNDLE_NEWS, news);
        // The list is turned into the Parcelable array a Bundle can hold and travels with the
        // chosen item.
        bundle.putParcelableArray(NewsDetailFragment.BUNDLE_NEWS_LIST, Convert.toArrayNews(list));
        bundle.putParcelable(NewsDetailFragment.BUNDLE_CATEGORY, category);
        showFragment(Fragments.FRAGMENT_NEWS_DETAIL, true, bundle, false);
    }

    public void onVideoClicked(Video video, List<Video> list, Category category, boolean fromPush) {
        // Videos play in their own activity, so the back stack is left as it is; the link is
        // passed as both the play and the share URL.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.ARG_VIDEO_URL, video.link);
        intent.putExtra(VideoPlayerActivity.ARG_THUMB_URL, video.thumbnail);
        intent.putExtra(VideoPlayerActivity.ARG_TITLE, video.title);
        intent.putExtra(VideoPlayerActivity.ARG_SHARE_URL, video.link);
        intent.putExtra(VideoPlayerActivity.ARG_ID, video.video_id);
        startActivity(intent);
    }

    public void onCalendarEventClicked(CalendarEvent event, boolean fromPush) {
        showWith(Fragments.FRAGMENT_CALENDAR_DETAIL_CONTENT, CalendarEventDetailContentFragment.BUNDLE_CALENDAR_EVENT, event);
    }

    public void onConsentClicked(ConsentItem consent, boolean fromPush) {
        showWith(Fragments.FRAGMENT_CONSENT_DETAIL, ConsentDetailFragment.BUNDLE_CONSENT, consent);
    }

    @Override
    public void onConsentClicked(ConsentItem consent) {
        // Listener form without the push flag; passes false.
        onConsentClicked(consent, false);
    }

    public void onFeedbackClicked(SchoolContacts contacts) {
        showWith(Fragments.FRAGMENT_CONTACTS_FEEDBACK, ContactsFeedbackFragment.BUNDLE_SCHOOL_CONTACTS, contacts);
    }

    public void onStaffContactClicked(List<Person> persons) {
        Bundle bundle = new Bundle();
        // The persons go as a Parcelable array, the form a Bundle can hold.
        bundle.putParcelableArray(ContactsStaffFragment.BUNDLE_PERSONS, Convert.toArrayExtPerson(persons));
        showFragment(Fragments.FRAGMENT_CONTACTS_STAFF, true, bundle, false);
    }

    public void onContactsStaffPersonClicked(Person person) {
        showWith(Fragments.FRAGMENT_CONTACTS_STAFF_DETAIL, ContactsStaffDetail.BUNDLE_PERSON, person);
    }

    @Override
    public void onGalleryAlbumClicked(GalleryAlbum gallery) {
        showWith(Fragments.FRAGMENT_IMAGE_GALLERY_DETAIL, GalleryDetailFragment.BUNDLE_GALLERY, gallery);
    }

    @Override
    public void onNotificationGroupsClicked() {
        showFragment(Fragments.FRAGMENT_SETTINGS_NOTIF_GROUPS, true, null, false);
    }

    @Override
    public void onMessageClicked(PushMessageExt message) {
        // A tapped message goes through the same opener as a tapped push; it works because the
        // Messages screen is the one shown.
        openMessageTarget(message);
    }

    /**
     * Opens what a message points to with the routines of the Messages screen, which must be the
     * one shown.
     */
    private void openMessageTarget(PushMessageExt message) {
        FragmentExt f = getCurrentFragment();
        // On any other screen this returns without a word, and the push target is lost, since
        // onResumeFragments clears it anyway.
        if (!(f instanceof MessagesFragment)) {
            return;
        }
        MessagesFragment messages = (MessagesFragment) f;
        // String.valueOf turns a null target into "null", so the switch below does not throw and
        // no case matches.
        String target = String.valueOf(message.target);
        // Only the four targets that open a single item carry an id; notification-prefs, video and
        // unknown targets give null and skip the check.
        Integer id = "document".equals(target) ? message.document_id
                : "consent".equals(target) ? message.consent_id
                : "news-item".equals(target) ? message.news_item_id
                : "calendar-event".equals(target) ? message.calendar_event_id : null;
        // Example: a push with target "consent" and no consent_id extra gets 0 from toId and shows
        // this warning instead of opening anything.
        if (id != null && id == 0) {
            Utils.showMessageDialog(this, "Item not found.", R.string.warning, null);
            return;
        }
        // An unknown target matches no case, so nothing is opened.
        switch (target) {
            case "document": messages.showDocument(message); break;
            case "consent": messages.showConsent(message); break;
            case "news-item": messages.showNews(message); break;
            case "calendar-event": messages.showCalendar(message); break;
            case "notification-prefs": messages.showNotificationGroups(message); break;
            case "video": messages.showVideo(message); break;
        }
    }
}
