/*
 * Gson adapter for String fields, registered by RetrofitClient.getGson(). It writes strings as
 * JSON primitives and, when reading, turns the text null and empty text into an empty string.
 */
package com.lorvomex.staff.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonStringAdapter implements JsonDeserializer, JsonSerializer<String> {

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    // "null" 或空字符串统一转换为 ""
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Any primitive is read as its text, so the number 12 becomes "12". A value whose
            // getAsString throws skips this check and is tried again below.
            if (json.getAsString().equals("null") || json.getAsString().equals("")) {
                return "";
            }
        } catch (Exception ingore) {
        }

        try {
            return json.getAsString();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
