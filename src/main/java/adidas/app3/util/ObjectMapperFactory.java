/*
 * Builds a new Jackson ObjectMapper on each call. The mapper binds JSON straight to fields of any
 * visibility, ignores getters, setters and is-getters, converts camel case to snake case (so
 * startDate matches "start_date"), skips unknown JSON properties and leaves null fields out when
 * writing.
 */
package adidas.app3.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

public class ObjectMapperFactory {
    public static ObjectMapper createDefault() {
        ObjectMapper mapper = new ObjectMapper();
        // FAIL_ON_UNKNOWN_PROPERTIES set to false lets extra keys in the JSON input pass without
        // an error.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setPropertyNamingStrategy(new PropertyNamingStrategy.LowerCaseWithUnderscoresStrategy())
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);
        return mapper;
    }
}
