package uk.co.syrodex.myschoolapp.app.menu;

/**
 * Callback for handling menu item clicks
 **/
public interface MenuOnClickListener {

    /**
     * Called with the chosen item; MY_CHILD arrives only after authentication.
     */
    void onMenuItemClicked(MenuItem menuItem);

}
