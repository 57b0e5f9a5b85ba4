// Stand-in for the game's Font: every character 6 GUI units wide, lines 9 high.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

public final class Font {

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }
}
