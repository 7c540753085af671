/*
 * A Gson TypeAdapter for Double. write emits null or the number. read accepts a null, a string or
 * a number token.
 */
package com.bridedor.huibangong.utils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a double that the server may send as a number, as numeric text, as an empty string or as
 * null; empty and null read as 0.
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            // nextNull consumes the token so the reader moves on to the next value.
            return 0D;
        }
        if (in.peek() == JsonToken.STRING) {
            // The text is trimmed, so " 3.5 " reads as 3.5 and blank text reads as 0.
            String text = in.nextString().trim();
            if (text.isEmpty()) {
                return 0D;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                // Text that is not a number, such as "abc", becomes a JsonSyntaxException, so Gson
                // reports a parse error.
                throw new JsonSyntaxException(e);
            }
        }
        // Any other token goes to nextDouble, which throws on booleans, arrays and objects.
        return in.nextDouble();
    }
}
