/*
 * Shows the distinct subcategories of one shop category as a divided list and opens the product
 * list for whichever subcategory is tapped. The product array and the parent category come in
 * through the arguments set by newInstance and are carried across recreation in the saved state.
 * Both then feed the subcategory list built in onCreateView and the product filter run on each
 * click. onCreate has to run before onCreateView, because the list is built from the products and
 * category it sets.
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

public class ShopSubcategoryFragment extends FragmentExt3 implements View.OnClickListener
{
	/**
	 * The same keys name the entries in the arguments and in the saved state, though the arguments
	 * hold a Product array and the saved state an ArrayList.
	 */
	public static final String BUNDLE_PRODUCTS = "products";
	public static final String BUNDLE_CATEGORY = "category";

	private RecyclerView recyclerView;
	private ShopCategoryAdapter adapter;
	private List<Product> products;
	private Category category;

	public static ShopSubcategoryFragment newInstance(Bundle args)
	{
		ShopSubcategoryFragment fragment = new ShopSubcategoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Saving both fields lets onCreate restore them from this bundle instead of reading the
		// arguments again.
		savedInstanceState.putParcelableArrayList(BUNDLE_PRODUCTS, (ArrayList<Product>)products);
		savedInstanceState.putParcelable(BUNDLE_CATEGORY, category);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Saved state takes priority over the arguments; if neither is present, products and
		// category stay null.
		if(savedInstanceState != null)
		{
			products = savedInstanceState.getParcelableArrayList(BUNDLE_PRODUCTS);
			category = savedInstanceState.getParcelable(BUNDLE_CATEGORY);
		}
		else
		{
			Bundle args = getArguments();
			if(args != null)
			{
				products = Convert.toListExt(((Product[])args.getParcelableArray(BUNDLE_PRODUCTS)));
				category = args.getParcelable(BUNDLE_CATEGORY);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_shop, container, false);

		// Setup shop category recyclerview.
		recyclerView = root.findViewById(R.id.shop_category_list);
		recyclerView.setHasFixedSize(true);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// Padding
		recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), OffsetItemDecorator.PADDING_TOP | OffsetItemDecorator.PADDING_BOTTOM, false, false, true, false));
		// Separator line
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

		((MainActivity)getActivity()).setTitle(category.getName());

		// Passing this as the listener routes item clicks to onClick below.
		adapter = new ShopCategoryAdapter(getSubcategories(category), this);
		recyclerView.setAdapter(adapter);

		return root;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((MainActivity)getActivity()).updateUI(Fragments.FRAGMENT_SHOP_SUBCATEGORY);
	}

	@Override
	public void onClick(View v)
	{
		// Get the item via the RecyclerView, pass the fragment a list of Products based on this item Category parameter
		int position = recyclerView.getChildAdapterPosition(v);
		// The adapter position of the tapped view picks the subcategory; a null result means
		// nothing is opened.
		Category selectedCategory = adapter.getShopCategoryItem(position);
		if(selectedCategory != null)
		{
			Bundle args = new Bundle();
			// Only the products whose subcategory equals the tapped one are passed on, with the
			// subcategory under its own key.
			args.putParcelableArray(BUNDLE_PRODUCTS, Convert.toArrayExtProduct(getProducts(selectedCategory)));
			args.putParcelable("subcategory", selectedCategory);
			showFragment(Fragments.FRAGMENT_SHOP_PRODUCT_LIST, false, args, false);
		}
	}

	/**
	 * Linear scan that keeps the original product order and returns an empty list when nothing
	 * matches.
	 */
	private ArrayList<Product> getProducts(Category selectedCategory)
	{
		ArrayList<Product> result = new ArrayList<>();
		for(Product p : products)
		{
			if(p.getSubcategory().equals(selectedCategory))
				result.add(p);
		}
		return result;
	}

	/**
	 * Collects each product's subcategory once, in first-seen order, for products in the given
	 * category; for example, subcategories A, B, A under that category give [A, B].
	 */
	private ArrayList<Category> getSubcategories(Category category)
	{
		ArrayList<Category> result = new ArrayList<>();
		for(Product p : products)
		{
			if(p.getCategory().equals(category) && !result.contains(p.getSubcategory()))
				result.add(p.getSubcategory());
		}
		return result;
	}
}
