/*
 * Binds a list of Category items to RecyclerView rows inflated from item_shop_category, showing
 * each item's name and description. The owner supplies one click listener, which is set on every
 * row, and maps a clicked view back to a Category with getShopCategoryItem. setItems swaps the
 * backing list without notifying the RecyclerView, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;

public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryAdapter.ViewHolder> {

    private static final String TAG = ShopCategoryAdapter.class.getSimpleName();

    private List<Category> shopCategories;
    private View.OnClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder (View view) {
            super(view);

            this.view = view;
        }

        public void setTitle(String title) {
            TextView textView = view.findViewById(R.id.shop_category_title);
            textView.setText(title);
        }

        public void setDescription(String description) {
            TextView textView = view.findViewById(R.id.shop_category_description);
            textView.setText(description);
        }
    }

    public ShopCategoryAdapter(List<Category> shopCategories, View.OnClickListener listener) {
        this.shopCategories = shopCategories;
        this.listener = listener;
    }

    @Override
    public ShopCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root is cast to LinearLayout, so item_shop_category must have a
        // LinearLayout at its root.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_category, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A position past the end of the list is only logged, and the row keeps the text it was
        // last bound with.
        try {
            final Category item = shopCategories.get(position);

            holder.setTitle(item.getName());
            holder.setDescription(item.getDescription());

            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return shopCategories.size();
    }

    public void setItems(List<Category> shopCategories) {
        this.shopCategories = shopCategories;
    }

    public Category getShopCategoryItem(int index) {
        // A negative index, such as -1 for a view no longer in the adapter, becomes 0 and returns
        // the first category; an empty list still throws from get.
        if (index < 0) {
            index = 0;
        }

        return shopCategories.get(index);
    }
}
