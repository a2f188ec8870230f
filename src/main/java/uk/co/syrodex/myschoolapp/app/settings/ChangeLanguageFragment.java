/*
 * Lists the languages read from the languages.csv asset and marks the one stored under the "lang"
 * config key. When a row is tapped, the chosen code and name are saved to config, the language is
 * applied through AppDefinition, and the screen is left through a back press. The fragment is the
 * single click listener for all rows, and the adapter turns the tapped row view back into a
 * Language. The host activity must be a MainActivity, because it is cast to one for the school
 * colour and for the UI update on each resume.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Language;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ChangeLanguageFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = ChangeLanguageFragment.class.getSimpleName();


    private RecyclerView recyclerView;
    private ChangeLanguageAdapter adapter;

    public ChangeLanguageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @return A new instance of fragment ChangeLanguageFragment.
     */
    public static ChangeLanguageFragment newInstance(Bundle bundle) {
        ChangeLanguageFragment fragment = new ChangeLanguageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings_change_language, container, false);

        // Get the view components
        recyclerView = rootView.findViewById(R.id.settings_language_list);
        recyclerView.setHasFixedSize(true);

        // Setup the list
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Adds an 8dp offset, converted to pixels for this context, plus the other decorator
        // options, on top of the divider added below.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5,
				false, false, true, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The check mark follows the saved "lang" code and is tinted with the school's primary
        // colour from the host MainActivity.
        adapter = new ChangeLanguageAdapter(getLanguages(), this, getConfigValS("lang"), ((MainActivity) getActivity()).getSchool()
                .getPrimaryColor());
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Update activity's UI
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_SETTINGS_CHANGE_LANGUAGE);
    }


    /**
     * Reads the asset line by line and keeps only lines with exactly two comma-separated fields,
     * passing the second field first to the Language constructor. For example, "a,b" becomes new
     * Language("b", "a"), while "a,b,c" or an empty line is logged and skipped. If the asset
     * cannot be read, whatever was parsed before the error is returned, which may be an empty
     * list.
     */
    private List<Language> getLanguages() {
        List<Language> languages = new ArrayList<Language>();
        BufferedReader br = null;
        try { 
            // The UTF-8 charset is given explicitly, so names with non-ASCII characters decode the
            // same on every device.
            br = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("languages.csv"), "UTF-8"));
            String aLine;
            while ((aLine = br.readLine()) != null) {
				String[] pair = aLine.split(",");
				if (pair.length == 2) {
					languages.add(new Language(pair[1], pair[0]));
				} else {
					Log.w(TAG, "Invalid language record: " + aLine);
				}
			}
		} catch (IOException e) {
            Log.e(TAG, "Cannot read languages");
        } finally {
			// The reader is closed on every path, and a failure to close is only logged.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.e(TAG, "Cannot close languages file");
				}
			}
		}

        return languages;
    }

    @Override
    public void onClick(View view) {
        // A view without an adapter position gives -1, which the adapter clamps to the first
        // language.
        Language language = adapter.getLanguage(recyclerView.getChildAdapterPosition(view));
        if (language != null) {
            setConfigValS("lang", language.getCode());
            setConfigValS("lang_name", language.getName());
            AppDefinition.getInstance().setLanguage(language);
            // The choice is saved and applied before the back navigation, so the previous screen
            // sees the new values.
            getActivity().onBackPressed();
        }
    }
}
