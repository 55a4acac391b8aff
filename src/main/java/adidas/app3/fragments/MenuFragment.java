/*
 * Lists the navigable screens as enum constants, each tied to the Fragment class that implements
 * it. Navigation code can then pass a constant, and the receiver gets the class, its name or a tag
 * from it. Each constant overrides getEventId: many return a string resource looked up through the
 * application context, the rest return null.
 */
package adidas.app3.fragments;

import adidas.app3.AdidasApplication;
import adidas.app3.R;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public enum MenuFragment implements Serializable {
    /**
     * Screens returning null here have no event id; among them are the passcode, welcome, home and
     * detail screens.
     */
    ENTER_PASSCODE(EnterPassCodeFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    CAMERA(CameraFragment.class) {
        @Override
        public String getEventId() {
            // Event ids are looked up on each call and not cached.
            return getString(R.string.event_camera);
        }
    },
    RECOVER_PASSWORD(PasscodeRecover.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    WELCOME_LETTER(WelcomeLetterFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    EVENT_HOME(EventHomeFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    IMPRINT(ImprintFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_inprint);
        }
    },
    CONTAINER_SECTION(ContainerSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_container_section);
        }
    },
    EVENT_SECTION(EventSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_section);
        }
    },
    PLACE_ITEM_FRAGMENT(PlaceItemFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    SUB_EVENT(SubEventFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    SUB_EVENT_SIMPLE(SubEventItemSimpleFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    PAGE(PageFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_page);
        }
    },
    PLACE_SECTION(PlaceSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_place_section);
        }
    },
    EVENT_ITEM_SIMPLE(EventSectionItemSimpleFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    GALLERY_SECTION(GallerySectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_gallery_section);
        }
    },
    TWITTER_FEED(TwitterFeedFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_twitter_feed);
        }
    },
    CONTACT_SECTION(ContactSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_contact_section);
        }
    },
    /**
     * Opened from the gallery section with the item id and background colour in its bundle.
     */
    GALLERY_ITEM_FRAGMENT(GalleryItemFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    },
    FEEDBACK(FeedbackFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_feedback);
        }
    },
    LINK_TAB(LinkTabFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_link_tab);
        }
    },
    USER_GALLERY(UserGalleryFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_user_gallery);
        }
    },
    QR_SECTION(QrSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_qr_section);
        }
    },
    POINT_SECTION(PointSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_point_section);
        }
    },
    RATE_SECTION(RateFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_rate);
        }
    },
    SLIDER_SECTION(SliderSectionFragment.class) {
        @Override
        public String getEventId() {
            return getString(R.string.event_slider_section);
        }
    },
    SLIDER_SQUER_GALLERY(SliderSectionSquerGalleryFragment.class) {
        @Override
        public String getEventId() {
            return null;
        }
    };

    /**
     * Java serializes enum constants by name only, so this field is not part of the serialized
     * form despite Serializable.
     */
    private Class<? extends Fragment> clz;

    private MenuFragment(Class<? extends Fragment> clz) {
        this.clz = clz;
    }

    public Class<? extends Fragment> getClz() {
        return clz;
    }

    /**
     * Uses the application-wide context, so strings can be resolved without a screen's context
     * being passed in.
     */
    public Context getContext() {
        return AdidasApplication.getBaseApplicationContext();
    }

    public String getString(int res) {
        return getContext().getString(res);
    }

    public String getClzName() {
        return clz.getName();
    }

    /**
     * The class's simple name serves as the tag; for example, PAGE gives "PageFragment".
     */
    public String getTag() {
        return clz.getSimpleName();
    }

    /**
     * Event id of this screen.
     * 
     * @return the event id, or null if the screen has none
     */
    public abstract String getEventId();
}
