/*
 * Lists school staff. onCreate turns the Person array stored under BUNDLE_PERSONS into a list, and
 * onCreateView builds a vertical RecyclerView with spacing and dividers around a
 * ContactsStaffAdapter. The fragment itself is the adapter's click listener: a tap maps the row
 * view back to its Person and hands it to MainActivity.onContactsStaffPersonClicked. On resume the
 * fragment reports FRAGMENT_CONTACTS_STAFF.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ContactsStaffFragment extends FragmentExt3 implements View.OnClickListener {

    public static final String BUNDLE_PERSONS = "persons";

    /**
     * Left null if there are no arguments; the adapter's getItemCount calls size() on it, so the
     * arguments are expected.
     */
    private List<Person> persons;
    private RecyclerView recyclerView;
    private ContactsStaffAdapter adapter;

    public static ContactsStaffFragment newInstance(Bundle args) {

        ContactsStaffFragment frag = new ContactsStaffFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            Person[] persons = (Person[])args.getParcelableArray(BUNDLE_PERSONS);
            this.persons = Convert.toListExt(persons);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_staff, container, false);

        recyclerView = view.findViewById(R.id.contacts_staff_list);
        // Tells RecyclerView that changes to the items never change the list's own size, so it can
        // skip a relayout of itself on updates.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // 8dp is converted to pixels for the device and added above and below each row; the
        // divider follows the layout manager's orientation, vertical by default.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        adapter = new ContactsStaffAdapter(persons, getApi(getContext()), this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_CONTACTS_STAFF);

    }

    @Override
    public void onClick(View v) {

        // Gives -1 for a view that is no longer bound; getStaffContact turns that into 0, the
        // first contact.
        int position = recyclerView.getChildAdapterPosition(v);
        Person staff = adapter.getStaffContact(position);

        // The instanceof test also fails when getActivity() is null, so a detached fragment makes
        // no call.
        if (staff != null && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).onContactsStaffPersonClicked(staff);
        }
    }
}
