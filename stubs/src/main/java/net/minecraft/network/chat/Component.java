// Stand-in for Minecraft's Component: only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Plain chat text; § colour codes stay in the text. */
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Serializer {
        private Serializer() {
        }

        /** fromJson: JSON text (a string, an array, or {"text": ..., "extra": [...]}); null for JSON null; malformed JSON throws. */
        public static Component m_130701_(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : new Component(plain(element));
        }

        private static String plain(JsonElement element) {
            StringBuilder out = new StringBuilder();
            if (element.isJsonPrimitive()) {
                out.append(element.getAsString());
            } else if (element.isJsonArray()) {
                element.getAsJsonArray().forEach(e -> out.append(plain(e)));
            } else if (element.isJsonObject()) {
                var object = element.getAsJsonObject();
                if (object.has("text")) out.append(object.get("text").getAsString());
                if (object.has("extra")) out.append(plain(object.get("extra")));
            }
            return out.toString();
        }
    }
}
