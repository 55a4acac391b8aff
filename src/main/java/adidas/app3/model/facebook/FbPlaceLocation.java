/*
 * Holds a place's street, city and coordinates as Jackson reads them. A key missing from the JSON
 * leaves the text field null and the coordinate at 0.0.
 */
package adidas.app3.model.facebook;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "location" object of a place search result. Filled by Jackson through the annotated fields.
 * It has no getters.
 */
public class FbPlaceLocation {

    @JsonProperty("street")
    private String street;
    @JsonProperty("city")
    private String city;
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
}
