// Stand-in for Minecraft's MutableComponent: a literal text, or a translation key with its arguments,
// and the colour or style it is shown in.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {

    /** %s takes the next argument, %2$s the second. */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");

    private final String text;
    /** Null for a literal; otherwise text is a translation key. */
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    /** For example "Page %s of %s" with 2 and 3 gives "Page 2 of 3"; an unknown key shows itself. */
    @Override
    public String getString() {
        if (args == null) {
            return text;
        }
        Matcher placeholder = PLACEHOLDER.matcher(Language.getOrDefault(text));
        StringBuilder result = new StringBuilder();
        int next = 0;
        while (placeholder.find()) {
            int index = placeholder.group(1) == null ? next++ : Integer.parseInt(placeholder.group(1)) - 1;
            Object arg = args[index];
            placeholder.appendReplacement(result,
                    Matcher.quoteReplacement(arg instanceof Component component ? component.getString() : String.valueOf(arg)));
        }
        return placeholder.appendTail(result).toString();
    }
}
