package adidas.app3.model.facebook;

import java.util.ArrayList;

/**
 * Used to facilitate the deserialization of Json.
 */
public class FbPlacesWrapper extends ArrayList<FbPlace> {
}
