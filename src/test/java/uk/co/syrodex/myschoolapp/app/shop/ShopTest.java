/*
 * Robolectric tests of the shop's path from category list to subcategory, product list and product
 * detail, opened from the menu after sign-in. Before screens load, the stub server's product data
 * is edited or a call is set to fail, and turn recreates the activity so tests can check what the
 * fragments keep across it. Rows are tapped with clickRow and checked through their joined texts.
 */
package uk.co.syrodex.myschoolapp.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.robertlevonyan.views.chip.Chip;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class ShopTest extends AppTest {

    @Test
    public void browseCategorySubcategoryToProductDetail() throws Exception {
        MainActivity main = signIn();
        openMenu(main, MenuItem.SHOP);
        // Both category rows must be attached before the texts are read, or the sorted text would
        // be partial.
        waitFor(() -> main.getCurrentFragment() instanceof ShopCategoryFragment
                && ((RecyclerView) main.findViewById(R.id.shop_category_list)).getChildCount() == 2);
        // Categories sorted by name.
        assertEquals("Trips\nSchool trips\nUniform\nSchool uniform\n", texts(main.findViewById(R.id.shop_category_list)));

        // Row 1 is Uniform, second after sorting by name.
        clickRow(main.findViewById(R.id.shop_category_list), 1);
        waitFor(() -> main.getCurrentFragment() instanceof ShopSubcategoryFragment);
        assertEquals("Uniform", main.getTitle().toString());
        assertEquals("Tops\nJumpers and polo shirts\nPE kit\nFor PE lessons\n",
                texts(main.getCurrentFragment().getView().findViewById(R.id.shop_category_list)));

        clickRow(main.getCurrentFragment().getView().findViewById(R.id.shop_category_list), 0);
        waitFor(() -> main.getCurrentFragment() instanceof ShopProductListFragment);
        RecyclerView products = main.findViewById(R.id.shop_product_list);
        waitFor(() -> products.getChildCount() == 2);
        String shown = texts(products);
        assertTrue(shown, shown.contains("Jumper") && shown.contains("Polo"));

        clickRow(products, 0);
        waitFor(() -> main.getCurrentFragment() instanceof ShopProductDetailFragment);
        assertEquals("School jumper", ((TextView) main.findViewById(R.id.shop_product_detail_title)).getText().toString());
        assertEquals("\u00a312.50", ((TextView) main.findViewById(R.id.shop_product_detail_price)).getText().toString());
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // listProducts fails from the start, so the shop's first load shows the server error text.
        server.fail("listProducts");
        MainActivity main = signIn();
        openMenu(main, MenuItem.SHOP);
        waitFor(() -> dialogText().contains("The server had a problem. Please try again later."));
    }

    /** Signs Anna in and opens the shop's category list. */
    private static MainActivity openShop() throws Exception {
        MainActivity main = signIn();
        openMenu(main, MenuItem.SHOP);
        waitFor(() -> main.getCurrentFragment() instanceof ShopCategoryFragment
                && ((RecyclerView) main.findViewById(R.id.shop_category_list)).getChildCount() == 2);
        return main;
    }

    /** A turned shop opens a category with the products it had, even when the reload fails. */
    @Test
    public void turnedShopOpensACategory() throws Exception {
        MainActivity main = openShop();
        // The failure is set after the first load, so the turned screen has to open the
        // subcategory from the data it kept.
        server.fail("listProducts");
        MainActivity turned = turn(main);
        clickRow(turned.findViewById(R.id.shop_category_list), 1);
        waitFor(() -> turned.getCurrentFragment() instanceof ShopSubcategoryFragment);
        assertEquals("Tops\nJumpers and polo shirts\nPE kit\nFor PE lessons\n",
                texts(turned.getCurrentFragment().getView().findViewById(R.id.shop_category_list)));
    }

    /** Children added for a product keep their chips when the screen turns, and can be removed. */
    @Test
    public void addedChildKeepsItsChipWhenTurned() throws Exception {
        MainActivity main = openShop();
        clickRow(main.findViewById(R.id.shop_category_list), 1);
        clickRow(main.getCurrentFragment().getView().findViewById(R.id.shop_category_list), 0);
        waitFor(() -> main.getCurrentFragment() instanceof ShopProductListFragment);
        clickRow(main.findViewById(R.id.shop_product_list), 0);
        waitFor(() -> main.getCurrentFragment() instanceof ShopProductDetailFragment);
        main.findViewById(R.id.shop_product_detail_add_child).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        MainActivity turned = turn(main);
        ViewGroup chips = turned.findViewById(R.id.shop_product_detail_children_layout);
        assertEquals("Child 1\n", texts(chips));
        ((Chip) chips.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("Add child\n", texts(chips));
    }

    /** A product sold without variants shows no price in the list, even in a reused row, and opens. */
    @Test
    public void productWithoutVariantsShowsNoPrice() throws Exception {
        JsonArray products = server.state().getAsJsonArray("products");
        // 30 copies of the first product, ids 100 to 129, make 32 products, so the list has to
        // scroll and reuse rows.
        for (int i = 0; i < 30; i++) {
            JsonObject more = products.get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", 100 + i);
            more.addProperty("short_name", "Jumper " + i);
            products.add(more);
        }
        // Only the last copy, "Jumper 29" at position 31, gets an empty variants array.
        products.get(products.size() - 1).getAsJsonObject().add("variants", new JsonArray());
        MainActivity main = openShop();
        clickRow(main.findViewById(R.id.shop_category_list), 1);
        clickRow(main.getCurrentFragment().getView().findViewById(R.id.shop_category_list), 0);
        waitFor(() -> main.getCurrentFragment() instanceof ShopProductListFragment);
        RecyclerView list = main.findViewById(R.id.shop_product_list);
        // Scrolling to 15 first binds rows that carry prices, so the row shown at 31 may be a
        // reused one with an old price in it.
        list.scrollToPosition(15);
        waitFor(() -> list.findViewHolderForAdapterPosition(15) != null);
        list.scrollToPosition(31);
        waitFor(() -> list.findViewHolderForAdapterPosition(31) != null);
        View row = list.findViewHolderForAdapterPosition(31).itemView;
        assertEquals("Jumper 29", ((TextView) row.findViewById(R.id.shop_product_title)).getText().toString());
        // Empty text, not a price left over from the reused row.
        assertEquals("", ((TextView) row.findViewById(R.id.shop_product_price)).getText().toString());
        clickRow(list, 31);
        waitFor(() -> main.getCurrentFragment() instanceof ShopProductDetailFragment);
        assertEquals("", ((TextView) main.findViewById(R.id.shop_product_detail_price)).getText().toString());
    }
}
