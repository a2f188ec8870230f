/*
 * Collects a pupil's absence details in a form, checks the required fields, verifies the user by
 * fingerprint or PIN and then posts the report to the server. Submitting calls
 * submitAbsenceRequest, then authenticateAbsenceRequest, which opens either performFingerprintAuth
 * or performPinAuth, and a successful check in either one calls uploadAbsenceRequest. The two
 * Calendar fields only set where the date pickers open. The text the pickers write into the date
 * fields is what gets uploaded. After a successful upload the user confirms the message and the
 * screen goes back.
 */
package uk.co.syrodex.myschoolapp.app.absencereporting;

import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class AbsenceReportingFragment extends FragmentExt3 {
	// static
	private static final String TAG = "AbsenceReportingFragment";

	// Bundle Id's
	private static final String BUNDLE_ABSENCE_FIRST_DATE = "first_date";
	private static final String BUNDLE_ABSENCE_RETURN_DATE = "return_date";

	// views
	private ViewGroup rootView;
	/**
	 * Kept as fields so the picker callbacks can write the formatted date back into them.
	 */
	private TextView firstDateField;
	private TextView returnDateField;

	// data
	private Calendar absenceFirstDate;
	/**
	 * Only sets the date the picker opens on; the upload sends the date field text instead.
	 */
	private Calendar absenceReturnDate;
	/**
	 * Every date the user picks is printed with this pattern, so the server receives the dates as
	 * day/month/year strings.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Get instance of fragment.
	 * @param args The arguments Bundle.
	 * @return The AbsenceReportingFragment instance.
	 */
    public static AbsenceReportingFragment newInstance(Bundle args) {
		AbsenceReportingFragment f = new AbsenceReportingFragment();
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Only the picked Calendars are saved, so after recreation the pickers reopen on the chosen
	 * dates.
	 */
	@Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // save the screen contents
        out.putSerializable(BUNDLE_ABSENCE_FIRST_DATE, absenceFirstDate);
        out.putSerializable(BUNDLE_ABSENCE_RETURN_DATE, absenceReturnDate);
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore the screen contents
		if(savedInstanceState != null) {
			// Both values come back as separate objects here, whereas a fresh start shares one
			// Calendar between them.
			absenceFirstDate = (Calendar) savedInstanceState.getSerializable(BUNDLE_ABSENCE_FIRST_DATE);
			absenceReturnDate = (Calendar) savedInstanceState.getSerializable(BUNDLE_ABSENCE_RETURN_DATE);
		} else {
			// set default to today
			absenceReturnDate = absenceFirstDate = Calendar.getInstance();
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_absence_reporting, container, false);

		Button submit = rootView.findViewById(R.id.absence_submit);
		submit.setText(translation.getSend());
		submit.setOnClickListener(view -> submitAbsenceRequest());

		// setup UI hints from translations
		TextView field;
		((TextView) rootView.findViewById(R.id.absence_first_name)).setHint(translation.getFirstNameChild());
		((TextView) rootView.findViewById(R.id.absence_surname)).setHint(translation.getSurname());
		((TextView) rootView.findViewById(R.id.absence_reason)).setHint(translation.getReasonForAbsence());
		((TextView) rootView.findViewById(R.id.absence_class)).setHint(translation.getClazz());
		((TextView) rootView.findViewById(R.id.absence_year_group)).setHint(translation.getYearGroup());

		// event for first date
		field = firstDateField = rootView.findViewById(R.id.absence_first_date);
		field.setHint(translation.getFirstDateAbsence());
		// The picker opens on the current absenceFirstDate; on a fresh start both fields share the
		// same Calendar, so both pickers open on today.
		field.setOnClickListener(view -> {
			DatePickerDialog dpd = DatePickerDialog.newInstance(
					(view1, year, monthOfYear, dayOfMonth) -> {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based, as Calendar expects, so it is passed straight
						// through; the formatter prints it one-based, so month 0 appears as 01.
						// The time of day stays as when the Calendar was made.
						newDate.set(year, monthOfYear, dayOfMonth);
						absenceFirstDate = newDate;
						firstDateField.setText(dateFormatter.format(newDate.getTime()));
					},
					absenceFirstDate.get(Calendar.YEAR),
					absenceFirstDate.get(Calendar.MONTH),
					absenceFirstDate.get(Calendar.DAY_OF_MONTH)
			);
			// Each picker gets its own tag so the two dialogs are told apart in the fragment
			// manager.
			dpd.show(getFragmentManager(), "FirstDatePickerFragment");
		});

		// event for return date
		field = returnDateField = rootView.findViewById(R.id.absence_expected_return);
		field.setHint(translation.getDateOfReturn());
		field.setOnClickListener(view -> {
			DatePickerDialog dpd = DatePickerDialog.newInstance(
					(view1, year, monthOfYear, dayOfMonth) -> {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						absenceReturnDate = newDate;
						returnDateField.setText(dateFormatter.format(newDate.getTime()));
					},
					absenceReturnDate.get(Calendar.YEAR),
					absenceReturnDate.get(Calendar.MONTH),
					absenceReturnDate.get(Calendar.DAY_OF_MONTH)
			);
			dpd.show(getFragmentManager(), "ReturnDatePickerFragment");
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// set navigation item
		((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_ABSENCE_REPORT);
	}

	/**
	 * Entry point for Absence Request; check fields are filled and begin auth process
	 */
	private void submitAbsenceRequest() {
		String firstName = ((TextView) rootView.findViewById(R.id.absence_first_name)).getText().toString().trim();
		String surname = ((TextView) rootView.findViewById(R.id.absence_surname)).getText().toString().trim();
		String pupilClass = ((TextView) rootView.findViewById(R.id.absence_class)).getText().toString().trim();
		String pupilYearGroup = ((TextView) rootView.findViewById(R.id.absence_year_group)).getText().toString().trim();
		String firstDate = ((TextView) rootView.findViewById(R.id.absence_first_date)).getText().toString().trim();
		String returnDate = ((TextView) rootView.findViewById(R.id.absence_expected_return)).getText().toString().trim();
		String reason = ((TextView) rootView.findViewById(R.id.absence_reason)).getText().toString().trim();

		// The reason is the only field that may be left empty. The date fields count as filled
		// only after a picker has written into them.
		if(firstName.isEmpty() || surname.isEmpty() || pupilClass.isEmpty() || pupilYearGroup.isEmpty() || firstDate.isEmpty() || returnDate.isEmpty()) {
			Utils.showMessageDialog(getContext(), translation.getFillAllFields(), translation.getErrorAlert(), translation.getOk(), null);
		} else {
			// Authentication starts only once every required field has text.
			authenticateAbsenceRequest();
		}
	}

	/**
	 * Check type of authentication possible (if required) and perform auth.
	 */
	private void authenticateAbsenceRequest() {
        // check for fingerprint auth
        if (getConfigValB("fingerprint_enabled") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only FINGERPRINT_AUTH_AVAILABLE leads to a fingerprint prompt; any other result from
            // checkAuthPossible falls back to the PIN prompt.
            FingerprintAuthManager fam = new FingerprintAuthManager(getContext());
            boolean fingerprintAuthPossible = fam.checkAuthPossible() == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE;

            // fingerprint auth
            if (fingerprintAuthPossible) {
                performFingerprintAuth(fam);
            } else {
                performPinAuth();
            }
        } else {
            performPinAuth();
        }
	}

	/**
	 * Submit Absence Request, using form fields and user ID.
	 */
	private void uploadAbsenceRequest() {
		// The fields are read again because this method runs from the auth callbacks, which cannot
		// see the values read in submitAbsenceRequest. So the upload sends what the form holds
		// once authentication succeeds.
		String firstName = ((TextView) rootView.findViewById(R.id.absence_first_name)).getText().toString().trim();
		String surname = ((TextView) rootView.findViewById(R.id.absence_surname)).getText().toString().trim();
		String pupilClass = ((TextView) rootView.findViewById(R.id.absence_class)).getText().toString().trim();
		String pupilYearGroup = ((TextView) rootView.findViewById(R.id.absence_year_group)).getText().toString().trim();
		String firstDate = ((TextView) rootView.findViewById(R.id.absence_first_date)).getText().toString().trim();
		String returnDate = ((TextView) rootView.findViewById(R.id.absence_expected_return)).getText().toString().trim();
		String reason = ((TextView) rootView.findViewById(R.id.absence_reason)).getText().toString().trim();

		showProgress(true);
		// send absence report to server
		new AsyncTask<Void, Void, Reply>() {
			@Override
			protected Reply doInBackground(Void... params) {
			    Integer userSchoolId = getConfigValI("school_id");
                // Both ids come from config and are sent to the API as strings.
                int userId = getConfigValI("user_id");
				try {
					// Any exception is logged and turned into a null reply, which onPostExecute
					// reports as an error.
					return getApi(getContext()).requestAbsence(String.valueOf(userSchoolId), firstName, surname, pupilClass, pupilYearGroup, firstDate, returnDate, reason, String.valueOf(userId));
				}
				catch (Exception e) {
					Log.e(TAG, "Cannot send absence report", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Reply reply) {
				// If the fragment has been detached, nothing is updated or shown.
				if(getActivity() == null) {
					return;
				}
				showProgress(false);

				if(getActivity() != null) {
					if (reply == null || !reply.getStatus() || reply.mData == null) {
						Utils.showMessageDialog(getActivity(), translation.getAbsenceErrorMessage(), translation.getAlert(), translation.getOk(), null);
					} else {
						// A non-empty "message" from the server replaces the default success text.
						// optString gives an empty string when the key is missing, so the
						// translated message is used then.
						String message = reply.mJson.optString("message");
						if(message != null && !message.isEmpty()) {
							Utils.showMessageDialog(getActivity(), message, translation.getSuccessAlert(), translation.getOk(), dialog -> {
								// go back to previous screen
								if(getActivity() != null) {
									// Once the success dialog is confirmed, the user returns to
									// the previous screen, provided the fragment is still
									// attached.
									getActivity().onBackPressed();
								}
								return false;
							});
						} else {
							Utils.showMessageDialog(getActivity(), translation.getAbsenceSuccessMessage(), translation.getSuccessAlert(), translation.getOk(), dialog -> {
								// go back to previous screen
								if(getActivity() != null) {
									getActivity().onBackPressed();
								}
								return false;
							});
						}
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Perform fingerprint auth with dialog UI.
	 * @param authManager The manager used to run the fingerprint auth.
	 */
	private void performFingerprintAuth(FingerprintAuthManager authManager) {
		// auth using fingerprint
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setCancelable(false)
				.setView(getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false))
				.setNegativeButton(translation.getCancel(), (dialogInterface, i) -> {
					// The dialog buttons close the dialog themselves, so Cancel only has to stop
					// the scan.
					authManager.cancelFingerprintAuth();
				})
				.setPositiveButton("Use password", (dialogInterface, i) -> {
					// The scan is stopped before the PIN prompt opens, so only one method is in
					// use at a time.
					authManager.cancelFingerprintAuth();
					dialogInterface.dismiss();

					performPinAuth();
				})
				.create();
		dialog.show();

		// The scan starts only after the dialog is showing, and every callback below closes that
		// dialog.
		authManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				// Errors close the prompt without telling the user.
				dialog.dismiss();
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
				// Help hints also close the dialog and stop the scanner, ending the prompt without an
				// upload.
				dialog.dismiss();
				authManager.cancelFingerprintAuth();
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				dialog.dismiss();
				// The upload needs no further check after a fingerprint match.
				uploadAbsenceRequest();
			}

			@Override
			public void onAuthenticationFailed() {
				// A single print that does not match ends the attempt with an error dialog, and
				// there is no retry. The context check avoids showing a dialog once the fragment
				// has been detached.
				dialog.dismiss();
				authManager.cancelFingerprintAuth();
				if (getContext() != null) {
					DialogUtils.showDialog(getContext(), translation.getErrorAlert(), "Authentication failed", translation.getOk(), null);
				}

			}
		});
	}

	/**
	 * Perform PIN auth with alertDialog gathering the PIN from the user.
	 */
	private void performPinAuth() {
		// auth using pin
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setMessage(translation.getEnterYourPin());
		EditText input = new EditText(getContext());
		// The password variation hides the typed PIN, but the field still accepts any text, not
		// only digits.
		input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		alert.setView(input);
		alert.setPositiveButton(translation.getDone(), (dialog, whichButton) -> {
			// check PIN against the stored one
			String pin = getConfigValS("pin");
			// The typed text must equal the stored "pin" config value exactly, with no trimming.
			// If no PIN is stored, equals returns false and the mismatch dialog is shown.
			if(input.getText().toString().equals(pin)) {
				// pin match
				uploadAbsenceRequest();
			} else {
				DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getNoMatchPin(), translation.getOk(), null);
			}
		});
		// A null listener means Cancel just closes the prompt without uploading.
		alert.setNegativeButton(translation.getCancel(), null);
		alert.create().show();
		// Focus is requested after the dialog is shown so the PIN field takes the input right
		// away.
		input.requestFocus();
	}
}
