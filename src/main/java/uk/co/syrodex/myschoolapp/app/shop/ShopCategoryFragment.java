/*
 * Loads the school's shop products in onResume, derives a de-duplicated, name-sorted category list
 * from them, and shows it through a ShopCategoryAdapter whose row clicks come back to onClick.
 * products and categories are shared by the background loader, the completion callback and
 * onClick. Both are written together on the background thread and kept across recreation in the
 * saved state. A non-null products list stops onResume from fetching again. onClick passes the
 * clicked category and its products to the next fragment, so it relies on products having been
 * set.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.content.Context;
import android.os.Bundle;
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

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

// A fragment to display a list of categories in the shop
//
public class ShopCategoryFragment extends FragmentExt3 implements View.OnClickListener {

    private static final String TAG = ShopCategoryFragment.class.getSimpleName();

    private static final String BUNDLE_PRODUCTS = "products";
    private static final String BUNDLE_CATEGORIES = "categories";

    /**
     * Every product fetched, or null until a load succeeds or state is restored; onResume fetches
     * only while this is null.
     */
    private ArrayList<Product> products;
    /**
     * Distinct categories of products in name order, built by getSortedCategories or restored
     * along with products.
     */
    private ArrayList<Category> categories;

    private ShopCategoryAdapter adapter;
    private RecyclerView recyclerView;

    public ShopCategoryFragment() {
        products = null;
        categories = null;
    }

    public static ShopCategoryFragment newInstance(Bundle args) {
        ShopCategoryFragment fragment = new ShopCategoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both lists are saved, so a restored fragment can draw the list and open a category
        // without a reload.
        outState.putParcelableArrayList(BUNDLE_PRODUCTS, products);
        outState.putParcelableArrayList(BUNDLE_CATEGORIES, categories);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            products = savedInstanceState.getParcelableArrayList(BUNDLE_PRODUCTS);
            categories = savedInstanceState.getParcelableArrayList(BUNDLE_CATEGORIES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shop, container, false);

        recyclerView = rootView.findViewById(R.id.shop_category_list);

        // Improve performance if the content does not affect the layout size of the recyclerView
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()),
                OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM, false, false, true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        // Before the first load categories is null, so an empty list is used instead, because
        // getItemCount calls size and cannot take null.
        adapter = new ShopCategoryAdapter((categories != null ? categories : new ArrayList<Category>()), this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_SHOP);

        // Skipped whenever products is already set, as after a restore from saved state.
        if (products == null) {
            // Load the product list
            //
            showProgress(true);
            Tasks.executeInBackground(getContext(), () -> {
                // A missing value becomes the string "null" in the request.
                Integer userID = getConfigValI("user_id");
                Integer schoolID = getConfigValI("school_id");

                Reply reply = getApi(getContext()).listProducts(String.valueOf(userID), String.valueOf(schoolID));

                // Build the sorted category list while still in the background
                //
                if (reply != null && reply.getStatus() && reply.mData != null) {
                    // The cast assumes mData holds an ArrayList of Product for this call; both
                    // fields are assigned here, off the main thread, before onSuccess reads
                    // categories.
                    products = (ArrayList<Product>) reply.mData;
                    categories = getSortedCategories(products);
                }

                return reply;
            }, new Completion<Reply>() {
                @Override
                public void onSuccess(Context context, Reply reply) {
                    if (context != null) {
                        showProgress(false);

                        // Did the call to the API succeed and did it return any data?
                        //
                        if (reply != null) {
                            // This repeats the background check, so categories has just been set
                            // and setItems gets a non-null list; notifyDataSetChanged follows
                            // because setItems does not redraw.
                            if (reply.getStatus() && reply.mData != null) {
                                adapter.setItems(categories);
                                adapter.notifyDataSetChanged();
                            } else {
                                // The server replied but reported failure or sent no data, so its
                                // own error message is shown.
                                DialogUtils.showDialog(context, translation.getErrorAlert(), reply.mErrorMessage, translation.getOk(), null);
                            }
                        } else {
                            DialogUtils.showDialog(context, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        }
                    }
                }

                @Override
                public void onError(Context context, Exception exception) {
                    if (context != null) {
                        showProgress(false);

                        DialogUtils.showDialog(context, translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The view is a row root, because the adapter sets this listener on each row; its adapter
        // position indexes the category list, and -1 becomes 0 inside getShopCategoryItem.
        Category item = adapter.getShopCategoryItem(recyclerView.getChildAdapterPosition(view));

        if (item != null) {
            Bundle bundle = new Bundle();

            // Only products whose category equals the clicked one are passed, as a Product array
            // under the product list fragment's key.
            bundle.putParcelableArray(ShopProductListFragment.BUNDLE_PRODUCTS, Convert.toArrayExtProduct(getProducts(item)));
            bundle.putParcelable("category", item);

            showFragment(Fragments.FRAGMENT_SHOP_SUBCATEGORY, false, bundle, false);
        }
    }

    /**
     * Keeps the first occurrence of each category as judged by equals, then sorts by name ignoring
     * case; for example, products in uniform, Books and uniform give [Books, uniform].
     */
    private ArrayList<Category> getSortedCategories(List<Product> productList) {
        ArrayList<Category> categories = new ArrayList<>();

        // Create a list of categories
        //
        for (Product product : productList) {
            if (!categories.contains(product.getCategory())) {
                categories.add(product.getCategory());
            }
        }

        // Sort categories so they appear alphabetical
        //
        Collections.sort(categories, (Category category1, Category category2) -> category1.getName().compareToIgnoreCase(category2.getName()));

        return categories;
    }

    /**
     * Reads the products field, so it must run only after a load or a restore has set it; matching
     * uses Category.equals and keeps the loaded order.
     */
    private ArrayList<Product> getProducts(Category category) {
        ArrayList<Product> items = new ArrayList<>();

        for (Product product : products) {
            if (product.getCategory().equals(category)) {
                items.add(product);
            }
        }

        return items;
    }
}
