/*
 * Holds the column set and getters shared by several content row types. The class is abstract and
 * does not implement getTable, so each subclass names its own table while inheriting these
 * columns. Getters return stored strings raw, with no blank-to-empty step. The few derived values
 * are presence checks on the image columns, a strict flag test on vertical, and colours parsed
 * through ColorUtils with fixed defaults. Rows found with AdidasDBUtil by section_id or id would
 * carry these columns.
 */
package adidas.app3.model.base;

import android.graphics.Color;

import adidas.app3.util.ColorUtils;
import adidas.app3.util.StringUtils;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.RowData;

public abstract class AdidasCommon extends DatabaseRow {

    /**
     * The second constructor argument marks id as the key column, matching the isKey parameter
     * that TranslationRowData passes through.
     */
    public static final RowData ID = new RowData("id", true);
    public static final RowData NAME = new RowData("name");
    public static final RowData TITLE = new RowData("title");
    public static final RowData BODY = new RowData("body");
    public static final RowData POSITION = new RowData("position");
    public static final RowData EVENT_ID = new RowData("event_id");
    public static final RowData SECTION_ID = new RowData("section_id");
    public static final RowData CLASS_ID = new RowData("class_id");
    public static final RowData VERTICAL = new RowData("vertical");
    public static final RowData STATUS = new RowData("status");
    public static final RowData BGCOLOR = new RowData("bgcolor");
    public static final RowData INFO = new RowData("info");
    public static final RowData LANG = new RowData("lang");
    public static final RowData VERSION_ID = new RowData("version_id");
    public static final RowData LINK = new RowData("link");
    public static final RowData LINK_TARGET = new RowData("link_target");
    public static final RowData DATE = new RowData("date");
    public static final RowData BGIMAGE = new RowData("bgimage");
    public static final RowData IMAGE = new RowData("image");
    public static final RowData FILE = new RowData("file");
    public static final RowData CODE = new RowData("code");
    public static final RowData COLOR = new RowData("color");

    @Override
    public RowData[] getColumnList() {
        // The array order differs from the declaration order: date comes after image here, not
        // after link_target.
        return new RowData[]{ID, NAME, TITLE, BODY, POSITION, EVENT_ID, SECTION_ID, CLASS_ID,
                VERTICAL, STATUS, BGCOLOR, INFO, LANG, VERSION_ID, LINK, LINK_TARGET, BGIMAGE, IMAGE, DATE, FILE, CODE, COLOR};
    }

    public String getSectionId() {
        return getValueString(AdidasCommon.SECTION_ID);
    }

    /**
     * BGIMAGE is the column behind getBigImageUrl; whitespace-only values count as not set.
     */
    public boolean isBigImageSet() {
        return StringUtils.isNotBlank(getValueString(BGIMAGE));
    }

    public boolean isImageSet() {
        return StringUtils.isNotBlank(getValueString(IMAGE));
    }

    /**
     * Returns the raw value, which may be null, unlike the blank-to-empty getBody of
     * WelcomeSection.
     */
    public String getBody() {
        return getValueString(BODY);
    }

    public boolean isVertical() {
        // Only the exact string "1" counts; "true", " 1" or null all give false. Calling equals on
        // the literal keeps a null value from throwing.
        return "1".equals(getValueString(VERTICAL));
    }

    public int getBgColor() {
        // Same opaque dark grey default as WelcomeSection.getBgColor.
        return ColorUtils.getColorFromString(getValueString(BGCOLOR), 0xff2b2b2b);
    }

    public String getClassId() {
        return getValueString(CLASS_ID);
    }

    public String getBigImageUrl() {
        return getValueString(BGIMAGE);
    }

    public String getImageUrl() {
        return getValueString(IMAGE);
    }

    public String getTitle() {
        return getValueString(TITLE);
    }

    public String getName() {
        return getValueString(NAME);
    }

    public String getId() {
        return getValueString(ID);
    }

    public String getLinkTarget() {
        return getValueString(LINK_TARGET);
    }

    public String getLink() {
        return getValueString(LINK);
    }

    public String getFile() {
        return getValueString(FILE);
    }

    public String getCode() {
        return getValueString(CODE);
    }

    public String getDate() {
        return getValueString(DATE);
    }

    public int getTextColor() {
        return ColorUtils.getColorFromString(getValueString(COLOR), Color.WHITE);
    }
}
