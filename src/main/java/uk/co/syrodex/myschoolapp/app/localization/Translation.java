/*
 * Holds one language's set of user-interface strings, filled by Gson from a JSON object whose keys
 * are given in each field's @SerializedName annotation. Gson builds the instance through the
 * implicit no-argument constructor and writes each matching key into its private field by
 * reflection. Fields whose keys are absent stay null. Callers then read values through the
 * getters. languageCode is the only field with a setter, so every other value stays as
 * deserialized, and the object must be deserialized before its getters return anything but null.
 */
package uk.co.syrodex.myschoolapp.app.localization;

import com.google.gson.annotations.SerializedName;

/**
 * No field has an initializer, so a key missing from the payload makes its getter return null. A
 * key present with an empty string returns "" instead, so a caller that falls back to default text
 * must test for both. Gson skips JSON keys that match no annotation. On toJson it omits null
 * fields by default, so a round trip drops keys that were missing. equals and hashCode are not
 * overridden, so two instances read from identical JSON are unequal under equals.
 */
public class Translation {

    /**
     * Read like every other entry, so the language is whatever the payload states. setLanguageCode
     * can replace it later, and a following toJson writes the replaced value under
     * "language_code".
     */
    @SerializedName("language_code")
    private String languageCode;

    @SerializedName("about")
    private String about;

    @SerializedName("absence_error_message")
    private String absenceErrorMessage;

    @SerializedName("absence_notification")
    private String absenceNotification;

    @SerializedName("absence_success_message")
    private String absenceSuccessMessage;

    @SerializedName("access_restricted")
    private String accessRestricted;

    @SerializedName("achievement")
    private String achievement;

    @SerializedName("add_another_child")
    private String addAnotherChild;

    @SerializedName("add_card")
    private String addCard;

    @SerializedName("add_child")
    private String addChild;

    @SerializedName("add_school")
    private String addSchool;

    @SerializedName("add_to_basket")
    private String addToBasket;

    @SerializedName("add_to_calendar")
    private String addToCalendar;

    @SerializedName("alert")
    private String alert;

    @SerializedName("all")
    private String all;

    @SerializedName("attendance")
    private String attendance;

    @SerializedName("back_to_school")
    private String backToSchool;

    @SerializedName("back_to_select")
    private String backToSelect;

    @SerializedName("basket")
    private String basket;

    @SerializedName("buy_now")
    private String buyNow;

    @SerializedName("calendar")
    private String calendar;

    @SerializedName("calendar_permission_rejected_message")
    private String calendarPermissionRejectedMessage;

    @SerializedName("calendar_success_message")
    private String calendarSuccessMessage;

    @SerializedName("cancel")
    private String cancel;

    @SerializedName("change_language")
    private String changeLanguage;

    @SerializedName("change_school")
    private String changeSchool;

    @SerializedName("checkout_now")
    private String checkoutNow;

    @SerializedName("choose_groups")
    private String chooseGroups;

    /**
     * "class" is a reserved word in Java, so the field is named clazz while the annotation keeps
     * the JSON key "class". The field may be renamed freely, but the annotation value must stay
     * "class" for the text to load.
     */
    @SerializedName("class")
    private String clazz;

    /**
     * The field name and its key differ. Only the annotation value "coming_up_text" decides what
     * is read, and getCominUpText is the accessor that exposes it.
     */
    @SerializedName("coming_up_text")
    private String cominUpText;

    @SerializedName("confirmation")
    private String confirmation;

    @SerializedName("consent")
    private String consent;

    @SerializedName("consent_for")
    private String consentFor;

    @SerializedName("contact")
    private String contact;

    @SerializedName("contact_governors")
    private String contactGovernors;

    @SerializedName("contact_school")
    private String contactSchool;

    @SerializedName("continue_shopping")
    private String continueShopping;

    /**
     * "create_pin" and "create_your_pin" further down are separate keys. A payload carrying only
     * one of them leaves the other getter returning null, because nothing here falls back from one
     * to the other.
     */
    @SerializedName("create_pin")
    private String createPin;

    @SerializedName("current_language")
    private String currentLanguage;

    @SerializedName("date_of_return")
    private String dateOfReturn;

    @SerializedName("details_updated")
    private String detailsUpdated;

    @SerializedName("documents")
    private String documents;

    @SerializedName("donate")
    private String donate;

    @SerializedName("done")
    private String done;

    /**
     * "email", "user_email" and "your_email_address" bind to three independent fields. Supplying
     * only "email" leaves getUserEmail and getYour_email_address returning null.
     */
    @SerializedName("email")
    private String email;

    @SerializedName("email_addresses_dont_match")
    private String emailAddressesDontMatch;

    @SerializedName("email_error_message")
    private String emailErrorMessage;

    @SerializedName("enter_email")
    private String enterEmail;

    @SerializedName("enter_your_pin")
    private String enterYourPin;

    /**
     * The alert title and its message are separate keys. A screen that shows both needs both
     * present, or one of the two getters returns null.
     */
    @SerializedName("error_alert")
    private String errorAlert;

    @SerializedName("error_alert_message")
    private String errorAlertMessage;

    @SerializedName("event_link")
    private String eventLink;

    @SerializedName("feedback")
    private String feedback;

    @SerializedName("fill_all_fields")
    private String fillAllFields;

    @SerializedName("finish")
    private String finish;

    @SerializedName("first_date_absence")
    private String firstDateAbsence;

    @SerializedName("first_name_child")
    private String firstNameChild;

    @SerializedName("forgotten_pin")
    private String forgottenPin;

    @SerializedName("grid_view")
    private String gridView;

    @SerializedName("home")
    private String home;

    /**
     * A field named with a single lower-case letter followed by a capital gets an accessor of the
     * form getiAgree rather than getIAgree. iAcceptTerms and iAcceptData follow the same pattern.
     */
    @SerializedName("i_agree")
    private String iAgree;

    @SerializedName("image_gallery")
    private String imageGallery;

    @SerializedName("incorrect_password")
    private String incorrectPassword;

    @SerializedName("incorrect_password_message")
    private String incorrectPasswordMessage;

    @SerializedName("information_button")
    private String informationButton;

    @SerializedName("key_dates")
    private String keyDates;

    @SerializedName("key_dates_button")
    private String keyDatesButton;

    /**
     * Binding uses the exact annotation string, so the payload must carry the key spelled
     * "lates_news_text" for getLatestNewsText to return text. A key spelled any other way is
     * skipped as unknown and the getter returns null.
     */
    @SerializedName("lates_news_text")
    private String latestNewsText;

    @SerializedName("list_view")
    private String listView;

    @SerializedName("loading")
    private String loading;

    @SerializedName("local_childcare")
    private String localChildcare;

    @SerializedName("logout")
    private String logout;

    @SerializedName("manage_cards")
    private String manageCards;

    @SerializedName("menu")
    private String menu;

    @SerializedName("messages")
    private String messages;

    @SerializedName("my_account")
    private String myAccount;

    @SerializedName("my_child")
    private String myChild;

    @SerializedName("my_child_button")
    private String myChildButton;

    @SerializedName("new_card")
    private String newCard;

    @SerializedName("new_to_old")
    private String newToOld;

    @SerializedName("news")
    private String news;

    @SerializedName("next")
    private String next;

    @SerializedName("no_match_pin")
    private String noMatchPin;

    @SerializedName("no_school_found")
    private String noSchoolFound;

    @SerializedName("notifications")
    private String notifications;

    @SerializedName("ok")
    private String ok;

    @SerializedName("open_in_maps")
    private String openInMaps;

    @SerializedName("order_number_prefix")
    private String orderNumberPrefix;
    @SerializedName("password_error")
    private String passwordError;

    @SerializedName("pay_now")
    private String payNow;

    @SerializedName("pdf_link")
    private String pdfLink;

    @SerializedName("phone")
    private String phone;

    @SerializedName("pin")
    private String pin;

    @SerializedName("pin_email_message")
    private String pinEmailMessage;

    @SerializedName("pin_success_message")
    private String pinSuccessMessage;

    @SerializedName("please_select_school")
    private String pleaseSelectSchool;

    @SerializedName("purchase_history")
    private String purchaseHistory;

    @SerializedName("purchasing_for")
    private String purchasingFor;

    @SerializedName("push_groups_success_message")
    private String pushGroupsSuccessMessage;

    @SerializedName("reason_for_absence")
    private String reasonForAbsence;

    @SerializedName("report_absence")
    private String reportAbsence;

    @SerializedName("retry")
    private String retry;

    @SerializedName("retype_pin")
    private String retypePin;

    @SerializedName("sale_total")
    private String saleTotal;

    @SerializedName("save")
    private String save;

    @SerializedName("school_added_message")
    private String schoolAddedMessage;

    @SerializedName("school_pass_incorrect")
    private String schoolPassIncorrect;

    @SerializedName("schools")
    private String schools;

    @SerializedName("select_action")
    private String selectAction;

    @SerializedName("select_card")
    private String selectCard;

    @SerializedName("select_child")
    private String selectChild;

    @SerializedName("send")
    private String send;

    @SerializedName("settings")
    private String settings;

    @SerializedName("shop")
    private String shop;

    @SerializedName("sort")
    private String sort;

    @SerializedName("staff_contacts")
    private String staffContacts;

    /**
     * "success", "success_alert" and "success_message" are three distinct keys with separate
     * getters. None is derived from another.
     */
    @SerializedName("success")
    private String success;

    @SerializedName("success_alert")
    private String successAlert;

    @SerializedName("success_message")
    private String successMessage;

    /**
     * "surname", "forename", "user_name" and "your_name" each map to their own field. A payload
     * with only "user_name" gives null from getSurname, getForename and getYour_name.
     */
    @SerializedName("surname")
    private String surname;

    @SerializedName("take_note")
    private String takeNote;

    @SerializedName("teacher")
    private String teacher;

    @SerializedName("total_payable")
    private String totalPayable;

    @SerializedName("update_details")
    private String updateDetails;

    @SerializedName("useful_links")
    private String usefulLinks;

    @SerializedName("user_email")
    private String userEmail;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_tel")
    private String userTel;

    @SerializedName("viewing")
    private String viewing;

    @SerializedName("volunteer")
    private String volunteer;

    @SerializedName("web_link")
    private String webLink;

    @SerializedName("website")
    private String website;

    @SerializedName("year")
    private String year;

    @SerializedName("year_group")
    private String yearGroup;

    @SerializedName("just_a_moment")
    private String justAMoment;

    @SerializedName("not_accepted_before_message")
    private String notAcceptedBeforeMessage;

    @SerializedName("accept_terms_description")
    private String acceptTermsDescription;

    @SerializedName("i_accept_terms")
    private String iAcceptTerms;

    @SerializedName("i_accept_data")
    private String iAcceptData;

    @SerializedName("hang_on")
    private String hangOn;

    @SerializedName("must_accept_terms")
    private String mustAcceptTerms;

    @SerializedName("confirm_email_address")
    private String confirmEmailAddress;

    @SerializedName("close")
    private String close;

    @SerializedName("create_your_pin")
    private String createYourPin;

    @SerializedName("enter")
    private String enter;

    /**
     * From here on several fields keep the snake_case form of their keys. Their getters mix forms,
     * for example getNeed_email, get_enter_pin_request and getNotNow, so callers must use each
     * accessor name exactly as declared.
     */
    @SerializedName("need_email")
    private String need_email;

    @SerializedName("need_contact")
    private String need_contact;

    @SerializedName("need_pin")
    private String need_pin;

    @SerializedName("register")
    private String register;

    @SerializedName("sign_in")
    private String sign_in;

    @SerializedName("visitor")
    private String visitor;

    @SerializedName("your_contact_number")
    private String your_contact_number;

    @SerializedName("your_email_address")
    private String your_email_address;

    @SerializedName("forename")
    private String forename;

    @SerializedName("your_name")
    private String your_name;

    @SerializedName("open_web_link")
    private String open_web_link;

    @SerializedName("enter_pin_access")
    private String enter_pin_access;

    @SerializedName("enter_pin_request")
    private String enter_pin_request;

    @SerializedName("password_change_required")
    private String password_change_required;

    @SerializedName("old_password")
    private String old_password;

    @SerializedName("new_password")
    private String new_password;

    @SerializedName("confirm_new_password")
    private String confirm_new_password;

    @SerializedName("passwords_dont_match")
    private String passwords_dont_match;

    @SerializedName("failed_password_validation")
    private String failed_password_validation;

    @SerializedName("enter_email_reset")
    private String enter_email_reset;

    @SerializedName("update_notification_groups")
    private String update_notification_groups;

    @SerializedName("not_now")
    private String not_now;

    /**
     * This field is exposed through getViewS, not getView.
     */
    @SerializedName("view")
    private String view;

    @SerializedName("select_user_type")
    private String select_user_type;

    @SerializedName("name_of_child")
    private String name_of_child;

    @SerializedName("require_more_information")
    private String require_more_information;

    @SerializedName("cant_find_school")
    private String cant_find_school;

    @SerializedName("cant_find_school_message")
    private String cant_find_school_message;

    @SerializedName("consent_status")
    private String consent_status;

    /**
     * Declaring a new field also needs a new getter, since the fields are private and only the
     * getters expose them. Its annotation value must differ from every key above, because Gson
     * rejects a class with two fields mapped to one JSON name by throwing IllegalArgumentException
     * when it builds the type adapter.
     */
    @SerializedName("choose_option")
    private String choose_option;

    /**
     * This group of accessors is declared ahead of getLanguageCode and keeps the snake_case field
     * names. Each returns null when its key was absent from the payload.
     */
    public String getCant_find_school() {
        return cant_find_school;
    }

    public String getCant_find_school_message() {
        return cant_find_school_message;
    }

    public String getConsent_status() {
        return consent_status;
    }

    public String getName_of_child() {
        return name_of_child;
    }

    public String getRequire_more_information() {
        return require_more_information;
    }

    /**
     * Returns whichever value was stored last: the one Gson read from "language_code", or one
     * passed to setLanguageCode afterwards.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * The only mutator in the class. Example: after loading {"language_code":"en"}, a call with
     * "fr" makes getLanguageCode return "fr" and toJson emit "language_code":"fr". Passing null
     * stores null, and default toJson then omits the key. The field is neither volatile nor
     * guarded, so a value set on one thread is only guaranteed visible on another after a
     * happens-before edge such as a synchronized handoff.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Returns the stored reference itself. Strings are immutable, so a caller cannot alter the
     * held text through it, but it may be null as described for the class.
     */
    public String getAbout() {
        return about;
    }

    public String getAbsenceErrorMessage() {
        return absenceErrorMessage;
    }

    public String getAbsenceNotification() {
        return absenceNotification;
    }

    public String getAbsenceSuccessMessage() {
        return absenceSuccessMessage;
    }

    public String getAccessRestricted() {
        return accessRestricted;
    }

    public String getAchievement() {
        return achievement;
    }

    public String getAddAnotherChild() {
        return addAnotherChild;
    }

    public String getAddCard() {
        return addCard;
    }

    public String getAddChild() {
        return addChild;
    }

    public String getAddSchool() {
        return addSchool;
    }

    public String getAddToBasket() {
        return addToBasket;
    }

    public String getAddToCalendar() {
        return addToCalendar;
    }

    public String getAlert() {
        return alert;
    }

    public String getAll() {
        return all;
    }

    public String getAttendance() {
        return attendance;
    }

    public String getBackToSchool() {
        return backToSchool;
    }

    public String getBackToSelect() {
        return backToSelect;
    }

    public String getBasket() {
        return basket;
    }

    public String getBuyNow() {
        return buyNow;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getCalendarPermissionRejectedMessage() {
        return calendarPermissionRejectedMessage;
    }

    public String getCalendarSuccessMessage() {
        return calendarSuccessMessage;
    }

    public String getCancel() {
        return cancel;
    }

    public String getChangeLanguage() {
        return changeLanguage;
    }

    public String getChangeSchool() {
        return changeSchool;
    }

    public String getCheckoutNow() {
        return checkoutNow;
    }

    public String getChooseGroups() {
        return chooseGroups;
    }

    /**
     * Returns the text read from the "class" key.
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * Returns the text read from "coming_up_text".
     */
    public String getCominUpText() {
        return cominUpText;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public String getConsent() {
        return consent;
    }

    public String getConsentFor() {
        return consentFor;
    }

    public String getContact() {
        return contact;
    }

    public String getContactGovernors() {
        return contactGovernors;
    }

    public String getContactSchool() {
        return contactSchool;
    }

    public String getContinueShopping() {
        return continueShopping;
    }

    public String getCreatePin() {
        return createPin;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public String getDateOfReturn() {
        return dateOfReturn;
    }

    public String getDetailsUpdated() {
        return detailsUpdated;
    }

    public String getDocuments() {
        return documents;
    }

    public String getDonate() {
        return donate;
    }

    public String getDone() {
        return done;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailAddressesDontMatch() {
        return emailAddressesDontMatch;
    }

    public String getEmailErrorMessage() {
        return emailErrorMessage;
    }

    public String getEnterEmail() {
        return enterEmail;
    }

    public String getEnterYourPin() {
        return enterYourPin;
    }

    public String getErrorAlert() {
        return errorAlert;
    }

    public String getErrorAlertMessage() {
        return errorAlertMessage;
    }

    public String getEventLink() {
        return eventLink;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getFillAllFields() {
        return fillAllFields;
    }

    public String getFinish() {
        return finish;
    }

    public String getFirstDateAbsence() {
        return firstDateAbsence;
    }

    public String getFirstNameChild() {
        return firstNameChild;
    }

    public String getForgottenPin() {
        return forgottenPin;
    }

    public String getGridView() {
        return gridView;
    }

    public String getHome() {
        return home;
    }

    /**
     * Accessor for "i_agree", named in the getiAgree form that matches a one-letter lower-case
     * prefix.
     */
    public String getiAgree() {
        return iAgree;
    }

    public String getImageGallery() {
        return imageGallery;
    }

    public String getIncorrectPassword() {
        return incorrectPassword;
    }

    public String getIncorrectPasswordMessage() {
        return incorrectPasswordMessage;
    }

    public String getInformationButton() {
        return informationButton;
    }

    public String getKeyDates() {
        return keyDates;
    }

    public String getKeyDatesButton() {
        return keyDatesButton;
    }

    /**
     * Returns the text read from the key "lates_news_text".
     */
    public String getLatestNewsText() {
        return latestNewsText;
    }

    public String getListView() {
        return listView;
    }

    public String getLoading() {
        return loading;
    }

    public String getLocalChildcare() {
        return localChildcare;
    }

    public String getLogout() {
        return logout;
    }

    public String getManageCards() {
        return manageCards;
    }

    public String getMenu() {
        return menu;
    }

    public String getMessages() {
        return messages;
    }

    public String getMyAccount() {
        return myAccount;
    }

    public String getMyChild() {
        return myChild;
    }

    public String getMyChildButton() {
        return myChildButton;
    }

    public String getNewCard() {
        return newCard;
    }

    public String getNewToOld() {
        return newToOld;
    }

    public String getNews() {
        return news;
    }

    public String getNext() {
        return next;
    }

    public String getNoMatchPin() {
        return noMatchPin;
    }

    public String getNoSchoolFound() {
        return noSchoolFound;
    }

    public String getNotifications() {
        return notifications;
    }

    public String getOk() {
        return ok;
    }

    public String getOpenInMaps() {
        return openInMaps;
    }

    /**
     * Returns the prefix as plain text. This class joins it to nothing, so any order number is
     * appended wherever the value is used.
     */
    public String getOrderNumberPrefix() {
        return orderNumberPrefix;
    }

    public String getPasswordError() {
        return passwordError;
    }

    public String getPayNow() {
        return payNow;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getPhone() {
        return phone;
    }

    public String getPin() {
        return pin;
    }

    public String getPinEmailMessage() {
        return pinEmailMessage;
    }

    public String getPinSuccessMessage() {
        return pinSuccessMessage;
    }

    public String getPleaseSelectSchool() {
        return pleaseSelectSchool;
    }

    public String getPurchaseHistory() {
        return purchaseHistory;
    }

    public String getPurchasingFor() {
        return purchasingFor;
    }

    public String getPushGroupsSuccessMessage() {
        return pushGroupsSuccessMessage;
    }

    public String getReasonForAbsence() {
        return reasonForAbsence;
    }

    public String getReportAbsence() {
        return reportAbsence;
    }

    public String getRetry() {
        return retry;
    }

    public String getRetypePin() {
        return retypePin;
    }

    public String getSaleTotal() {
        return saleTotal;
    }

    public String getSave() {
        return save;
    }

    public String getSchoolAddedMessage() {
        return schoolAddedMessage;
    }

    public String getSchoolPassIncorrect() {
        return schoolPassIncorrect;
    }

    public String getSchools() {
        return schools;
    }

    public String getSelectAction() {
        return selectAction;
    }

    public String getSelectCard() {
        return selectCard;
    }

    public String getSelectChild() {
        return selectChild;
    }

    public String getSend() {
        return send;
    }

    public String getSettings() {
        return settings;
    }

    public String getShop() {
        return shop;
    }

    public String getSort() {
        return sort;
    }

    public String getStaffContacts() {
        return staffContacts;
    }

    public String getSuccess() {
        return success;
    }

    public String getSuccessAlert() {
        return successAlert;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getSurname() {
        return surname;
    }

    public String getForename() {
        return forename;
    }

    public String getTakeNote() {
        return takeNote;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTotalPayable() {
        return totalPayable;
    }

    public String getUpdateDetails() {
        return updateDetails;
    }

    public String getUsefulLinks() {
        return usefulLinks;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getViewing() {
        return viewing;
    }

    public String getVolunteer() {
        return volunteer;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getWebsite() {
        return website;
    }

    public String getYear() {
        return year;
    }

    public String getYearGroup() {
        return yearGroup;
    }

    public String getJustAMoment() {
        return justAMoment;
    }

    public String getNotAcceptedBeforeMessage() {
        return notAcceptedBeforeMessage;
    }

    public String getAcceptTermsDescription() {
        return acceptTermsDescription;
    }

    /**
     * Accessor for "i_accept_terms", in the same lower-case-i form as getiAgree.
     */
    public String getiAcceptTerms() {
        return iAcceptTerms;
    }

    /**
     * Accessor for "i_accept_data". It is a separate key from "i_accept_terms", so each consent
     * line can be present or null on its own.
     */
    public String getiAcceptData() {
        return iAcceptData;
    }

    public String getHangOn() {
        return hangOn;
    }

    public String getMustAcceptTerms() {
        return mustAcceptTerms;
    }

    public String getConfirmEmailAddress() {
        return confirmEmailAddress;
    }

    public String getClose() {
        return close;
    }

    public String getCreateYourPin() {
        return createYourPin;
    }

    public String getEnter() {
        return enter;
    }

    /**
     * Returns "need_email"; the accessor keeps the field's underscore rather than converting to
     * camel case.
     */
    public String getNeed_email() {
        return need_email;
    }

    public String getNeed_contact() {
        return need_contact;
    }

    public String getNeed_pin() {
        return need_pin;
    }

    public String getRegister() {
        return register;
    }

    public String getSign_in() {
        return sign_in;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getYour_contact_number() {
        return your_contact_number;
    }

    public String getYour_email_address() {
        return your_email_address;
    }

    public String getYour_name() {
        return your_name;
    }

    public String getOpen_web_link() {
        return open_web_link;
    }

    public String getEnter_pin_access() {
        return enter_pin_access;
    }

    /**
     * This accessor and the six after it begin with get_ followed by the snake_case field name, a
     * different form from the getNeed_email group above.
     */
    public String get_enter_pin_request() {
        return enter_pin_request;
    }

    public String get_password_change_required() {
        return password_change_required;
    }

    public String get_old_password() {
        return old_password;
    }

    public String get_new_password() {
        return new_password;
    }

    public String get_confirm_new_password() {
        return confirm_new_password;
    }

    public String get_passwords_dont_match() {
        return passwords_dont_match;
    }

    public String get_failed_password_validation() {
        return failed_password_validation;
    }

    public String get_enter_email_reset() {
        return enter_email_reset;
    }

    /**
     * A camel-case accessor over the snake_case field update_notification_groups. It returns null
     * when that key was absent.
     */
    public String getUpdateNotificationGroups() {
        return update_notification_groups;
    }

    /**
     * Returns the field not_now, read from the "not_now" key.
     */
    public String getNotNow() {
        return not_now;
    }

    /**
     * Accessor for the field view, read from the "view" key. The trailing S is part of the method
     * name and must be used as written.
     */
    public String getViewS() {
        return view;
    }

    /**
     * Returns select_user_type, read from the "select_user_type" key.
     */
    public String getSelectUserType() {
        return select_user_type;
    }

    /**
     * Returns the text read from "choose_option", or null when the payload lacks that key.
     */
    public String getChoose_option() {
        return choose_option;
    }
}
