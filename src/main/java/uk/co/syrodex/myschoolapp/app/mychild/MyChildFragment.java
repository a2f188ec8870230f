/*
 * Shows one child's profile and attendance, and lets the user reload it from the server.
 * onCreateView reads the child parcelled under the "data" argument and fills the labels and the
 * pie chart. The refresh button calls refreshData, which fetches every child for the stored user
 * and school on a background task. It then passes the entry whose id matches the shown child to
 * updateUI, which redraws the same views. rootView and mChild are shared between these steps, so
 * updateUI is only usable once onCreateView has run.
 */
package uk.co.syrodex.myschoolapp.app.mychild;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;

/**
 * A fragment showing a single child's profile and attendance chart.
 */
public class MyChildFragment extends FragmentExt3 {

    /**
     * Child being displayed; set from the fragment arguments and replaced by updateUI after a
     * successful refresh, whose id match depends on it.
     */
    public MyChild mChild;
    /**
     * Inflated layout kept so that updateUI can look up and rewrite the same views later.
     */
    public ViewGroup rootView;

    /**
     * The bundle should hold a MyChild parcelable under the key "data", as onCreateView reads it.
     */
    public static MyChildFragment newInstance(Bundle data) {

        MyChildFragment fragment = new MyChildFragment();
        fragment.setArguments(data);

        return fragment;
    }

    /**
     * Builds the view straight from mChild; its fields are dereferenced without a null check, so
     * the "data" argument must be present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();

        if (arguments != null) {
            if(arguments.containsKey("data")) {
                mChild = arguments.getParcelable("data");
            }
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_child, container, false);

        TextView name = (TextView) rootView.findViewById(R.id.mychild_name);
        // Names are joined with one space; a null forename or surname appears as the text "null".
        name.setText(mChild.forename + " " + mChild.surname);

        // The year row is hidden, not left blank, when the value is null or empty.
        if(!TextUtils.isEmpty(mChild.current_nc_year)) {
            Spanned year = Html.fromHtml(String.format("<b>%s</b> : %s", translation.getYear(), mChild.current_nc_year));
            ((TextView) rootView.findViewById(R.id.mychild_year)).setText(year);
            rootView.findViewById(R.id.mychild_year).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.mychild_year).setVisibility(View.GONE);
        }
        // Only the first class is shown, giving both the class name and its teachers string; with
        // no classes both rows are hidden.
        if(mChild.classes != null && mChild.classes.size() > 0) {
            Spanned clazz = Html.fromHtml(String.format("<b>%s</b> : %s", translation.getClazz(), mChild.classes.get(0).name));
            ((TextView) rootView.findViewById(R.id.mychild_class)).setText(clazz);
            Spanned teacher = Html.fromHtml(String.format("<b>%s</b> : %s", translation.getTeacher(), mChild.classes.get(0).teachers));
            ((TextView) rootView.findViewById(R.id.mychild_teacher)).setText(teacher);

            rootView.findViewById(R.id.mychild_class).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mychild_teacher).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.mychild_class).setVisibility(View.GONE);
            rootView.findViewById(R.id.mychild_teacher).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.mychild_attendance)).setText(translation.getAttendance());
        // A missing attendance summary is shown as counts of 0, as the chart below shows no data.
        Spanned present = Html.fromHtml(String.format("%s : %d", "Attended", mChild.attendance_summary != null ? mChild.attendance_summary.present : 0));
        ((TextView) rootView.findViewById(R.id.mychild_attended)).setText(present);
        Spanned authorised = Html.fromHtml(String.format("%s : %d", "Authorised", mChild.attendance_summary != null ? mChild.attendance_summary.authorised_absences : 0));
        ((TextView) rootView.findViewById(R.id.mychild_authorized)).setText(authorised);
        Spanned unauthorised = Html.fromHtml(String.format("%s : %d", "Unauthorised", mChild.attendance_summary != null ? mChild.attendance_summary.unauthorized_absences : 0));
        ((TextView) rootView.findViewById(R.id.mychild_unauthorized)).setText(unauthorised);
        Spanned latereg = Html.fromHtml(String.format("%s : %d", "Late After Registration", mChild.attendance_summary != null ? mChild.attendance_summary.late_after_registration : 0));
        ((TextView) rootView.findViewById(R.id.mychild_late_after)).setText(latereg);

        // Counts the list entries, treating a null list as 0.
        Spanned achievment = Html.fromHtml(String.format("%s : %d", "Achievments", mChild.achievements != null ? mChild.achievements.size() : 0));
        ((TextView) rootView.findViewById(R.id.achievments)).setText(achievment);
        Spanned behaviour = Html.fromHtml(String.format("%s : %d", "Behaviour", mChild.behaviours != null ? mChild.behaviours.size() : 0));
        ((TextView) rootView.findViewById(R.id.behaviour)).setText(behaviour);

        // The last-updated time is formatted by the toolkit helper and shown without a label.
        Spanned updated = Html.fromHtml(String.format("%s", Utils.formatDateTimeExt(mChild.updated_at)));
        ((TextView) rootView.findViewById(R.id.updated)).setText(updated);

        // Manual refresh; the result reaches the screen through updateUI, not through this method.
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // Chart is static: no legend, description, labels, values, touch or highlight, only three
        // coloured slices and the present percentage in the centre.
        final PieChart pieChart = (PieChart) rootView.findViewById(R.id.chart);

        // configure pie chart
        pieChart.getDescription().setEnabled(false);

        pieChart.setDrawCenterText(true);

        pieChart.getLegend().setEnabled(false);

        pieChart.setCenterTextSize(18f);

        // x, y and z are the authorised, unauthorised and present shares in percent;
        // late-after-registration is not part of the total.
        float x, y, z;
        List<PieEntry> pieEntries = new ArrayList<>();
        // A zero total is routed to the else branch, which avoids dividing by zero.
        if (mChild.attendance_summary != null && (mChild.attendance_summary.authorised_absences + mChild.attendance_summary.unauthorized_absences + mChild.attendance_summary.present) > 0 ) {
            // total is a float, so each division below is done in floating point; for example
            // authorised 2, unauthorised 1 and present 17 give total 20, so x = 10, y = 5 and z =
            // 85.
            float total = mChild.attendance_summary.authorised_absences + mChild.attendance_summary.unauthorized_absences + mChild.attendance_summary.present;
            x = mChild.attendance_summary.authorised_absences / total * 100f;
            y = mChild.attendance_summary.unauthorized_absences / total * 100f;
            z = mChild.attendance_summary.present / total * 100f;
        }
        else {
            // With no summary or all zero counts the chart shows one full slice in the present
            // colour and "100%" in the centre.
            x = y = 0f;
            z = 100f;
        }
        // Rounds to a whole percent, so 85.4 shows as "85%" and 85.5 as "86%".
        pieChart.setCenterText(String.format("%.0f%%", z));

        // Entry order sets the colour mapping below: first authorised, then unauthorised, then
        // present.
        pieEntries.add(new PieEntry(x, ""));
        pieEntries.add(new PieEntry(y, ""));
        pieEntries.add(new PieEntry(z, ""));



        PieDataSet dataSet = new PieDataSet(pieEntries, "");

        // Colours are assigned to the entries in list order.
        dataSet.setColors(Color.parseColor("#E9AA34"),
                          Color.parseColor("#B74C4F"),
                          Color.parseColor("#ACC5AF"));

        PieData data = new PieData(dataSet);
        data.setHighlightEnabled(false);
        data.setDrawValues(false);

        pieChart.setData(data);
        pieChart.setUsePercentValues(true);
        pieChart.setTouchEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setDrawMarkers(false);
        pieChart.setDrawMarkerViews(false);
        // Clears any highlighted slice before redrawing.
        pieChart.highlightValue(null);
        // Forces the chart to redraw with the new data.
        pieChart.invalidate();

        return rootView;
    }

    /**
     * Redraws every view for a refreshed child and keeps it in mChild. It assumes onCreateView has
     * already set rootView.
     */
    public void updateUI(MyChild child) {
        // Stored so that a later refresh matches against the new child's id.
        mChild = child;
        TextView name = (TextView) rootView.findViewById(R.id.mychild_name);
        name.setText(child.forename + " " + child.surname);

        if(!TextUtils.isEmpty(child.current_nc_year)) {
            Spanned year = Html.fromHtml(String.format("<b>%s</b> : %s", translation.getYear(), child.current_nc_year));
            ((TextView) rootView.findViewById(R.id.mychild_year)).setText(year);
            rootView.findViewById(R.id.mychild_year).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.mychild_year).setVisibility(View.GONE);
        }
        if(child.classes != null && child.classes.size() > 0) {
            Spanned clazz = Html.fromHtml(String.format("<b>%s</b> : %s", translation.getClazz(), child.classes.get(0).name));
            ((TextView) rootView.findViewById(R.id.mychild_class)).setText(clazz);
            Spanned teacher = Html.fromHtml(String.format("<b>%s</b> : %s", translation.getTeacher(), child.classes.get(0).teachers));
            ((TextView) rootView.findViewById(R.id.mychild_teacher)).setText(teacher);

            rootView.findViewById(R.id.mychild_class).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mychild_teacher).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.mychild_class).setVisibility(View.GONE);
            rootView.findViewById(R.id.mychild_teacher).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.mychild_attendance)).setText(translation.getAttendance());
        Spanned present = Html.fromHtml(String.format("%s : %d", "Attended", child.attendance_summary != null ? child.attendance_summary.present : 0));
        ((TextView) rootView.findViewById(R.id.mychild_attended)).setText(present);
        Spanned authorised = Html.fromHtml(String.format("%s : %d", "Authorised", child.attendance_summary != null ? child.attendance_summary.authorised_absences : 0));
        ((TextView) rootView.findViewById(R.id.mychild_authorized)).setText(authorised);
        Spanned unauthorised = Html.fromHtml(String.format("%s : %d", "Unauthorised", child.attendance_summary != null ? child.attendance_summary.unauthorized_absences : 0));
        ((TextView) rootView.findViewById(R.id.mychild_unauthorized)).setText(unauthorised);
        Spanned latereg = Html.fromHtml(String.format("%s : %d", "Late After Registration", child.attendance_summary != null ? child.attendance_summary.late_after_registration : 0));
        ((TextView) rootView.findViewById(R.id.mychild_late_after)).setText(latereg);

        Spanned achievment = Html.fromHtml(String.format("%s : %d", "Achievments", child.achievements != null ? child.achievements.size() : 0));
        ((TextView) rootView.findViewById(R.id.achievments)).setText(achievment);
        Spanned behaviour = Html.fromHtml(String.format("%s : %d", "Behaviour", child.behaviours != null ? child.behaviours.size() : 0));
        ((TextView) rootView.findViewById(R.id.behaviour)).setText(behaviour);

        Spanned updated = Html.fromHtml(String.format("%s", Utils.formatDateTimeExt(child.updated_at)));
        ((TextView) rootView.findViewById(R.id.updated)).setText(updated);

        // The chart is rebuilt in full from the new summary with the same rules as in
        // onCreateView, so the two blocks have to stay in step.
        final PieChart pieChart = (PieChart) rootView.findViewById(R.id.chart);

        // configure pie chart
        pieChart.getDescription().setEnabled(false);

        pieChart.setDrawCenterText(true);

        pieChart.getLegend().setEnabled(false);

        pieChart.setCenterTextSize(18f);

        float x, y, z;
        List<PieEntry> pieEntries = new ArrayList<>();
        // Same zero-total guard and percentage math as in onCreateView.
        if (child.attendance_summary != null && (child.attendance_summary.authorised_absences + child.attendance_summary.unauthorized_absences + child.attendance_summary.present) > 0 ) {
            float total = child.attendance_summary.authorised_absences + child.attendance_summary.unauthorized_absences + child.attendance_summary.present;
            x = child.attendance_summary.authorised_absences / total * 100f;
            y = child.attendance_summary.unauthorized_absences / total * 100f;
            z = child.attendance_summary.present / total * 100f;
        }
        else {
            x = y = 0f;
            z = 100f;
        }
        pieChart.setCenterText(String.format("%.0f%%", z));

        pieEntries.add(new PieEntry(x, ""));
        pieEntries.add(new PieEntry(y, ""));
        pieEntries.add(new PieEntry(z, ""));



        PieDataSet dataSet = new PieDataSet(pieEntries, "");

        dataSet.setColors(Color.parseColor("#E9AA34"),
                          Color.parseColor("#B74C4F"),
                          Color.parseColor("#ACC5AF"));

        PieData data = new PieData(dataSet);
        data.setHighlightEnabled(false);
        data.setDrawValues(false);

        pieChart.setData(data);
        pieChart.setUsePercentValues(true);
        pieChart.setTouchEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setDrawMarkers(false);
        pieChart.setDrawMarkerViews(false);
        pieChart.highlightValue(null);
        pieChart.invalidate();
    }

    /**
     * Reports this screen to the host; the cast assumes the host is MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_MY_CHILD);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    // Reloads the children from the server and refreshes the one shown here
    public void refreshData() {

        // The progress indicator is shown here and hidden in both onSuccess and onError.
        showProgress(true);
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Reply>() {
            @Override
            public Reply doInBackground() throws Exception {
                // Runs off the main thread: reads the stored user and school ids from the local
                // config database and calls the API with them.
                DaoConfig config = new DaoConfig();
                SQLiteDatabase db = getDb();
                int user_id = config.getValInt("user_id", db);
                int school_id = config.getValInt("school_id", db);
                AppDefinition.getInstance().getLanguage().getCode();
                return AppDefinition.getInstance().getApi().getMyChild(user_id, school_id);

            }
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                showProgress(false);
                // The reply data is cast unchecked to a list of children; a null list leaves the
                // screen unchanged.
                List<MyChild> children = (List<MyChild>) reply.mData;

                if(children != null) {
                    for (MyChild child : children) {
                        // Only the child with the same id as the one shown is used; if none
                        // matches nothing is redrawn, and if several match each is drawn in turn,
                        // so the last one stays.
                        if (child.id == mChild.id) {
                            updateUI(child);
                        }
                    }
                }

            }

            @Override
            public void onError(Context context, Exception e) {
                // On failure the progress indicator is hidden and the current data stays on
                // screen.
                showProgress(false);
            }
        });
    }
}
