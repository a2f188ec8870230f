/*
 * Maps integer screen ids to new fragment instances as a FragmentDefinition. getFragmentInstance
 * switches on the id and calls the matching class's newInstance with the caller's Bundle. A few
 * cases first write entries into that Bundle, so one fragment class can serve several ids. Ids
 * with no case return null, including FRAGMENT_PAGE_VIDEO_DETAIL, FRAGMENT_PAGE_IMPLODE and any
 * unknown number. The activity given to the constructor is consulted only for the donate and
 * volunteer links.
 */
package uk.co.syrodex.myschoolapp.app;

import android.os.Bundle;

import com.tordaren.uitoolkit2.FragmentActivityExt;
import com.tordaren.uitoolkit2.FragmentDefinition;
import com.tordaren.uitoolkit2.FragmentExt;

import uk.co.syrodex.myschoolapp.app.about.AboutFragment;
import uk.co.syrodex.myschoolapp.app.absencereporting.AbsenceReportingFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventGridContentFragment;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventListFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentDetailFragment;
import uk.co.syrodex.myschoolapp.app.consent.ConsentListFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFeedbackFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsOfstedFragment;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffDetail;
import uk.co.syrodex.myschoolapp.app.contacts.ContactsStaffFragment;
import uk.co.syrodex.myschoolapp.app.documents.DocumentFilesFragment;
import uk.co.syrodex.myschoolapp.app.documents.DocumentFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryAlbumListFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryDetailFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryDetailPagerFragment;
import uk.co.syrodex.myschoolapp.app.gallery.GalleryImageDetailFragment;
import uk.co.syrodex.myschoolapp.app.home.HomeFragment;
import uk.co.syrodex.myschoolapp.app.menu.MenuFragment;
import uk.co.syrodex.myschoolapp.app.messages.MessagesFragment;
import uk.co.syrodex.myschoolapp.app.mychild.MyChildFragment;
import uk.co.syrodex.myschoolapp.app.mychild.MyChildrenFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailContentFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsDetailFragment;
import uk.co.syrodex.myschoolapp.app.news.NewsFragment;
import uk.co.syrodex.myschoolapp.app.settings.ChangeLanguageFragment;
import uk.co.syrodex.myschoolapp.app.settings.ChangeSchoolFragment;
import uk.co.syrodex.myschoolapp.app.settings.NotificationGroupsFragment;
import uk.co.syrodex.myschoolapp.app.settings.SettingsFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopCategoryFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductDetailFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopProductListFragment;
import uk.co.syrodex.myschoolapp.app.shop.ShopSubcategoryFragment;
import uk.co.syrodex.myschoolapp.app.ui.WebviewFragment;
import uk.co.syrodex.myschoolapp.app.usefullinks.UsefulLinksChildcareFragment;
import uk.co.syrodex.myschoolapp.app.video.VideoListFragment;

/**
 * Definition for all fragments referenced from main activity
 */
public class Fragments implements FragmentDefinition {

	/**
	 * Screen ids used as case labels in getFragmentInstance, so values used there must stay
	 * distinct or the switch will not compile; 3 and 10 are not assigned. Adding a screen needs
	 * both a constant and a matching case, otherwise the new id resolves to null.
	 */
	public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_PAGE_VIDEO_DETAIL = 1;
	public static final int FRAGMENT_NEWS = 2;
    public static final int FRAGMENT_PAGE_IMPLODE = 4;
	public static final int FRAGMENT_MENU = 5;
	public static final int FRAGMENT_NEWS_LIST = 6;
    public static final int FRAGMENT_CALENDAR_LIST = 7;
	public static final int FRAGMENT_MESSAGES = 8;
	public static final int FRAGMENT_NEWS_DETAIL = 9;
    public static final int FRAGMENT_SHOP = 11;
    public static final int FRAGMENT_SHOP_PRODUCT_LIST = 12;
    public static final int FRAGMENT_SHOP_PRODUCT_DETAIL = 13;
    public static final int FRAGMENT_SETTINGS = 14;
    public static final int FRAGMENT_IMAGE_GALLERY = 15;
    public static final int FRAGMENT_CONSENT = 16;
    public static final int FRAGMENT_CONSENT_DETAIL = 17;
    public static final int FRAGMENT_DOCUMENTS = 18;
    public static final int FRAGMENT_ABSENCE_REPORT = 19;
    public static final int FRAGMENT_SETTINGS_NOTIF_GROUPS = 20;
    public static final int FRAGMENT_MY_CHILD = 21;
    public static final int FRAGMENT_CONTACTS = 22;
    public static final int FRAGMENT_CONTACTS_FEEDBACK = 23;
    public static final int FRAGMENT_CONTACTS_STAFF = 24;
    public static final int FRAGMENT_CONTACTS_OFSTED = 25;
    public static final int FRAGMENT_CALENDAR_GRID = 26;
    public static final int FRAGMENT_CALENDAR_DETAIL_CONTENT = 27;
    public static final int FRAGMENT_NEWS_DETAIL_CONTENT = 28;
    public static final int FRAGMENT_IMAGE_GALLERY_DETAIL = 29;
    public static final int FRAGMENT_IMAGE_DETAIL = 30;
    public static final int FRAGMENT_CONTACTS_STAFF_DETAIL = 31;
    public static final int FRAGMENT_DOCUMENTS_FILES = 32;
    public static final int FRAGMENT_USEFUL_LINKS = 33;
    public static final int FRAGMENT_SETTINGS_CHANGE_SCHOOL = 34;
    public static final int FRAGMENT_SETTINGS_CHANGE_LANGUAGE = 35;
    public static final int FRAGMENT_LOCAL_CHILDCARE = 36;
    public static final int FRAGMENT_DONATE = 37;
    public static final int FRAGMENT_VOLUNTEER = 38;
    public static final int FRAGMENT_CONTACTS_FEEDBACK_INSPECTORATE = 39;
    public static final int FRAGMENT_ABOUT = 40;
    public static final int FRAGMENT_HOME_INFORMATION = 41;
    public static final int FRAGMENT_IMAGE_DETAIL_PAGER = 42;
    public static final int FRAGMENT_WEBVIEW = 43;
    public static final int FRAGMENT_SHOP_SUBCATEGORY = 44;
    public static final int FRAGMENT_MY_CHILDREN = 45;
    public static final int FRAGMENT_VIDEO = 46;

    public static final boolean USE_DEBUG = false;
	/**
	 * Read only by the donate and volunteer cases, which take the current school's links from it
	 * when it is a MainActivity.
	 */
	public FragmentActivityExt mMainActivity;

	/**
	 * No null check. A null activity just makes the instanceof tests in the donate and volunteer
	 * cases fail, so those links are not added.
	 */
	public Fragments(FragmentActivityExt pActivity) {
		mMainActivity = pActivity;
	}

	@Override
	public FragmentExt getFragmentInstance(int id, Bundle bundle) {
		// Typed as FragmentExt3, so every newInstance below, including ContactsStaffDetail's, must
		// return that class or a subclass. It stays null when no case matches.
		FragmentExt3 lFragment = null;

		switch (id) {
			case FRAGMENT_HOME: {
				lFragment = HomeFragment.newInstance(bundle);
				break;
			}
            // Reuses NewsDetailContentFragment, the same class as FRAGMENT_NEWS_DETAIL_CONTENT.
            // Both forward the bundle unchanged, so the two ids build identical fragments from
            // identical input.
            case FRAGMENT_HOME_INFORMATION: {
                lFragment = NewsDetailContentFragment.newInstance(bundle);
                break;
            }
			// The gallery ids map to four separate classes: album list, album detail, detail pager
			// and single-image detail. Each receives the caller's bundle as is.
			case FRAGMENT_IMAGE_GALLERY: {
				lFragment = GalleryAlbumListFragment.newInstance(bundle);
				break;
			}
            case FRAGMENT_IMAGE_GALLERY_DETAIL: {
                lFragment = GalleryDetailFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_IMAGE_DETAIL_PAGER: {
                lFragment = GalleryDetailPagerFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_IMAGE_DETAIL: {
                lFragment = GalleryImageDetailFragment.newInstance(bundle);
                break;
            }
			// FRAGMENT_NEWS and FRAGMENT_NEWS_LIST both build NewsFragment from the same bundle.
			// Any difference between the two screens can only come from what the caller puts in
			// that bundle.
			case FRAGMENT_NEWS: {
				lFragment = NewsFragment.newInstance(bundle);
				break;
			}
			case FRAGMENT_MENU: {
				lFragment = MenuFragment.newInstance(bundle);
				break;
			}
			case FRAGMENT_NEWS_LIST: {
				lFragment = NewsFragment.newInstance(bundle);
				break;
			}
            case FRAGMENT_CALENDAR_LIST: {
                lFragment = CalendarEventListFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CALENDAR_GRID: {
                lFragment = CalendarEventGridContentFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CALENDAR_DETAIL_CONTENT: {
                lFragment = CalendarEventDetailContentFragment.newInstance(bundle);
                break;
            }
			case FRAGMENT_MESSAGES: {
				lFragment = MessagesFragment.newInstance(bundle);
				break;
			}
            case FRAGMENT_SETTINGS_NOTIF_GROUPS: {
                lFragment = NotificationGroupsFragment.newInstance(bundle);
                break;
            }
			case FRAGMENT_NEWS_DETAIL: {
				lFragment = NewsDetailFragment.newInstance(bundle);
				break;
			}
            case FRAGMENT_NEWS_DETAIL_CONTENT: {
                lFragment = NewsDetailContentFragment.newInstance(bundle);
                break;
            }
            // The shop flow spans four classes whose ids are not sequential (11, 44, 12, 13).
            // Callers should pass the constants rather than count positions.
            case FRAGMENT_SHOP: {
                lFragment = ShopCategoryFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_SHOP_SUBCATEGORY: {
                lFragment = ShopSubcategoryFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_SHOP_PRODUCT_LIST: {
                lFragment = ShopProductListFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_SHOP_PRODUCT_DETAIL: {
                lFragment = ShopProductDetailFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_SETTINGS: {
                lFragment = SettingsFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONTACTS: {
                lFragment = ContactsFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONTACTS_STAFF: {
                lFragment = ContactsStaffFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONTACTS_OFSTED: {
                lFragment = ContactsOfstedFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONTACTS_FEEDBACK: {
                lFragment = ContactsFeedbackFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONTACTS_STAFF_DETAIL: {
                lFragment = ContactsStaffDetail.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONSENT: {
                lFragment = ConsentListFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_CONSENT_DETAIL: {
                lFragment = ConsentDetailFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_ABSENCE_REPORT: {
                lFragment = AbsenceReportingFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_DOCUMENTS: {
                lFragment = DocumentFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_DOCUMENTS_FILES: {
                lFragment = DocumentFilesFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_MY_CHILDREN: {
                lFragment = MyChildrenFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_MY_CHILD: {
                lFragment = MyChildFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_USEFUL_LINKS: {
                // Useful links and local childcare share UsefulLinksChildcareFragment and differ
                // only by the fragment_type string written here. A null bundle is replaced so the
                // write cannot fail. A non-null bundle is the caller's own object: it gains the
                // key, and any earlier fragment_type is overwritten. For example, id 33 with null
                // gives a new Bundle holding fragment_type_useful_links, while id 36 gives
                // fragment_type_childcare.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("fragment_type", "fragment_type_useful_links");
                lFragment = UsefulLinksChildcareFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_LOCAL_CHILDCARE: {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("fragment_type", "fragment_type_childcare");
                lFragment = UsefulLinksChildcareFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_SETTINGS_CHANGE_SCHOOL: {
                lFragment = ChangeSchoolFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_SETTINGS_CHANGE_LANGUAGE: {
                lFragment = ChangeLanguageFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_DONATE: {
                // The donate link is added only when the host is a MainActivity. For any other
                // FragmentActivityExt the bundle passes through unchanged and may still be null.
                // getSchool() must return a school here, or reading donate_link throws
                // NullPointerException.
                if (mMainActivity instanceof MainActivity) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // Overwrites any webview_url the caller already placed in the bundle.
                    bundle.putString("webview_url", ((MainActivity) mMainActivity).getSchool().donate_link);
                }
                lFragment = WebviewFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_VOLUNTEER: {
                // Same pattern as donate, but it reads the school's volunteer_link instead.
                if (mMainActivity instanceof MainActivity) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("webview_url", ((MainActivity) mMainActivity).getSchool().volunteer_link);
                }
                lFragment = WebviewFragment.newInstance(bundle);
                break;

            }
            // Inspectorate feedback and FRAGMENT_WEBVIEW forward the caller's bundle untouched,
            // unlike donate and volunteer. No webview_url is added here, so whatever the caller
            // supplied is all WebviewFragment receives.
            case FRAGMENT_CONTACTS_FEEDBACK_INSPECTORATE: {
                lFragment = WebviewFragment.newInstance(bundle);
                break;
            }

            case FRAGMENT_ABOUT: {
                lFragment = AboutFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_WEBVIEW: {
                lFragment = WebviewFragment.newInstance(bundle);
                break;
            }
            case FRAGMENT_VIDEO: {
                lFragment = VideoListFragment.newInstance(bundle);
                break;
            }
		}
		// Upcast to FragmentExt on return. For example, getFragmentInstance(4, b) falls through
		// every case and returns null, because FRAGMENT_PAGE_IMPLODE has no case.
		return lFragment;
	}
}
