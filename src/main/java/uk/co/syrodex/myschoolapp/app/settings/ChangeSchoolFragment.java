/*
 * Lists the schools stored in the local database, sorted by name, and lets the user pick one or
 * remove one. Picking a school starts LoginActivity with change-school extras. Removing a school
 * calls the API, rebuilds the list from the User it returns, then replaces the school table in the
 * database. The list lives in the schools field, which is saved in the instance state and is
 * loaded from the database in onResume only while it is still null. After loading, the field and
 * the adapter hold the same list object, which removal clears and refills in place.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.LoginActivity;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.models.User;
import uk.co.syrodex.myschoolapp.app.models.UserSchool;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class ChangeSchoolFragment extends FragmentExt3 {

    private static final String TAG = ChangeSchoolFragment.class.getSimpleName();

    private static final String BUNDLE_SCHOOLS = "schools";


    /**
     * Both callbacks receive the row's root view, which is then resolved to a School through the
     * adapter position.
     */
    interface SchoolActionListener {
        void onSchoolSelected(View view);
        void onSchoolDeleted(View view);
    }


    private RecyclerView recyclerView;
    private ChangeSchoolAdapter adapter;
    /**
     * A null value means "not loaded yet"; onResume loads the list only in that state.
     */
    private List<School> schools = null;

    public ChangeSchoolFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @return A new instance of fragment ChangeSchoolFragment.
     */
    public static ChangeSchoolFragment newInstance(Bundle bundle) {
        ChangeSchoolFragment fragment = new ChangeSchoolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If nothing was loaded, null is stored, the restored value is null, and onResume loads
        // the list again.
        outState.putParcelableArrayList(BUNDLE_SCHOOLS, (ArrayList) schools);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            schools = savedInstanceState.getParcelableArrayList(BUNDLE_SCHOOLS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_change_school, container, false);

        // Get the view components
        recyclerView = rootView.findViewById(R.id.settings_change_school_list);

        // Setup the list
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Gives the adapter an empty list until data arrives, so getItemCount never sees null.
        adapter = new ChangeSchoolAdapter(schools == null ? new ArrayList<>() : schools, new SchoolActionListener() {
            @Override
            public void onSchoolSelected(View view) {
                // A row with no adapter position gives -1, which the adapter clamps to the first
                // school.
                School school = adapter.getSchool(recyclerView.getChildAdapterPosition(view));
                if (school != null) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    // LoginActivity receives the change flag and the chosen school id as extras.
                    intent.putExtra("change_school_flag", true);
                    intent.putExtra("change_school_id", school.school_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onSchoolDeleted(View view) {
                School school = adapter.getSchool(recyclerView.getChildAdapterPosition(view));
                if (school != null) {
                    removeSchool(school.school_id);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Update activity's UI
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_SETTINGS_CHANGE_SCHOOL);

        // After a restore or an earlier load the list is reused, so the database is not read again
        // on every resume.
        if (schools == null) {
            showProgress(true);

            new AsyncTask<Void, Void, List<School>>() {
                @Override
                protected List<School> doInBackground(Void... voids) {
                    // The database read and the sort run on a pool thread; only onPostExecute
                    // touches the views.
                    List<SchoolEntity> schoolEntities = AppDefinition.getDaoSession().getSchoolEntityDao().loadAll();
                    List<School> schools = new ArrayList<>();
                    for (SchoolEntity entity : schoolEntities) {
                        School school = new School();
                        school.school_id = (int) entity.getSchoolId();
                        school.school_name = entity.getSchoolName();
                        schools.add(school);
                    }

                    // The sort ignores case, so "abbey" comes before "Birch"; a school with a null
                    // name would throw here.
                    Collections.sort(schools,
                            (school1, school2) -> school1.school_name.compareToIgnoreCase(school2.school_name));

                    return schools;
                }

                @Override
                protected void onPostExecute(List<School> results) {
                    // The same list becomes both the field and the adapter's data, which is why
                    // removeSchool can refill it in place.
                    schools = results;
                    adapter.setItems(results);
                    adapter.notifyDataSetChanged();

                    showProgress(false);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Shows progress, asks the API to remove the school for the user id stored in config, then
     * updates the list and the database from the returned User.
     */
    private void removeSchool(final int schoolId) {
        showProgress(true);

        Tasks.executeInBackground(getContext(), () -> {
			Integer userId = getConfigValI("user_id");
			return getApi(getContext()).removeSchool(String.valueOf(userId), String.valueOf(schoolId));
		}, new Completion<Reply>() {
			@Override
			public void onSuccess(Context context, Reply reply) {
				// When the completion receives a null context, nothing on screen is changed.
				if (context != null) {
					showProgress(false);
					if (reply != null) {
						// Success needs both a true status and a payload, and the payload is cast
						// to User; otherwise the reply's own error message is shown.
						if (reply.getStatus() && reply.mData != null) {
							User user = (User) reply.mData;
							// update list items
							schools.clear();
							// The rebuilt list keeps the order in which the server returned the
							// schools and is not sorted again.
							for (UserSchool userSchool : user.schools) {
								School school = new School();
								school.school_id = userSchool.getSchool().getSchool_id();
								school.school_name = userSchool.getSchool().getSchool_name();
								school.translation_flag = userSchool.getSchool().getTranslation_flag();
								school.has_entry_password = userSchool.getSchool().getHas_entry_password();
								school.facebook_link = userSchool.getSchool().getFacebook_link();
								school.website = userSchool.getSchool().getWebsite();
								school.twitter_link = userSchool.getSchool().getTwitter_link();
								schools.add(school);
							}
							adapter.setItems(schools);
							adapter.notifyDataSetChanged();

							// update local database
							updateLocalSchoolList(user.getAllSchools());
						} else {
							DialogUtils.showDialog(context, translation.getErrorAlert(), reply.mErrorMessage, translation.getOk(), null);
						}
					} else {
						// A missing reply goes through the error path with a null exception, so it
						// shows the dialog without logging.
						onError(context, null);
					}
				}
			}
			@Override
			public void onError(Context context, Exception e) {
				if (e != null) {
					Log.e(TAG, "Cannot remove a school", e);
				}
				if (context != null) {
					showProgress(false);
					DialogUtils.showDialog(context, translation.getErrorAlert(),
							translation.getErrorAlertMessage(), translation.getOk(), null);
				}
			}
		}, AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Deletes every stored school and inserts the given ones inside a single transaction, so a
     * failure during an insert ends the transaction without marking it successful. No completion
     * is given, so the result and any error are not reported back to the screen.
     */
    private void updateLocalSchoolList(final SchoolBrief[] schools) {
        Tasks.executeInBackground(getContext(), () -> {
			final SchoolEntityDao dao = AppDefinition.getDaoSession().getSchoolEntityDao();
			try {
				dao.getDatabase().beginTransaction();
				dao.deleteAll();

				for (SchoolBrief school : schools) {
					// A null school_id would throw at intValue and end the transaction without it
					// being marked successful.
					dao.insert(new SchoolEntity(school.school_id.intValue(), school.school_name));
				}
				dao.getDatabase().setTransactionSuccessful();
			} finally {
				dao.getDatabase().endTransaction();
			}
			return null;
		}, null, AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
