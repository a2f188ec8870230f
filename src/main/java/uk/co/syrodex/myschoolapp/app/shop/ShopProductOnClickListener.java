/*
 * Single-method callback interface whose method receives one Product item.
 */
package uk.co.syrodex.myschoolapp.app.shop;

public interface ShopProductOnClickListener {
    void onShopProductClicked(Product item);
}
