/*
 * Lists every possible menu entry, each paired with an icon resource and a string resource.
 * MenuFragment walks values() to build the menu, so declaration order is the order on screen.
 * MenuAdapter shows iconResId whenever it is positive. The titles shown on screen come from the
 * Translation object rather than from textResId.
 */
package uk.co.syrodex.myschoolapp.app.menu;

import uk.co.syrodex.myschoolapp.app.R;

public enum MenuItem {
    HOME(R.mipmap.menu_home_icon, R.string.menu_home),
    CALENDAR(R.mipmap.menu_calendar_icon, R.string.menu_calendar),
    NEWS(R.mipmap.menu_news_icon, R.string.menu_news),
    IMAGE_GALLERY(R.mipmap.menu_image_gallery_icon, R.string.menu_image_gallery),

    /**
     * Unlike the other entries, VIDEO takes its icon from a drawable rather than a mipmap.
     */
    VIDEO(R.drawable.video, R.string.menu_video),

    CONTACT(R.mipmap.menu_contact_icon, R.string.menu_contact),

    MY_CHILD(R.mipmap.menu_my_child_icon, R.string.menu_my_child),
    ABSENCE_REPORT(R.mipmap.menu_absence_notification_icon, R.string.menu_absence_notification),
    SHOP(R.mipmap.menu_shop_icon, R.string.menu_shop),
    MESSAGES(R.mipmap.menu_messages_icon, R.string.menu_messages),
    CONSENT(R.mipmap.menu_consent_icon, R.string.menu_consent),
    DOCUMENTS(R.mipmap.menu_documents_icon, R.string.menu_documents),
    /**
     * DONATE, VOLUNTEER, USEFUL_LINKS and LOCAL_CHILDCARE use title_ string resources instead of
     * menu_ ones.
     */
    DONATE(R.mipmap.menu_donate_icon, R.string.title_donate),
    VOLUNTEER(R.mipmap.menu_volunteer_icon, R.string.title_volunteer),

    USEFUL_LINKS(R.mipmap.menu_useful_links_icon, R.string.title_useful_links),
    LOCAL_CHILDCARE(R.mipmap.menu_local_childcare_icon, R.string.title_local_childcare),

    SETTINGS(R.mipmap.menu_settings_icon, R.string.menu_settings),
    ABOUT(R.mipmap.menu_about_icon, R.string.menu_about);

    private int iconResId;
    private int textResId;

    MenuItem(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getIconResId() {
        return iconResId;
    }

}
