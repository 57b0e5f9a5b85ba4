/*
 * A two-column settings screen whose widgets write into the ClientConfig values as soon as they
 * change. Nothing is saved until onClose, which Done uses before returning to the parent screen.
 * Toggles use CycleButton. Numeric values use the nested IntSlider and DoubleSlider, which map the
 * slider's 0–1 position onto a range. A further button opens DamageTypeColorScreen. Reset writes
 * the defaults and rebuilds the widgets so they show the new values.
 */
package com.dalbenia.edendamagedisplay.client;

import com.dalbenia.edendamagedisplay.EdenDamageDisplay;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class ClientConfigScreen extends Screen {

    private static final int CONTROL_WIDTH = 150;
    private static final int CONTROL_HEIGHT = 20;
    private static final int COLUMN_GAP = 8;
    private static final int ROW_GAP = 28;

    private final Screen parent;

    public ClientConfigScreen(Screen parent) {
        super(Component.translatable("config." + EdenDamageDisplay.MOD_ID + ".title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Example at width 400: two 150-wide columns plus an 8-pixel gap make 308, so left is 46
        // and right is 204.
        int totalWidth = CONTROL_WIDTH * 2 + COLUMN_GAP;
        int left = (width - totalWidth) / 2;
        int right = left + CONTROL_WIDTH + COLUMN_GAP;
        // Centres a block 174 pixels high but never starts above y 38, which keeps the first row
        // under the title drawn at y 16.
        int top = Math.max(38, (height - 174) / 2);

        addBooleanButton(left, top, "show_health_bar", ClientConfig.SHOW_HEALTH_BAR.get(), ClientConfig.SHOW_HEALTH_BAR::set);
        addBooleanButton(right, top, "show_damage_numbers", ClientConfig.SHOW_DAMAGE_NUMBERS.get(), ClientConfig.SHOW_DAMAGE_NUMBERS::set);
        addBooleanButton(left, top + ROW_GAP, "show_full_health", ClientConfig.SHOW_FULL_HEALTH_TARGETS.get(),
                ClientConfig.SHOW_FULL_HEALTH_TARGETS::set);
        addBooleanButton(right, top + ROW_GAP, "skip_bosses", ClientConfig.SKIP_BOSSES.get(), ClientConfig.SKIP_BOSSES::set);

        // The slider bounds repeat the config ranges, so every slider position maps to a value the
        // spec accepts.
        addRenderableWidget(new IntSlider(left, top + ROW_GAP * 2, "health_bar_width", ClientConfig.HEALTH_BAR_WIDTH.get(),
                80, 360, ClientConfig.HEALTH_BAR_WIDTH::set));
        addRenderableWidget(new IntSlider(right, top + ROW_GAP * 2, "head_gap", ClientConfig.HEAD_GAP.get(),
                -40, 120, ClientConfig.HEAD_GAP::set));
        addRenderableWidget(new DoubleSlider(left, top + ROW_GAP * 3, "damage_number_scale", ClientConfig.DAMAGE_NUMBER_SCALE.get(),
                0.5, 3.0, ClientConfig.DAMAGE_NUMBER_SCALE::set));
        // The label shows how many override entries existed when the screen was built.
        Component colorButtonText = Component.translatable(
                "config." + EdenDamageDisplay.MOD_ID + ".damage_type_colors",
                ClientConfig.configuredDamageTypeColorCount());
        addRenderableWidget(Button.builder(colorButtonText, button ->
                        minecraft.setScreen(new DamageTypeColorScreen(this)))
                .bounds(right, top + ROW_GAP * 3, CONTROL_WIDTH, CONTROL_HEIGHT)
                .build());

        // The footer row sits two rows below the last control but is pulled up to stay 28 pixels
        // above the bottom edge.
        int bottomY = Math.min(height - 28, top + ROW_GAP * 5);
        addRenderableWidget(Button.builder(Component.translatable("config." + EdenDamageDisplay.MOD_ID + ".reset"),
                        button -> {
                            ClientConfig.resetDefaults();
                            // rebuildWidgets reruns init, so the toggles and sliders pick up the
                            // reset values.
                            rebuildWidgets();
                        })
                .bounds(left, bottomY, CONTROL_WIDTH, CONTROL_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(right, bottomY, CONTROL_WIDTH, CONTROL_HEIGHT)
                .build());
    }

    /**
     * Each toggle calls the setter on every change, and onClose saves the value later.
     */
    private void addBooleanButton(int x, int y, String key, boolean value, Consumer<Boolean> consumer) {
        addRenderableWidget(CycleButton.onOffBuilder(value)
                .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT,
                        Component.translatable("config." + EdenDamageDisplay.MOD_ID + '.' + key),
                        (button, selected) -> consumer.accept(selected)));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 16, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Saving here persists every edit made through this screen's widgets, including a reset.
        ClientConfig.save();
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game from pausing while the screen is open.
        return false;
    }

    private static final class IntSlider extends AbstractSliderButton {

        private final String translationKey;
        private final int minimum;
        private final int maximum;
        private final IntConsumer consumer;

        /**
         * The current value is normalised to 0–1. For example, head gap 16 in -40..120 gives 56 /
         * 160 = 0.35.
         */
        private IntSlider(int x, int y, String key, int current, int minimum, int maximum, IntConsumer consumer) {
            super(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.empty(),
                    (current - minimum) / (double) (maximum - minimum));
            this.translationKey = "config." + EdenDamageDisplay.MOD_ID + '.' + key;
            this.minimum = minimum;
            this.maximum = maximum;
            this.consumer = consumer;
            updateMessage();
        }

        private int selectedValue() {
            // Maps the position back and rounds: 0.35 gives -40 + 0.35 * 160 = 16. Clamping keeps
            // the result inside the bounds.
            return Mth.clamp((int) Math.round(minimum + value * (maximum - minimum)), minimum, maximum);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable(translationKey, selectedValue()));
        }

        @Override
        protected void applyValue() {
            // Each call writes the slider's current rounded value into the config, using the same
            // value the label shows.
            consumer.accept(selectedValue());
        }
    }

    private static final class DoubleSlider extends AbstractSliderButton {

        private final String translationKey;
        private final double minimum;
        private final double maximum;
        private final DoubleConsumer consumer;

        private DoubleSlider(int x, int y, String key, double current, double minimum, double maximum,
                DoubleConsumer consumer) {
            super(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.empty(),
                    (current - minimum) / (maximum - minimum));
            this.translationKey = "config." + EdenDamageDisplay.MOD_ID + '.' + key;
            this.minimum = minimum;
            this.maximum = maximum;
            this.consumer = consumer;
            updateMessage();
        }

        private double selectedValue() {
            // Rounds to the nearest 0.05. Position 0.3 in 0.5..3.0 gives 1.25, and a raw 1.26
            // would also become 1.25.
            return Math.round((minimum + value * (maximum - minimum)) * 20.0) / 20.0;
        }

        @Override
        protected void updateMessage() {
            // Locale.ROOT keeps the decimal point a dot in every client language.
            setMessage(Component.translatable(translationKey, String.format(Locale.ROOT, "%.2f", selectedValue())));
        }

        @Override
        protected void applyValue() {
            consumer.accept(selectedValue());
        }
    }
}
