package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Tauri's Android library: a JSON object handed between the plug-in and the web side. */
public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        try {
            super.put(key, value);
        } catch (JSONException error) {
            throw new IllegalArgumentException(error);
        }
        return this;
    }
}
