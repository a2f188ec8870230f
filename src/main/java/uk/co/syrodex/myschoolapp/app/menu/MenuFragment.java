/*
 * Shows the main menu as a vertical list and routes taps to the hosting activity. onCreateView
 * builds the list from getEnabledMenuItems, which filters every MenuItem against the current
 * School's flags, and registers the fragment as the click listener for all rows. onClick maps a
 * tapped row back to its MenuItem. MY_CHILD first passes through fingerprint or PIN authentication
 * and reaches clickMyChild only on success; other items go straight to the activity's
 * MenuOnClickListener. The host is cast to MainActivity for the school, the unread count and UI
 * updates.
 */
package uk.co.syrodex.myschoolapp.app.menu;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class MenuFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = "MenuFragment";

    /**
     * Kept as fields because onClick needs both: the RecyclerView to find a tapped view's position
     * and the adapter to turn that position into a MenuItem.
     */
    private RecyclerView recyclerView;
    private MenuAdapter adapter;

    public static MenuFragment newInstance(Bundle args) {
        MenuFragment fragment = new MenuFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_menu, container, false);

        recyclerView = rootView.findViewById(R.id.menu_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The 8 dp offset is converted to pixels for the current screen density before being
        // handed to the decorator.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()),
                OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM, false, false, true, false));

        // The divider follows the layout manager's orientation (vertical by default) and draws the
        // divider_menu drawable between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        Drawable verticalDivider = getResources().getDrawable(R.drawable.divider_menu);
        dividerItemDecoration.setDrawable(verticalDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The unread count is read only here, so the MESSAGES badge shows the count as it was when
        // the view was created.
        adapter = new MenuAdapter(getEnabledMenuItems(), this, ((MainActivity) getActivity()).getUnreadMessagesCount(), translation);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Each time the menu returns to the foreground, the activity is told that FRAGMENT_MENU is the
     * screen now showing.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_MENU);
    }

    /**
     * Click event listener for the menu items
     */
    @Override
    public void onClick(View view) {
        // Taps are ignored when the host activity does not implement MenuOnClickListener.
        if (getActivity() instanceof MenuOnClickListener) {
            // getChildAdapterPosition returns -1 for a view that is not currently bound;
            // getMenuItem then falls back to the first item.
            MenuItem menuItem = adapter.getMenuItem(recyclerView.getChildAdapterPosition(view));

            // Only MY_CHILD is gated behind authentication; VIDEO and every other item reach
            // onMenuItemClicked unchanged.
            if (menuItem == MenuItem.MY_CHILD) {
                authenticateClickMyChild();
            } else if (menuItem == MenuItem.VIDEO) {
                clickVideo();
            } else {
                ((MenuOnClickListener) getActivity()).onMenuItemClicked(menuItem);
            }
        }
    }

    /**
     * Get the menu items for the current school
     */
    private List<MenuItem> getEnabledMenuItems() {
        // Stays empty when the host is not MainActivity, which gives an empty menu.
        List<MenuItem> menuItems = new ArrayList<>();

        if (getActivity() instanceof MainActivity) {
            School school = ((MainActivity) getActivity()).getSchool();

            List<MenuItem> allItems = Arrays.asList(MenuItem.values());

            // Walking MenuItem.values() keeps the menu in enum declaration order. Items whose case
            // checks a School flag appear only when that flag is set. The rest (HOME, CALENDAR,
            // NEWS, CONTACT, MESSAGES, SETTINGS, ABOUT) fall to default and are always added.
            for (MenuItem mi : allItems) {
                switch (mi) {
                    case MY_CHILD:
                        if (school.my_child_enabled) {
                            menuItems.add(MenuItem.MY_CHILD);
                        }
                        break;
                    case SHOP:
                        if (school.products_visible) {
                            menuItems.add(MenuItem.SHOP);
                        }
                        break;
                    case DOCUMENTS:
                        if (school.documents_visible) {
                            menuItems.add(MenuItem.DOCUMENTS);
                        }
                        break;
                    case CONSENT:
                        if (school.consents_visible) {
                            menuItems.add(MenuItem.CONSENT);
                        }
                        break;
                    case ABSENCE_REPORT:
                        if (school.absence_visible) {
                            menuItems.add(MenuItem.ABSENCE_REPORT);
                        }
                        break;
                    case DONATE:
                        if (school.donate_visible) {
                            menuItems.add(MenuItem.DONATE);
                        }
                        break;
                    case VOLUNTEER:
                        if (school.volunteer_visible) {
                            menuItems.add(MenuItem.VOLUNTEER);
                        }
                        break;
                    case USEFUL_LINKS:
                        if (school.useful_links_visible) {
                            menuItems.add(MenuItem.USEFUL_LINKS);
                        }
                        break;
                    case LOCAL_CHILDCARE:
                        if (school.local_childcare_visible) {
                            menuItems.add(MenuItem.LOCAL_CHILDCARE);
                        }
                        break;
                    case IMAGE_GALLERY:
                        if (school.gallery_visible) {
                            menuItems.add(MenuItem.IMAGE_GALLERY);
                        }
                        break;
                    case VIDEO:
                        // video_enabled is a boxed Boolean; the null check makes a missing value
                        // count as disabled and avoids unboxing null.
                        if (school.video_enabled != null && school.video_enabled) {
                            menuItems.add(MenuItem.VIDEO);
                        }
                        break;
                    default:
                        menuItems.add(mi);
                }

            }

        }

        return menuItems;
    }


    /**
     * Opens the MY_CHILD screen without checking credentials; within this class it is reached only
     * after a fingerprint success or a matching PIN.
     */
    public void clickMyChild() {
        ((MenuOnClickListener) getActivity()).onMenuItemClicked(MenuItem.MY_CHILD);
    }

    /**
     * Perform the authentication to access the my_child screen
     */
    private void authenticateClickMyChild() {
        // Fingerprint is tried only when the config flag is set and the device runs API 23 (M) or
        // later, where FingerprintManager exists; the SDK check also satisfies the @RequiresApi on
        // performFingerprintAuth. Every other path, including fingerprint auth that the manager
        // reports as unavailable, falls back to the PIN prompt.
        if (getConfigValB("fingerprint_enabled") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            FingerprintAuthManager fingerprintAuthManager = new FingerprintAuthManager(getContext());

            if (fingerprintAuthManager.checkAuthPossible() == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {

                performFingerprintAuth(fingerprintAuthManager);

            } else {

                performPinAuth();

            }

        } else {
            performPinAuth();
        }
    }

    private void clickVideo() {
        ((MenuOnClickListener) getActivity()).onMenuItemClicked(MenuItem.VIDEO);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void performFingerprintAuth(FingerprintAuthManager fManager) {

        // Non-cancelable, so the dialog closes only through a button or a sensor callback. Cancel
        // stops the sensor, and the second button stops it and switches to the PIN prompt.
        AlertDialog dialog =
                new AlertDialog.Builder(getContext())
                        .setCancelable(false)
                        .setView(getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false))
                        .setNegativeButton(translation.getCancel(), (dialogInterface, which) -> fManager.cancelFingerprintAuth())
                        .setPositiveButton("Use password", (dialogInterface, which) -> {
                            fManager.cancelFingerprintAuth();

                            dialogInterface.dismiss();

                            // Pin Auth approach
                            performPinAuth();
                        })
                        .create();

        dialog.show();

        // The dialog is already showing when scanning starts, and every callback below dismisses
        // it.
        fManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
            // An error closes the dialog without a further message or a PIN fallback.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
            }

            // A help event ends the attempt: the dialog closes and scanning is cancelled, with no
            // retry.
            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                dialog.dismiss();
                fManager.cancelFingerprintAuth();
            }

            // Only a successful match leads on to the MY_CHILD screen.
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();

                clickMyChild();
            }

            // A rejected finger cancels scanning and shows an error, but only while the fragment
            // still has a Context, since the callback may arrive after it has detached.
            @Override
            public void onAuthenticationFailed() {
                dialog.dismiss();
                fManager.cancelFingerprintAuth();

                if (getContext() != null) {
                    DialogUtils.showDialog(getContext(), translation.getErrorAlert(), "Authentication failed", translation.getOk(), null);
                }

            }
        });
    }

    private void performPinAuth() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setMessage(translation.getEnter_pin_access());

        // The field is masked as a password but accepts any text, not only digits.
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton(translation.getDone(), (dialogInterface, i) -> {

            String pinEnteredValue = input.getText().toString();
            String pinSavedVale = getConfigValS("pin");

            // Compares the entry with the stored "pin" config value as plain strings; if that
            // value is null, equals returns false and the mismatch dialog is shown.
            if (pinEnteredValue.equals(pinSavedVale)) {

                clickMyChild();

            } else {
                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getNoMatchPin(), translation.getOk(), null);
            }
        });

        // Cancel has no listener, so it only closes the dialog.
        alertDialogBuilder.setNegativeButton(translation.getCancel(), null);

        alertDialogBuilder.create().show();

        // Focus is requested after show so the field is active as soon as the dialog appears.
        input.requestFocus();
    }

}
