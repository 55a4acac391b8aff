/*
 * Shares one lazily built table object for video_item rows, makes empty VideoItem rows for it and
 * finds the items of one gallery section.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class VideoItemTable extends DatabaseTable {

    private static VideoItemTable instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static VideoItemTable getInstance() {
        if (instance == null) {
            instance = new VideoItemTable();
        }
        return instance;
    }


    @Override
    public VideoItem doMakeRow() {
        return new VideoItem();
    }

    @Override
    protected String getTableName() {
        return "video_item";
    }

    /**
     * The id is bound to the ? placeholder instead of being spliced into the SQL; the null third
     * argument leaves the order unspecified.
     */
    public DatabaseRow[] getVideoItemsForGallerySection(String id) {
        return find("gallerysection_id = ?", new String[]{id}, null);
    }
}
