package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Stand-in for Tauri's Android library: turns a command's JSON arguments into an object. */
public final class ArgsParser {
    private final ObjectMapper mapper = new ObjectMapper();

    public Object g(Class<?> type, JSObject args) {
        try {
            return mapper.readValue(args.toString(), type);
        } catch (JsonProcessingException error) {
            throw new IllegalArgumentException(error.getOriginalMessage(), error);
        }
    }
}
