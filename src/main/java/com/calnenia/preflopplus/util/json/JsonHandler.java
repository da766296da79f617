/*
 * Static helpers that convert between JSON strings and objects with Jackson, each call building a
 * fresh ObjectMapper from createObjectMapper. Read failures are logged and turn into null, while
 * write failures are rethrown unchecked.
 */
package com.calnenia.preflopplus.util.json;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class JsonHandler {

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // JsonProcessingException extends IOException, so both catch blocks log the same way
            // and the method falls through to return null.
            return createObjectMapper().readValue(json, clazz);
        } catch (JsonProcessingException e) {
            PreFlopPlusLogger.w("Failed to process json response", e);
        } catch (IOException e) {
            PreFlopPlusLogger.w("Failed to process json response", e);
        }

        return null;
    }

    /**
     * Takes the array class, for example Foo[].class, reads into an array and wraps it with
     * Arrays.asList, so the list is fixed-size and cannot be added to or removed from.
     */
    public static <T> List<T> fromJsonList(String json, Class<T[]> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return Arrays.asList(createObjectMapper().readValue(json, clazz));
        } catch (JsonProcessingException e) {
            PreFlopPlusLogger.w("Failed to process json response", e);
        } catch (IOException e) {
            PreFlopPlusLogger.w("Failed to process json response", e);
        }

        return null;
    }

    public static String toJson(Object model) {
        try {
            return createObjectMapper().writeValueAsString(model);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    private static ObjectMapper createObjectMapper() {
        final ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // This later call replaces the inclusion set just above; NON_EMPTY also omits nulls, plus
        // empty strings and collections.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

        return objectMapper;
    }
}
