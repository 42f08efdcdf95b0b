package sdk.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects and back, by field name (Gson).
 */
public class JsonParser {

    /**
     * Each JsonParser keeps its own Gson; callers here make a new parser for each use.
     */
    private final Gson gson = new Gson();

    /**
     * Throws com.google.gson.JsonParseException when the text is not JSON of that type.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
