/*
 * Single-method callback interface whose method receives one Category item.
 */
package uk.co.syrodex.myschoolapp.app.shop;

public interface ShopCategoryOnClickListener {
    void onShopCategoryClicked(Category item);
}
