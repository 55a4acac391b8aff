/*
 * Jackson data holder for one place; only id, name and location have getters.
 */
package adidas.app3.model.facebook;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FbPlace {

    @JsonProperty("category")
    private String category;
    @JsonProperty("category_list")
    private List<FbCategory> categoryList = new ArrayList<FbCategory>();
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("location")
    private FbPlaceLocation location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FbPlaceLocation getLocation() {
        return location;
    }
}
