/*
 * Shows one calendar event on a page. The page has the time, title and description, an optional
 * map with a marker, an optional web-link button, and a button that copies the event into the
 * user's device calendar. On first creation the event comes from the fragment arguments, and after
 * that from saved state; onCreateView wires every view from it. Adding to the calendar first
 * checks WRITE_CALENDAR. If it is already granted, the event is inserted at once; otherwise a
 * request is made and onRequestPermissionsResult finishes the insert. Each time the page resumes,
 * a view-tracking event is sent in the background.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Event;
import uk.co.syrodex.myschoolapp.app.ui.WebviewActivity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;
import uk.co.syrodex.myschoolapp.app.util.Utils;

public class CalendarEventDetailContentFragment extends FragmentExt3
{
    /**
     * The same key is used for the fragment arguments and for the saved instance state.
     */
    public static final String BUNDLE_CALENDAR_EVENT = "calendar_event";

    private static final String TAG = CalendarEventDetailContentFragment.class.getSimpleName();

    /**
     * The bundle should hold the event under BUNDLE_CALENDAR_EVENT, which is how
     * CalendarEventDetailPagerAdapter builds it.
     */
    public static CalendarEventDetailContentFragment newInstance(Bundle bundle)
    {
        CalendarEventDetailContentFragment fragment = new CalendarEventDetailContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CalendarEvent calendarEvent;
    private ViewGroup rootView;
    /**
     * This request code is matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_CALENDAR = 1001;

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the event lets onCreate restore it without relying on the arguments.
        outState.putParcelable(BUNDLE_CALENDAR_EVENT, calendarEvent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments. If both are missing, calendarEvent stays
        // null and onCreateView leaves the event views empty.
        if (savedInstanceState != null) {
            calendarEvent = savedInstanceState.getParcelable(BUNDLE_CALENDAR_EVENT);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                calendarEvent = bundle.getParcelable(BUNDLE_CALENDAR_EVENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_detail_content, container, false);
        ((TextView) rootView.findViewById(R.id.calendar_detail_add_text)).setText(translation.getAddToCalendar());
        ((TextView) rootView.findViewById(R.id.calendar_detail_open_in_map_text)).setText(translation.getOpenInMaps());
        ((TextView) rootView.findViewById(R.id.calendar_detail_open_in_web_text)).setText(translation.getOpen_web_link());

        if (calendarEvent != null)
        {
            String packageName = getActivity().getApplicationContext().getPackageName();
            // Only the one package named here shows a time formatted by Utils.formatDateTR. Every
            // other package shows the raw time string.
            if (!TextUtils.isEmpty(packageName) && packageName.equals("uk.co.syrodex.hisar.app"))
            {
                String formattedTime = Utils.formatDateTR(calendarEvent);
                ((TextView) rootView.findViewById(R.id.calendar_event_detail_time)).setText(formattedTime);
            }
            else
            {
                ((TextView) rootView.findViewById(R.id.calendar_event_detail_time)).setText(calendarEvent.time);
            }

            ((TextView) rootView.findViewById(R.id.calendar_event_detail_title)).setText(calendarEvent.description);
            ((TextView) rootView.findViewById(R.id.calendar_event_detail_description)).setText(calendarEvent.detail);

            // Boolean.TRUE.equals treats a null maplink as false, so the map and its button are
            // hidden when the flag is missing.
            if (Boolean.TRUE.equals(calendarEvent.maplink)) {
                setupMap();
                rootView.findViewById(R.id.calendar_detail_open_in_map).setOnClickListener(v ->
                {
                    // When openGoogleMaps returns false, the user sees a warning that maps is not
                    // installed.
                    if (!ShareUtils.openGoogleMaps(calendarEvent.location_lat, calendarEvent.location_long, true,
                            calendarEvent.description, getContext()))
                    {
                        DialogUtils.showDialog(getContext(), R.string.dialog_warning, R.string.google_maps_not_installed);
                    }
                });
            } else {
                rootView.findViewById(R.id.google_map).setVisibility(View.GONE);
                rootView.findViewById(R.id.calendar_detail_open_in_map).setVisibility(View.GONE);
            }

            // The click first goes through the permission check. The insert happens here only when
            // the permission was already granted; otherwise onRequestPermissionsResult does it
            // after the user answers.
            rootView.findViewById(R.id.calendar_detail_add).setOnClickListener(v -> {
                if (getWriteCalendarPermission())
                {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                    {
                        addCalendarEventToUserCalendar(calendarEvent);
                    }
                }
            });

            // The button is shown only when a web link exists. It opens the link in
            // WebviewActivity with no inline content.
            if (!TextUtils.isEmpty(calendarEvent.web_link)) {
                rootView.findViewById(R.id.calendar_detail_open_in_web).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.calendar_detail_open_in_web).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(calendarEvent.web_link)) {
                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                            intent.putExtra("webview_url", calendarEvent.web_link);
                            intent.putExtra("webview_content", (String) null);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.calendar_detail_open_in_web).setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((MainActivity)getActivity()).updateUI(Fragments.FRAGMENT_CALENDAR_DETAIL_CONTENT);

        // Events without an id are not tracked. A tracking event is sent on every resume,
        // including each return to this page.
        if (calendarEvent != null && calendarEvent.id != null)
        {
            Integer schoolId = getConfigValI("school_id");
            Integer userId = getConfigValI("user_id");
            sendEvent(Event.createViewCalendar(calendarEvent.id, schoolId, userId));
        }
    }

    /**
     * Runs the tracking call off the main thread. Success is ignored and a failure is only logged,
     * so tracking never changes what the page shows.
     */
    public void sendEvent(final Event ev)
    {
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>()
        {
            @Override
            public Reply doInBackground() throws Exception
            {
                return AppDefinition.getInstance().getApi().trackingEvent(ev);
            }
        }, new Completion<Reply>()
        {
            @Override
            public void onSuccess(Context context, Reply result)
            {
            }

            @Override
            public void onError(Context context, Exception e)
            {
                Logger.logError("sendEvent", e);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults)
    {
        // Only the first result is read, because just one permission is requested with this code.
        // A denial does nothing further.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_CALENDAR && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    addCalendarEventToUserCalendar(calendarEvent);
                }
            }
        }
    }

    /**
     * The layout must contain the map child fragment under R.id.google_map, or mapFragment is
     * null. Once the map is ready, it centres on the event position at zoom 14 and adds a titled
     * marker only when there is a description. Exceptions, including one from unboxing a null
     * coordinate, are logged instead of propagating.
     */
    private void setupMap()
    {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        mapFragment.getMapAsync((GoogleMap googleMap) -> {
            try {
                if (calendarEvent != null)
                {
                    LatLng position = new LatLng(calendarEvent.location_lat, calendarEvent.location_long);
                    if (!TextUtils.isEmpty(calendarEvent.description))
                    {
                        googleMap.addMarker(new MarkerOptions().position(position).title(calendarEvent.description));
                    }
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
                    googleMap.setOnMapLoadedCallback(() ->
                            Log.d(TAG, "Map loaded"));
                }
            }
            catch (Exception e) {
                Logger.logError("setupMap", e);
            }
        });
    }

    /**
     * Returns true only when WRITE_CALENDAR is already granted. Otherwise it either shows a dialog
     * whose OK button requests the permission or requests it directly, and then returns false. The
     * answer arrives in onRequestPermissionsResult.
     */
    private boolean getWriteCalendarPermission()
    {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR))
        {
            DialogUtils.createDialog(getContext(), getString(R.string.permission_request_title),
                    translation.getCalendarPermissionRejectedMessage(), translation.getOk(),
                    (dialog, which) -> requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSIONS_REQUEST_WRITE_CALENDAR), null, null)
                    .show();

            return false;
        }
        else
        {
            // This is the fragment's own requestPermissions, so the result is routed to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSIONS_REQUEST_WRITE_CALENDAR);

            return false;
        }
    }

    /**
     * These are the columns for checkCalendarEventExists, which only tests whether a matching row
     * exists.
     */
    private static final String[] CALENDAR_EVENT_PROJECTION = new String[] {
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND
    };

    /**
     * Falls back to the dd/MM/yyyy event date when there is no parsable start. If neither date
     * parses, the user is told and nothing is added.
     */
    private void addCalendarEventToUserCalendar(CalendarEvent calendarEvent)
    {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED)
        {
            // When the start falls back to the dd/MM/yyyy date, it is local midnight, so the
            // default end below becomes 01:00 the same day.
            Date startDate = calendarEvent.getStartDate() != null ? calendarEvent.getStartDate() : calendarEvent.getEventDate();
            Date endDate = calendarEvent.getEndDate() != null ? calendarEvent.getEndDate() : null;
            if (startDate == null)
            {
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                return;
            }
            if (endDate == null)
            {
                // no end date: default to one hour after the start
                Calendar c = Calendar.getInstance();
                c.setTime(startDate);
                // Calendar.add rolls past midnight, so a start at 23:30 gets an end of 00:30 on
                // the next day.
                c.add(Calendar.HOUR_OF_DAY, 1);
                endDate = c.getTime();
            }

            try {
                ContentResolver cr = getActivity().getContentResolver();
                ContentValues values = new ContentValues();

                // getUserCalendarId throws when no calendar allows contributions, and the catch
                // below turns that into the error dialog.
                values.put(CalendarContract.Events.CALENDAR_ID, getUserCalendarId(cr));
                // DTSTART and DTEND take epoch milliseconds.
                values.put(CalendarContract.Events.DTSTART, startDate.getTime());
                values.put(CalendarContract.Events.DTEND, endDate.getTime());
                values.put(CalendarContract.Events.ALL_DAY, calendarEvent.isAllDay ? 1 : 0);
                values.put(CalendarContract.Events.TITLE, calendarEvent.description);
                // Both zones use the device default, the same zone SimpleDateFormat parsed in, so
                // the stored wall-clock times match the event strings.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                values.put(CalendarContract.Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());

                // The returned row URI is not checked, so the success dialog appears whenever no
                // exception is thrown.
                cr.insert(CalendarContract.Events.CONTENT_URI, values);

                DialogUtils.showDialog(getContext(), translation.getSuccess(), translation.getCalendarSuccessMessage(), translation.getOk(), null);
            }
            catch (Exception e)
            {
                Log.e(TAG, "Unexpected error when adding calendar event", e);
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            }
        }
    }

    /**
     * The id of a calendar the user may add events to, the primary one first; throws when there is
     * none.
     */
    private long getUserCalendarId(ContentResolver cr)
    {
        // Keeps only calendars with at least contributor access and sorts primary calendars first,
        // so moveToFirst lands on a primary calendar when one exists.
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID },
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[] { String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) },
                CalendarContract.Calendars.IS_PRIMARY + " DESC");
        if (cursor == null)
        {
            throw new IllegalStateException("No calendar to add events to");
        }
        try
        {
            if (!cursor.moveToFirst())
            {
                throw new IllegalStateException("No calendar to add events to");
            }
            // Column 0 is _ID, the only column in the projection.
            return cursor.getLong(0);
        }
        finally
        {
            // Closing in finally releases the cursor on both the return path and the throw path.
            cursor.close();
        }
    }

    /**
     * Matches on the user's calendar, the title and the exact start and end milliseconds, and
     * ignores deleted rows. The cursor is always closed before the method returns.
     */
    private boolean checkCalendarEventExists(Date eventDate, Date endDate, String eventDescription) throws SecurityException
    {
        ContentResolver cr = getActivity().getContentResolver();

        // All values are passed as selection arguments rather than joined into the SQL. eventDate
        // and endDate must be non-null, and getUserCalendarId can throw here when no writable
        // calendar exists.
        Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, CALENDAR_EVENT_PROJECTION,
                CalendarContract.Events.CALENDAR_ID + " = ? AND "+ CalendarContract.Events.TITLE +" = ? AND "+ CalendarContract.Events.DTSTART +" = ? AND "+ CalendarContract.Events.DTEND +" = ? AND ("+ CalendarContract.Events.DELETED +" != 1)",
                new String[] { String.valueOf(getUserCalendarId(cr)), eventDescription, String.valueOf(eventDate.getTime()), String.valueOf(endDate.getTime())}, null);

        if (cursor != null)
        {
            try
            {
                return cursor.moveToFirst();
            }
            finally
            {
                cursor.close();
            }
        }
        return false;
    }
}
