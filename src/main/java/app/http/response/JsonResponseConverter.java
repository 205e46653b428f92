/*
 * Retrofit converter that parses a response body into a JSON envelope and returns only its data
 * object.
 */
package app.http.response;

import app.http.error.ConvertException;

import app.rx.JsonUtils;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

import org.json.JSONObject;

public final class JsonResponseConverter implements Converter<ResponseBody, JSONObject> {
    public static final JsonResponseConverter INSTANCE = new JsonResponseConverter();

    @Override
    public final JSONObject convert(ResponseBody responseBody) throws IOException {

        // responseBody.string() reads the whole body as text; a null parse result throws
        // ConvertException.
        JSONObject json = JsonUtils.INSTANCE.parseJsonObject(responseBody.string());
        if(json == null) {
            throw new ConvertException("convert to JSONObject error");
        }

        // A missing code defaults to -1, so only an explicit code 0 with a non-null data object
        // succeeds; code 1 or absent data both throw ConvertException.
        int code = JsonUtils.INSTANCE.optInt(json, "code", -1);
        JsonUtils.INSTANCE.optString(json,"msg");
        JSONObject data = JsonUtils.INSTANCE.optJSONObject(json, "data");
        if(code != 0 || data == null) {
            throw new ConvertException("convert to JSONObject error");
        }
        return data;
    }
}
