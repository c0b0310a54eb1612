/* Stand-in for ProtocolLib's WrappedChatComponent (runtime copy): a chat component as JSON; plain
 * text is the JSON string of that text, as the 1.8 client sends sign lines. */
package com.comphenix.protocol.wrappers;

import com.google.gson.JsonPrimitive;

public class WrappedChatComponent {
    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    public static WrappedChatComponent fromText(String text) {
        return new WrappedChatComponent(new JsonPrimitive(text).toString());
    }

    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(json);
    }

    public String getJson() {
        return json;
    }
}
