package uk.co.syrodex.myschoolapp.app.home;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventListContentFragment;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.news.NewsImage;
import uk.co.syrodex.myschoolapp.app.news.NewsListContentFragment;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class HomeFragment extends FragmentExt3
{
    private static final String TAG = "HomeFragment";
    private School school;
    private static final String BUNDLE_SCHOOL = "school";
    private static final String BUNDLE_MESSAGES_LOADED = "messages_loaded";
    private boolean messagesLoaded = false;

    public HomeFragment()
    {
        // Required empty public constructor
    }

    /**
     * Arguments are passed straight through; the fragment reads its School from saved state or
     * from MainActivity rather than from these arguments.
     */
    public static HomeFragment newInstance(Bundle args)
    {
        HomeFragment fragment = new HomeFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment)
    {
        super.onAttachFragment(childFragment);

        // Child fragments can attach before onCreateView has run, so the School is taken from the
        // hosting MainActivity here if it was not restored from saved state.
        if (school == null)
        {
            if (getActivity() instanceof MainActivity)
            {
                school = ((MainActivity)getActivity()).getSchool();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restoring messagesLoaded along with the School keeps push messages from being fetched
        // again after the fragment is recreated.
        if (savedInstanceState != null)
        {
            school = savedInstanceState.getParcelable(BUNDLE_SCHOOL);
            messagesLoaded = savedInstanceState.getBoolean(BUNDLE_MESSAGES_LOADED);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The School is saved because onResume may have replaced it with a newer copy from the
        // server.
        outState.putParcelable(BUNDLE_SCHOOL, school);
        outState.putBoolean(BUNDLE_MESSAGES_LOADED, messagesLoaded);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // This cast assumes the host is MainActivity, unlike the instanceof checks used elsewhere
        // in this class.
        if (school == null)
        {
            school = ((MainActivity)getActivity()).getSchool();
        }

        TextView textView;
        // Load translated texts
        textView = (TextView) rootView.findViewById(R.id.home_whats_coming_up);
        textView.setText(translation.getCominUpText());

        textView = (TextView) rootView.findViewById(R.id.home_latest_news);
        textView.setText(translation.getLatestNewsText());

        final Button button = (Button) rootView.findViewById(R.id.home_top_my_child);
        button.setTextColor(school.getPrimaryTextColor());
        button.setBackgroundColor(school.getPrimaryColor());
        // When my child is not enabled, the button keeps its layout text and gets no click
        // handler.
        if (school.my_child_enabled)
        {
            button.setText(translation.getMyChildButton());
            button.setOnClickListener(v->selectMyChild());
        }

        final Button buttonKeyDates = (Button) rootView.findViewById(R.id.home_top_key_dates);
        buttonKeyDates.setText(translation.getKeyDatesButton());
        buttonKeyDates.setTextColor(school.getPrimaryTextColor());
        buttonKeyDates.setBackgroundColor(school.getPrimaryColor());
        buttonKeyDates.setOnClickListener(v->
                {
                    if (getActivity() instanceof MainActivity)
                    {
                        ((MainActivity)getActivity()).onHomePageKeyDatesClicked();
                    }
                }
        );

        final Button buttonInfo = (Button) rootView.findViewById(R.id.home_top_information);
        buttonInfo.setText(translation.getInformationButton());
        buttonInfo.setTextColor(school.getPrimaryTextColor());
        buttonInfo.setBackgroundColor(school.getPrimaryColor());
        // The Information page reuses the News detail screen by wrapping the school info in a News
        // object with a single image.
        buttonInfo.setOnClickListener(v->
                {
                    try
                    {
                        News news = new News();
                        news.description = school.info.description;
                        news.story = school.info.story;
                        news.story_formatted_html = school.info.story;
                        // Server text uses CRLF line breaks, which are turned into HTML breaks so
                        // the HTML view keeps the paragraphs; a lone \n is left as is.
                        news.story_formatted_html = news.story_formatted_html.replaceAll("\r\n", "<br />");
                        news.image_array = new ArrayList<NewsImage>();
                        NewsImage ni = new NewsImage();
                        ni.image = school.info.image;
                        ni.caption = "";
                        // This image has no server id, so a fixed placeholder id is used.
                        ni.id = 99999999L;
                        news.image_array.add(ni);

                        ((MainActivity)getActivity()).onHomePageInformationButtonClicked(news);
                    } catch (Exception e)
                    {
                        // Any failure, such as missing info fields, is only logged, so the tap
                        // does nothing.
                        Logger.logError("informationButton click", e);
                    }
                }
        );

        // Set background color of image frame
        final View frameLayout = rootView.findViewById(R.id.school_image_frame);
        frameLayout.setBackgroundColor(school.getPrimaryColor());

        // Load logo
        Glide.with(getContext())
                .load(getApi(getContext()).getResourceUrl(school.school_logo))
                .into((ImageView) rootView.findViewById(R.id.school_image));

        return rootView;
    }

    /**
     * Shows a PIN prompt and opens My Child only if the typed text equals the configured "pin"
     * value exactly.
     */
    public void selectMyChild()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(translation.getEnter_pin_access());

        final EditText input = new EditText(getContext());
        // Specify the type of input expected;
        input.setInputType(InputType.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);

        builder.setPositiveButton(translation.getDone(), (dialog, which) ->
        {
            String pin = getConfigValS("pin");
            // Comparing input against pin this way means a missing pin never matches.
            if (input.getText().toString().equals(pin))
            {
                // pin matches
                ((MainActivity)getActivity()).onMenuItemClicked(MenuItem.MY_CHILD);
            }
            else
            {
                DialogUtils.showDialog( getContext(),
                        translation.getErrorAlert(),
                        translation.getNoMatchPin(),
                        translation.getOk(), null);
            }
        });
        builder.setNegativeButton(translation.getCancel(), null);
        builder.create().show();
        // Focus is requested after show() so the field is ready for typing as soon as the dialog
        // appears.
        input.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).updateUI(Fragments.FRAGMENT_HOME);
        // Progress is shown before the load and always hidden at the end of onPostExecute, whether
        // the load succeeds or fails.
        showProgress(true);

        new AsyncTask<Void, Void, Reply>()
        {
            @Override
            protected Reply doInBackground(Void... params)
            {
                Reply result = null;
                Integer schoolId = getConfigValI("school_id");

                // load push messages (just quietly and update unread indicator)
                if (!messagesLoaded)
                {
                    loadMessagesQuietly();
                    messagesLoaded = true;
                }


                // load latest school info
                try
                {
                    String lang = AppDefinition.getInstance().getLanguage().getCode();
                    Reply replyInfo = AppDefinition.getInstance().getApi().getSchoolInfo(String.valueOf(school.school_id), lang, false);
                    // The School is replaced only on a successful reply with data; on failure the
                    // current School is kept.
                    if (replyInfo != null && replyInfo.getStatus() && replyInfo.mData != null)
                    {
                        // We got back info updatesd school object
                        school = (School)replyInfo.mData;

                        // Set new school details to activity
                        ((MainActivity)getActivity()).setSchool(school);
                    }
                } catch (Exception e)
                {
                    Log.e(TAG, "Cannot load school info", e);
                }

                // Load home data
                try
                {
                    // Home features are requested with the configured school_id, not the id of the
                    // School that was just refreshed.
                    result = getApi(getContext()).getHomeFeatures(String.valueOf(schoolId), AppDefinition.getInstance().getLanguage().getCode());
                } catch (Exception e)
                {
                    Log.e(TAG, "Error when loading Home features data", e);
                }

                return result;
            }

            @Override
            protected void onPostExecute(Reply result)
            {
                // The task can finish after the fragment is detached. Without an activity, nothing
                // is added and no dialog is shown.
                if (getActivity() != null)
                {
                    if (result != null && result.getStatus() && result.mData != null)
                    {
                        // Home features loaded
                        ArrayList<CalendarEvent> calendarEventList = new ArrayList<>();
                        ArrayList<News> tempNewsList = new ArrayList<>();

                        // The reply holds a mixed list. CalendarEvents and News are split into
                        // their own lists, and any other type is ignored.
                        for (Object object : (List) result.mData)
                        {
                            if (object instanceof CalendarEvent)
                            {
                                calendarEventList.add((CalendarEvent) object);
                            }
                            else if (object instanceof News)
                            {
                                tempNewsList.add((News) object);
                            }
                        }

                        // Populate Calendar event list - normal view without extra header
                        Bundle args = new Bundle();
                        // load_events is false because the events are passed in directly, so the
                        // child fragment should not fetch them again.
                        args.putBoolean("load_events", false);
                        args.putParcelableArray("event_list", Convert.toArrayExtCalendarEvent(calendarEventList));
                        CalendarEventListContentFragment calendarFragment = CalendarEventListContentFragment.newInstance(args);
                        // commitAllowingStateLoss is used because this callback can run after the
                        // host has saved its state, where a plain commit would throw.
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.home_calendar_fragment_container, calendarFragment, null).commitAllowingStateLoss();

                        // Populate news
                        Bundle args2 = new Bundle();
                        args2.putBoolean("show_divider", false); // Dont show dividers
                        args2.putBoolean("news_event", true);

                        // Set news items in application class
                        MSAApplication app = MSAApplication.getApplication(getActivity());
                        // The news items go through the application object, while the fragment
                        // gets an empty news_list. The list fragment is expected to read the
                        // shared latest news.
                        app.setLatestNews(tempNewsList);

                        // Pass an empty list
                        List<News> emptyNewsList = new ArrayList<>();
                        args2.putParcelableArrayList("news_list", new ArrayList<>(emptyNewsList));

                        NewsListContentFragment newsFragment = NewsListContentFragment.newInstance(args2);
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.home_news_fragment_container, newsFragment, null).commitAllowingStateLoss();
                    } else {
                        DialogUtils.showDialog( getContext(),
                                translation.getErrorAlert(),
                                translation.getErrorAlertMessage(),
                                translation.getOk(), null);
                    }
                }


                // Hide progress dialog
                showProgress(false);
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Fetches push messages, marks the ones already read, replaces the local copies and updates
     * the unread badge. All errors are only logged, and the exception itself is not passed to Log.
     */
    private void loadMessagesQuietly()
    {
        try
        {
            List<ReadMessage> readMessages = null;
            MSAStore msaStore = MSA2Database.get(getActivity())
                    .msa2Store();

            // Read ids come from the DAO session, while the messages are stored through the Room
            // store below.
            readMessages = AppDefinition.getDaoSession().getReadMessageDao().loadAll();

            // load push messages
            int schoolId = getConfigValI("school_id");
            int userId = getConfigValI("user_id");
            Reply result = getApi(getContext()).getPushMessagesExt(String.valueOf(schoolId), String.valueOf(userId), AppDefinition.getInstance().getLanguage().getCode(), /* forceReload*/ false);

            if (result != null && result.getStatus() && result.mData != null)
            {
                // Messages available
                List<PushMessageExt> messages = (List) result.mData;

                // Determine whether message has been read
                int readCount = 0;
                // Each message is checked against every read record. The break stops a message
                // from being counted twice if its id appears twice among read records. For
                // example, 10 messages with 3 matched ids gives an unread count of 7.
                for (PushMessageExt pm : messages)
                {
                    for (ReadMessage rm : readMessages)
                    {
                        if (pm.id.longValue() == rm.getId())
                        {
                            pm.read = true;
                            readCount++;
                            break;
                        }
                    }
                }

                // Store messages locally
                msaStore.deleteAllPushMessages();
                msaStore.insertPushMessages(messages);

                // Set unread messages
                if (getActivity() != null)
                {
                    ((MainActivity)getActivity()).setUnreadMessagesCount(messages.size() - readCount);
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "Cannot load push messages");
        }

    }


}
