/*
 * Wraps one row of the video_item table as typed accessors and sorts each row into a YouTube, MP3
 * or plain video item by which columns hold a value. The RowData constants are the row's columns,
 * listed in getColumnList, and getTable ties the row to the shared VideoItemTable. The link column
 * holds a bare YouTube id, which the two YouTube getters build into thumbnail and watch URLs.
 */
package adidas.app3.model;

import adidas.app3.util.DateUtil;
import adidas.app3.util.StringUtils;

import java.util.Date;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class VideoItem extends DatabaseRow {

    /**
     * Result codes of getMediaType; only their distinctness matters in the code shown.
     */
    public static final int YOU_TUBE = 44;
    public static final int MP3 = 45;
    public static final int VIDEO_TYPE = 46;

    public static final RowData ID = new RowData("id", true);
    public static final RowData GALLERYSECTION_ID = new RowData("gallerysection_id");
    public static final RowData POSITION = new RowData("position");
    public static final RowData NAME = new RowData("name");
    public static final RowData LINK = new RowData("link");
    public static final RowData DATE = new RowData("date");
    public static final RowData STATUS = new RowData("status");

    public static final RowData LANG = new RowData("lang");
    public static final RowData VERSION_ID = new RowData("version_id");
    // links
    public static final RowData VIDEO = new RowData("video");
    public static final RowData AUDIO = new RowData("audio");
    public static final RowData IMAGE = new RowData("image");


    @Override
    public RowData[] getColumnList() {
        return new RowData[]{ID, GALLERYSECTION_ID, POSITION, NAME, LINK, DATE, STATUS, LANG, VERSION_ID, VIDEO, AUDIO, IMAGE};
    }

    @Override
    public DatabaseTable getTable() {
        return VideoItemTable.getInstance();
    }

    public String getYouTubeImageLink() {
        String youTubeId = getValueString(LINK);
        return "http://img.youtube.com/vi/" + youTubeId + "/0.jpg";
    }

    /**
     * The order of the checks decides ties: a non-blank LINK wins even when AUDIO is also set.
     * LINK blank and AUDIO "a.mp3" gives MP3; both blank gives VIDEO_TYPE, whether or not VIDEO
     * holds a URL.
     */
    public int getMediaType() {
        return StringUtils.isNotBlank(getValueString(LINK)) ? YOU_TUBE :
                (StringUtils.isNotBlank(getMp3Url()) ? MP3 : VIDEO_TYPE);
    }

    public String getYouTubeVideoLink() {
        String id = getValueString(LINK);
        return "http://www.youtube.com/watch?v=" + id;
    }

    public String getMp3Url() {
        return getValueString(AUDIO);
    }

    public String getVideoUrl() {
        return getValueString(VIDEO);
    }


    /**
     * Returns the stored text unchanged, not reformatted, or "" when DateUtil yields no Date.
     * Date.getYear counts years from 1900, so a date in 1899 gives -1 and is also blanked.
     */
    public String getDate() {
        String value = getValueString(DATE);
        Date date = DateUtil.getDateFromString(value);
        if (date == null || date.getYear() < 0) value = "";
        return value;
    }
}
