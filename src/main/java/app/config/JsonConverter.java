package app.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * Json解析接口
 */
public interface JsonConverter<T> {

    /**
     * 解析json
     * 抛出 {@link com.google.gson.JsonParseException}
     */
    public T parse(JsonElement e) throws JsonParseException;

}
