// Stand-in for the game's CycleButton: a click moves to the next value, shows "caption: value" and
// tells the listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class CycleButton<T> extends AbstractWidget {

    private final Component caption;
    private final List<T> values;
    private final Function<T, String> names;
    private final OnValueChange<T> listener;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder,
            OnValueChange<T> listener) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = builder.values;
        this.names = builder.names;
        this.value = builder.initialValue;
        this.listener = listener;
        updateMessage();
    }

    /** ON and OFF, starting at the given value. */
    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(true, false), on -> on ? "ON" : "OFF", initialValue);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Always steps forward, wrapping from the last value to the first; the game's CycleButton
        // steps backward while Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        listener.onValueChange(this, value);
    }

    private void updateMessage() {
        setMessage(Component.literal(caption.getString() + ": " + names.apply(value)));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {

        private final List<T> values;
        private final Function<T, String> names;
        private final T initialValue;

        private Builder(List<T> values, Function<T, String> names, T initialValue) {
            this.values = values;
            this.names = names;
            this.initialValue = initialValue;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> listener) {
            return new CycleButton<>(x, y, width, height, caption, this, listener);
        }
    }
}
