package com.brivonex.ncl.gui.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to handle generic mapping to/from JSON-formatted data.
 */
public final class JsonMapping {

    /**
     * Static {@code ObjectMapper} that manages all serialization/deserialization logic.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Registered in the static initializer, so Guava types such as ImmutableList map correctly
        // before any caller can use MAPPER.
        MAPPER.registerModule(new GuavaModule());
    }

    /**
     * Private constructor to prevent instantiation of utility class.
     */
    private JsonMapping() {
    }

    /**
     * Converts the data in a provided {@code InputStream} into an instance of a provided class type.
     * @param inputStream   Input stream with JSON-formatted data to convert
     * @param clazz         Class object describing the object type to create and populate
     * @return              A new object of the provided type, with state mapped from the given JSON input
     * @throws IOException  Thrown if any I/O error occurs while parsing the input JSON data
     */
    public static <T> T fromJson(final InputStream inputStream, final Class<T> clazz) throws IOException {
        // MAPPER is shared by every caller; any configuration change on it affects all mapping in
        // the application.
        return MAPPER.readValue(inputStream, clazz);
    }

    /**
     * Serializes a given {@code Object} into a JSON representation in the provided {@code OutputStream}.
     * @param outputStream  Stream to receive the JSON-formatted data
     * @param object        {@code Object} to convert into JSON data.
     * @throws IOException  Thrown if any I/O error occurs while writing the output JSON data
     */
    public static void toJson(final OutputStream outputStream, final Object object) throws IOException {
        MAPPER.writeValue(outputStream, object);
    }
}
