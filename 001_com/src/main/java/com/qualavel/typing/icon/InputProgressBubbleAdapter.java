/*
 * Gson adapter that lets InputProgressBubble subclasses round-trip through JSON. Each bubble is
 * written as an object whose "type" holds its runtime class name and whose "properties" hold its
 * fields, and deserialize reverses this by loading that class by name.
 */
package com.qualavel.typing.icon;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class InputProgressBubbleAdapter implements JsonSerializer<InputProgressBubble>, JsonDeserializer<InputProgressBubble> {

    @Override
    public InputProgressBubble deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String type = jsonObject.get("type").getAsString();
        JsonElement element = jsonObject.get("properties");

        try {
            // Class.forName needs the exact fully qualified name, so renaming or moving a bubble
            // class makes JSON written earlier unreadable; the lookup failure is rethrown as
            // JsonParseException.
            return context.deserialize(element, Class.forName(type));
        } catch (ClassNotFoundException cnfe) {
            throw new JsonParseException("Unknown element type: " + type, cnfe);
        }
    }

    @Override
    public JsonElement serialize(InputProgressBubble src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.add("type", new JsonPrimitive(src.getClass().getName()));
        // Serializes by the concrete runtime class, so subclass fields such as coinNum are
        // written.
        result.add("properties", context.serialize(src, src.getClass()));
        return result;
    }
}
