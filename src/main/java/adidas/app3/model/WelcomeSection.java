/*
 * Wraps one row of the welcome_section table, supplying its columns and its shared
 * WelcomeSectionTable. The text getters turn a blank stored value into "", so callers can use the
 * result without a null check. The image and video getters instead return the raw value, so
 * callers must test it first, for video through isVideoActive. The two colour getters parse stored
 * colour strings through ColorUtils and give a fixed default when the stored value is not used.
 */
package adidas.app3.model;

import android.graphics.Color;

import adidas.app3.util.ColorUtils;
import adidas.app3.util.StringUtils;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class WelcomeSection extends DatabaseRow {

    public static final RowData ID = new RowData("id", true);
    public static final RowData NAME = new RowData("name");
    public static final RowData TITLE = new RowData("title");
    public static final RowData BODY = new RowData("body");
    public static final RowData POSITION = new RowData("position");
    public static final RowData EVENT_ID = new RowData("event_id");
    public static final RowData SECTION_ID = new RowData("section_id");
    public static final RowData CLASS_ID = new RowData("class_id");
    public static final RowData VERTICAL = new RowData("vertical");
    public static final RowData BGCOLOR = new RowData("bgcolor");
    public static final RowData INFO = new RowData("info");
    public static final RowData VERSION_ID = new RowData("version_id");
    public static final RowData LINK_TARGET = new RowData("link_target");
    public static final RowData IMAGE = new RowData("image");
    public static final RowData IMAGE_TITLE = new RowData("image_title");
    public static final RowData IMAGE_BODY = new RowData("image_body");
    public static final RowData HIMAGE = new RowData("himage");
    public static final RowData VIDEO = new RowData("video");
    public static final RowData COLOR = new RowData("color");

    @Override
    public RowData[] getColumnList() {
        // Unlike the shared column set in AdidasCommon, this row has no status, lang, link, date
        // or bgimage columns and adds image_title, image_body, himage and video.
        return new RowData[]{ID, NAME, TITLE, BODY, POSITION, EVENT_ID, SECTION_ID, CLASS_ID, VERTICAL, BGCOLOR, INFO, VERSION_ID, LINK_TARGET, IMAGE,
                IMAGE_TITLE, IMAGE_BODY, HIMAGE, VIDEO, COLOR};
    }

    @Override
    public DatabaseTable getTable() {
        return WelcomeSectionTable.getInstance();
    }


    //VIDEO
    public boolean isVideoActive() {
        // Whitespace-only counts as no video, so getVideoUrl is only worth calling after this
        // returns true.
        return StringUtils.isNotBlank(getValueString(VIDEO));
    }

    public String getVideoUrl() {
        return getValueString(VIDEO);
    }

    /**
     * A null, empty or whitespace-only title all become "", so "   " comes back as "". The image
     * title, image body, body and name getters follow the same rule.
     */
    public String getTitle() {
        String value = getValueString(TITLE);
        if (StringUtils.isBlank(value)) value = "";
        return value;
    }

    public String getImageTitle() {
        String value = getValueString(IMAGE_TITLE);
        if (StringUtils.isBlank(value)) value = "";
        return value;
    }

    public String getImageBody() {
        String value = getValueString(IMAGE_BODY);
        if (StringUtils.isBlank(value)) value = "";
        return value;
    }

    public String getBody() {
        String value = getValueString(BODY);
        if (StringUtils.isBlank(value)) value = "";
        return value;
    }

    /**
     * 0xff2b2b2b is passed as the default: an ARGB value with full alpha ff, so the fallback is
     * opaque.
     */
    public int getBgColor() {
        return ColorUtils.getColorFromString(getValueString(BGCOLOR), 0xff2b2b2b);
    }

    /**
     * Text defaults to opaque white, which stands out against the dark grey default of getBgColor.
     */
    public int getTextColor() {
        return ColorUtils.getColorFromString(getValueString(COLOR), Color.WHITE);
    }

    public String getName() {
        String value = getValueString(NAME);
        if (StringUtils.isBlank(value)) value = "";
        return value;
    }

    /**
     * No blank check here, so the result can be null or empty, unlike the text getters.
     */
    public String getImageUrl() {
        return getValueString(IMAGE);
    }
}
