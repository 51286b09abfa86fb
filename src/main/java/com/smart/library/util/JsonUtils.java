package com.smart.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.smart.library.gson.GsonNullStringToEmptyAdapterFactory;

/**
 * JSON to bean conversion; null strings in the JSON become "".
 */
public class JsonUtils {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new GsonNullStringToEmptyAdapterFactory()).create();

    /** Returns null for a null or empty string. */
    public static Object toBean(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T toBeans(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }
}
