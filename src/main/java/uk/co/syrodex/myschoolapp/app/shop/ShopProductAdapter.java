/*
 * Binds a list of Product items to RecyclerView rows from item_shop_product, filling in each row's
 * title, description, icon and price. The icon path is turned into a full URL by the app's API
 * object and loaded asynchronously with Glide. The price shown is that of the first variant. The
 * owner supplies one click listener for all rows and resolves a clicked row back to a Product with
 * getShopProductItem.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.R;

public class ShopProductAdapter extends RecyclerView.Adapter<ShopProductAdapter.ViewHolder> {

    private static final String TAG = ShopProductAdapter.class.getSimpleName();

    private List<Product> products;
    private View.OnClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder (View view) {
            super(view);

            this.view = view;
        }

        public void setTitle(String title) {
            TextView textView = view.findViewById(R.id.shop_product_title);
            textView.setText(title);
        }

        public void setDescription(String description) {
            TextView textView = view.findViewById(R.id.shop_product_description);
            textView.setText(description);
        }

        public void setImage(String imageUrl) {
            // getResourceUrl on the shared API instance maps the product's icon path to a loadable
            // URL; Glide then loads it into the row's image view, replacing whatever image a
            // recycled row held.
            String url = AppDefinition.getInstance().getApi().getResourceUrl(imageUrl);

            Glide.with(view).load(url).into((ImageView) view.findViewById(R.id.shop_product_image));
        }

        public void setPrice(BigDecimal price) {
            TextView textView = view.findViewById(R.id.shop_product_price);
            // toPlainString avoids exponent notation and keeps the scale, so 1E+1 shows as 10 and
            // 2.50 stays 2.50; a null price throws.
            textView.setText("\u00a3" + price.toPlainString());
        }
    }

    public ShopProductAdapter(List<Product> products, View.OnClickListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @Override
    public ShopProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root is cast to LinearLayout, so item_shop_product must have one at its root.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_product, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final Product item = products.get(position);

            holder.setTitle(item.getShortName());
            holder.setDescription(item.getDescription());
            holder.setImage(item.getIconUrl());

            // Only the first variant's price is shown. When there are no variants the price is
            // cleared, so a recycled row does not keep the previous row's price.
            if (item.getVariants() != null && item.getVariants().length > 0) {
                holder.setPrice(item.getVariants()[0].getPrice());
            } else {
                ((TextView) holder.view.findViewById(R.id.shop_product_price)).setText("");
            }

            holder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public Product getShopProductItem(int index) {
        // A value of -1, RecyclerView.NO_POSITION for a view no longer in the adapter, is clamped
        // to 0 and yields the first product.
        if (index < 0) {
            index = 0;
        }

        return products.get(index);
    }
}
