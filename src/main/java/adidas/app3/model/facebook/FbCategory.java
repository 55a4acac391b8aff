/*
 * Jackson maps the JSON id and name keys onto these private fields.
 */
package adidas.app3.model.facebook;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FbCategory {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
}
