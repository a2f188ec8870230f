/*
 * Feeds a RecyclerView with one row per MenuItem, taken from a list fixed at construction.
 * onCreateViewHolder inflates the item_menu layout. onBindViewHolder fills in the row's icon,
 * translated title, click listener and unread counter. getMenuItem lets the click handler map an
 * adapter position back to an item. The unread count is also read once at construction, so showing
 * a new count means building a new adapter.
 */
package uk.co.syrodex.myschoolapp.app.menu;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private static final String TAG = "MenuAdapter";

    private List<MenuItem> menuItems;
    private View.OnClickListener listener;
    /**
     * Cached from menuItems.size() in the constructor, so getItemCount reports the size the list
     * had then; items added to or removed from the list afterwards are not counted.
     */
    private int menuItemCount;
    /**
     * Shown only on the MESSAGES row; every other row is given zero, which hides its badge.
     */
    private int unreadMessages;

    private Translation translation;

    public MenuAdapter(List<MenuItem> menuItems, View.OnClickListener listener, int unreadMessages, Translation translation) {
        this.menuItems = menuItems;
        this.listener = listener;

        this.menuItemCount = menuItems.size();
        this.unreadMessages = unreadMessages;

        this.translation = translation;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires item_menu's root to be a LinearLayout; attachToRoot is false because
        // RecyclerView attaches the row itself.
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {

            MenuItem menuItem = getMenuItem(position);

            // A zero or negative icon id skips the call, leaving the ImageView with whatever image
            // it already holds.
            if (menuItem.getIconResId() > 0) {
                holder.setIconResId(menuItem.getIconResId());
            }

            // Titles come from the Translation object rather than the enum's textResId, and VIDEO
            // uses a fixed English string; a constant without a case here leaves the title text
            // unchanged.
            switch (menuItem) {
                case ABOUT:
                    holder.setTitle(translation.getAbout());
                    break;
                case ABSENCE_REPORT:
                    holder.setTitle(translation.getAbsenceNotification());
                    break;
                case CALENDAR:
                    holder.setTitle(translation.getCalendar());
                    break;
                case CONSENT:
                    holder.setTitle(translation.getConsent());
                    break;
                case CONTACT:
                    holder.setTitle(translation.getContact());
                    break;
                case DOCUMENTS:
                    holder.setTitle(translation.getDocuments());
                    break;
                case DONATE:
                    holder.setTitle(translation.getDonate());
                    break;
                case HOME:
                    holder.setTitle(translation.getHome());
                    break;
                case IMAGE_GALLERY:
                    holder.setTitle(translation.getImageGallery());
                    break;
                case VIDEO:
                    holder.setTitle("Video");
                    break;
                case LOCAL_CHILDCARE:
                    holder.setTitle(translation.getLocalChildcare());
                    break;
                case MESSAGES:
                    holder.setTitle(translation.getMessages());
                    break;
                case MY_CHILD:
                    holder.setTitle(translation.getMyChild());
                    break;
                case NEWS:
                    holder.setTitle(translation.getNews());
                    break;
                case SETTINGS:
                    holder.setTitle(translation.getSettings());
                    break;
                case SHOP:
                    holder.setTitle(translation.getShop());
                    break;
                case USEFUL_LINKS:
                    holder.setTitle(translation.getUsefulLinks());
                    break;
                case VOLUNTEER:
                    holder.setTitle(translation.getVolunteer());
                    break;
            }

            // The same listener serves every row; it tells rows apart by asking the RecyclerView
            // for the clicked view's adapter position.
            holder.view.setOnClickListener(listener);

            // Every row sets its counter: the unread count for MESSAGES, none for the others.
            holder.setUnreadMessagesCount(menuItem == MenuItem.MESSAGES ? unreadMessages : 0);

        } catch (IndexOutOfBoundsException iobe) {
            // An out-of-range position is logged and the row is left partly bound instead of
            // crashing the list.
            Log.e(TAG, iobe.getMessage(), iobe);
        }
    }

    @Override
    public int getItemCount() {
        return menuItemCount;
    }

    public MenuItem getMenuItem(int position) {
        // A negative position is clamped to 0, so RecyclerView.NO_POSITION (-1), returned for a
        // view that is no longer bound, resolves to the first item; positions at or past the list
        // size still throw IndexOutOfBoundsException.
        return menuItems.get((position < 0) ? 0 : position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        /**
         * Each setter looks its child view up by id on every call rather than caching it in the
         * holder.
         */
        public void setIconResId(int iconResId) {
            ((ImageView) view.findViewById(R.id.menu_item_icon)).setImageResource(iconResId);
        }

        public void setTitle(String title) {
            ((TextView) view.findViewById(R.id.menu_item_text)).setText(title);
        }

        public void setUnreadMessagesCount(int count) {
            TextView counter = view.findViewById(R.id.menu_item_custom);

            // Zero hides the badge with GONE so it takes no space; any other value, negative
            // included, is shown as text, e.g. 3 becomes "3".
            if (count == 0) {
                counter.setVisibility(View.GONE);

            } else {
                counter.setVisibility(View.VISIBLE);
                counter.setText(String.valueOf(count));
            }

        }

    }

}
