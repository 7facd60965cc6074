package com.brivonex.ncl.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the JSON files the server keeps its settings and the cruise in. Dates are
 * written as ISO text, e.g. 2026-12-17.
 */
public final class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .enable(SerializationFeature.INDENT_OUTPUT);

    private JsonUtils() {
    }

    public static void toJson(final OutputStream outputStream, final Object value) throws IOException {
        MAPPER.writeValue(outputStream, value);
    }

    public static <T> T toObject(final InputStream inputStream, final Class<T> tClass) throws IOException {
        return MAPPER.readValue(inputStream, tClass);
    }
}
