/*
 * A Gson factory that handles only String and returns null for any other type, so Gson uses its
 * own adapters there. Its adapter reads JSON null as "" and booleans as "true" or "false". Writing
 * a null String still emits null, so the empty-string mapping holds only when reading.
 */
package com.smart.library.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON null as "" for every String field, so beans never hold null strings.
 */
public class GsonNullStringToEmptyAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only an exact String raw type matches; null means this factory declines the type.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringAdapter();
    }

    private static class StringAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                // nextNull consumes the null token, so the reader moves past it.
                in.nextNull();
                return "";
            }
            if (token == JsonToken.BOOLEAN) {
                // Booleans are turned into text because nextString throws on a boolean token.
                return Boolean.toString(in.nextBoolean());
            }
            // Numbers come back as their literal text, so 1.50 stays "1.50"; an object or array
            // here makes nextString throw.
            return in.nextString();
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.value(value);
        }
    }
}
