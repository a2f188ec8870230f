/*
 * Shows the products of one category in a RecyclerView through ShopProductAdapter and titles the
 * screen with the category name. onCreate fills products and subcategory before onCreateView uses
 * both, taking them from saved state after recreation or else from the arguments. A row click
 * comes back to onClick, which opens the product detail fragment with the chosen Product.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

// A fragment to display a list of products in the category in the shop
//
public class ShopProductListFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = ShopProductListFragment.class.getSimpleName();

    /**
     * Arguments carry the products under this key as a Product array, while saved state stores
     * them as an ArrayList under the same key.
     */
    public static final String BUNDLE_PRODUCTS = "products";
    public static final String BUNDLE_SUBCATEGORY = "subcategory";

    /**
     * Must be an ArrayList when state is saved, because onSaveInstanceState casts it.
     */
    private List<Product> products;
    private Category subcategory;

    private ShopProductAdapter adapter;
    private RecyclerView recyclerView;

    public ShopProductListFragment() {

    }

    public static ShopProductListFragment newInstance(Bundle args) {
        ShopProductListFragment fragment = new ShopProductListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(BUNDLE_PRODUCTS, (ArrayList<Product>) products);
        outState.putParcelable(BUNDLE_SUBCATEGORY, subcategory);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore values and UI state here
            //
            products = savedInstanceState.getParcelableArrayList(BUNDLE_PRODUCTS);
            subcategory = savedInstanceState.getParcelable(BUNDLE_SUBCATEGORY);
        } else {
            // Retrieve arguments passed to the fragment
            //
            Bundle bundle = getArguments();

            if (bundle != null) {
                // The parcelable array is cast to Product[] and turned into a list, which the
                // adapter and onSaveInstanceState then share.
                products = Convert.toListExt((Product[]) bundle.getParcelableArray(BUNDLE_PRODUCTS));
                subcategory = bundle.getParcelable(BUNDLE_SUBCATEGORY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shop_product_list, container, false);

        recyclerView = rootView.findViewById(R.id.shop_product_list);

        // Improve performance if the content does not affect the layout size of the recyclerView
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds 8 dp, converted to pixels for this screen, at the sides named by PADDING_TOP and
        // PADDING_BOTTOM; the divider decoration then draws lines between rows along the list's
        // orientation.
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()),
                OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM, false, false, true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // Update title
        ((MainActivity) getActivity()).setTitle(subcategory.getName());

        // products goes to the adapter unchecked, and getItemCount calls size, so the arguments or
        // saved state must have supplied the list, just as subcategory must be set for the title.
        adapter = new ShopProductAdapter(products, this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_SHOP_PRODUCT_LIST);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is a row root, because the adapter sets this listener on each row; an
        // unbound row's position of -1 becomes 0 in getShopProductItem.
        Product item = adapter.getShopProductItem(recyclerView.getChildAdapterPosition(view));

        if (item != null) {
            Bundle bundle = new Bundle();
            // Only the Product is passed to the detail fragment, under the key its onCreate reads.
            bundle.putParcelable(ShopProductDetailFragment.BUNDLE_PRODUCT, item);

            showFragment(Fragments.FRAGMENT_SHOP_PRODUCT_DETAIL, false, bundle, false);
        }
    }
}
