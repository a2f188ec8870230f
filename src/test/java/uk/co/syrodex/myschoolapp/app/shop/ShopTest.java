package uk.co.syrodex.myschoolapp.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;

public class ShopTest extends AppTest {

    @Test
    public void browseCategorySubcategoryToProductDetail() throws Exception {
        MainActivity main = signIn();
        openMenu(main, MenuItem.SHOP);
        waitFor(() -> main.getCurrentFragment() instanceof ShopCategoryFragment
                && ((RecyclerView) main.findViewById(R.id.shop_category_list)).getChildCount() == 2);
        // Categories sorted by name.
        assertEquals("Trips\nSchool trips\nUniform\nSchool uniform\n", texts(main.findViewById(R.id.shop_category_list)));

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
        server.fail("listProducts");
        MainActivity main = signIn();
        openMenu(main, MenuItem.SHOP);
        waitFor(() -> dialogText().contains("The server had a problem. Please try again later."));
    }
}
