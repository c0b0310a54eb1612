/* Stand-in for Holograms' TextLine. */
package com.sainttx.holograms.api.line;

import com.sainttx.holograms.api.Hologram;

public class TextLine implements HologramLine {
    private final String text;

    /**
     * Parent ignored; Holograms' TextLine keeps it.
     */
    public TextLine(Hologram parent, String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getRaw() {
        return text;
    }
}
