package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.School;

// A fragment to display a product in the shop
//
public class ShopProductDetailFragment extends FragmentExt3 {
    public static final String BUNDLE_ADDED_CHILDREN = "added_children";
    public static final String BUNDLE_PRODUCT = "product";

    private School school;
    private Product product;
    private ArrayList<String> addedChildren;

    private FlexboxLayout childrenChipsLayout;

    public ShopProductDetailFragment() {

    }

    public static ShopProductDetailFragment newInstance(Bundle args) {
        ShopProductDetailFragment fragment = new ShopProductDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selected children are saved as chip texts, and onCreateView rebuilds the chips from
        // them.
        outState.putStringArrayList(BUNDLE_ADDED_CHILDREN, addedChildren);
        outState.putParcelable(BUNDLE_PRODUCT, product);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore values and UI state here
            //
            addedChildren = savedInstanceState.getStringArrayList(BUNDLE_ADDED_CHILDREN);
            // On a restore the product comes from the saved state, and the arguments are ignored.
            product = savedInstanceState.getParcelable(BUNDLE_PRODUCT);
        } else {
            // Retrieve arguments passed to the fragment
            //
            Bundle bundle = getArguments();

            if (bundle != null) {
                product = bundle.getParcelable(BUNDLE_PRODUCT);
            }

            // Set defaults
            //
            addedChildren = new ArrayList<>();
        }

        // The school supplies the chip colours. This requires the host activity to be a
        // MainActivity.
        school = ((MainActivity) getActivity()).getSchool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shop_product_detail, container, false);

        // Update text in UI
        ((Button) rootView.findViewById(R.id.shop_product_detail_add_to_basket)).setText(translation.getAddToBasket());
        ((TextView) rootView.findViewById(R.id.shop_product_detail_checkout_now)).setText(translation.getCheckoutNow());
        ((TextView) rootView.findViewById(R.id.shop_product_detail_continue_shopping)).setText(translation.getContinueShopping());

        // Load product image and details
        if (product != null) {
            Glide.with(rootView).load(getApi(getContext()).getResourceUrl(product.getIconUrl())).into((ImageView)rootView.findViewById(R.id.shop_product_detail_image));
            ((TextView)rootView.findViewById(R.id.shop_product_detail_title)).setText(product.getProductName());
            ((TextView)rootView.findViewById(R.id.shop_product_detail_description)).setText(product.getDescription());
            if (product.getVariants() != null && product.getVariants().length > 0) {
                ((TextView)rootView.findViewById(R.id.shop_product_detail_price)).setText("\u00a3" + product.getVariants()[0].getPrice().toPlainString());
            }
        }

        // Setup children chips
        //
        // A restored fragment's onCreate runs before the activity has its school, so it is read
        // again here for the chip colours.
        school = ((MainActivity) getActivity()).getSchool();
        childrenChipsLayout = rootView.findViewById(R.id.shop_product_detail_children_layout);
        // Tapping anywhere in the chip area opens the same picker as the 'Add another child' link.
        childrenChipsLayout.setOnClickListener(v -> openAddChildDialog());

        // Link 'Add another child' text
        TextView addAnotherChildText = rootView.findViewById(R.id.shop_product_detail_add_child);
        addAnotherChildText.setText(translation.getAddAnotherChild());
        addAnotherChildText.setOnClickListener(v -> openAddChildDialog());

        // Add a chip for each child already added, or else a hint to the children chips layout
        for (String child : addedChildren) {
            childrenChipsLayout.addView(createChip(child));
        }
        if (addedChildren.isEmpty()) {
            addHint();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_SHOP_PRODUCT_DETAIL);
    }

    private Chip createChip(String text) {
        Chip chip = new Chip(getContext());
        chip.changeBackgroundColor(school.getPrimaryColor());
        chip.setTextColor(school.getPrimaryTextColor());
        chip.setCloseColor(school.getPrimaryTextColor());
        chip.setChipText(text);
        chip.setClosable(true);

        // Chip text is used as the key in addedChildren, so a child's name must be unique among
        // the chips.
        chip.setOnCloseClickListener(v -> {
            childrenChipsLayout.removeView(chip);
            addedChildren.remove(chip.getChipText());

            // When the last chip is removed, the hint is put back, so the layout is never left
            // empty.
            if (childrenChipsLayout.getChildCount() == 0) {
                // No more children chips defined
                //
                addHint();
            }
        });

        return chip;
    }

    private void addHint() {
        // The hint is inflated with no parent. The code later recognises it by its id,
        // shop_product_detail_add_child_hint.
        final TextView hint = (TextView) getActivity().getLayoutInflater().inflate(R.layout.comp_shop_product_add_child_hint, null, false);
        hint.setText(translation.getAddChild());

        childrenChipsLayout.addView(hint);
    }

    private void openAddChildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(translation.getSelectChild());

        String[] pupils = {"Child 1", "Child 2"};

        // This makes a mutable copy, because Arrays.asList does not allow removeAll.
        List<Object> availablePupils = new ArrayList<>(Arrays.asList(pupils));

        // Remove children already added
        availablePupils.removeAll(addedChildren);

        // If all children have already been added then do not open the dialog
        if (availablePupils.isEmpty()) {
            return;
        }

        // This conversion gives a String array that the dialog can show and the click handler can
        // index into.
        String[] items = Arrays.copyOf(availablePupils.toArray(), availablePupils.size(), String[].class);

        builder.setItems(items, (dialog, which) -> {
            dialog.dismiss();

            // Remove the hint if necessary
            //
            if (childrenChipsLayout.getChildCount() == 1 && childrenChipsLayout.getChildAt(0).getId() == R.id.shop_product_detail_add_child_hint) {
                childrenChipsLayout.removeAllViews();
            }

            // Add a chip for the selected child
            //
            childrenChipsLayout.addView(createChip(items[which]));
            addedChildren.add(items[which]);
        });

        builder.show();
    }
}
