/*
 * Turns a response body into the declared type. It first reads the whole body into a string so it
 * can be parsed twice: once as a raw HttpResult to inspect status, then with the typed adapter for
 * the value returned to Retrofit.
 */
package com.lorvomex.staff.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so all later parsing works from json rather than from the
        // stream.
        String json = value.string();
        HttpResult httpResult = gson.fromJson(json, HttpResult.class);
        if (httpResult.status != 0) {
            try {
                value.close();
                throw new ApiException(httpResult.status, httpResult.info);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        MediaType contentType = value.contentType();
        Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(json.getBytes());
        JsonReader reader = gson.newJsonReader(new InputStreamReader(inputStream, charset));
        try {
            T result = adapter.read(reader);
            // Anything left after the first JSON value, such as a second object, makes parsing
            // fail instead of being ignored.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Closes the body whether reading succeeds or throws.
            value.close();
        }
    }
}
