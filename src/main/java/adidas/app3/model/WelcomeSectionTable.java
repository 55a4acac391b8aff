/*
 * Shares one lazily built table object for welcome_section rows and makes empty WelcomeSection
 * rows when the table needs one.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

public class WelcomeSectionTable extends DatabaseTable {

    private static WelcomeSectionTable instance;

    /**
     * Built on the first call; every later call returns that same object.
     */
    public static WelcomeSectionTable getInstance() {
        if (instance == null) {
            instance = new WelcomeSectionTable();
        }
        return instance;
    }

    @Override
    public WelcomeSection doMakeRow() {
        return new WelcomeSection();
    }

    @Override
    protected String getTableName() {
        return "welcome_section";
    }
}
