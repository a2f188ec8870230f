package uk.co.syrodex.myschoolapp.app.settings;

/**
 * After implementing this interface, a user may click the notification groups button to call {@link #onNotificationGroupsClicked()}.
 */
public interface SettingsNotificationGroupsOnClickListener {
    /**
     * Called when the user taps the change-notification-groups button on the settings screen.
     */
    void onNotificationGroupsClicked();
}
