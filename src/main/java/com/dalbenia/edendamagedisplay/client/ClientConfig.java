/*
 * Defines the client config under a display section, plus helpers that read and edit its
 * per-damage-type colour overrides. The static block builds every value into SPEC. The screens
 * change values in memory through set and persist them with save. Colour overrides are strings of
 * the form namespace:path=name: damageTypeColor looks them up by exact prefix, setDamageTypeColor
 * rewrites them, and damageNumberColor combines them with a fallback colour.
 */
package com.dalbenia.edendamagedisplay.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    /**
     * These defaults are shared by the spec and resetDefaults, so both restore the same values.
     */
    public static final int DEFAULT_HEALTH_BAR_WIDTH = 186;
    public static final int DEFAULT_HEAD_GAP = 16;
    public static final double DEFAULT_DAMAGE_NUMBER_SCALE = 1.25;
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue SHOW_HEALTH_BAR;
    public static final ModConfigSpec.BooleanValue SHOW_DAMAGE_NUMBERS;
    public static final ModConfigSpec.BooleanValue SHOW_FULL_HEALTH_TARGETS;
    public static final ModConfigSpec.BooleanValue SKIP_BOSSES;
    public static final ModConfigSpec.IntValue HEALTH_BAR_WIDTH;
    public static final ModConfigSpec.IntValue HEAD_GAP;
    public static final ModConfigSpec.DoubleValue DAMAGE_NUMBER_SCALE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DAMAGE_TYPE_COLORS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Every key sits under the display section until the pop below.
        builder.push("display");
        SHOW_HEALTH_BAR = builder
                .comment("Show the targeted entity health bar.")
                .define("showHealthBar", true);
        SHOW_DAMAGE_NUMBERS = builder
                .comment("Show floating damage numbers.")
                .define("showDamageNumbers", true);
        SHOW_FULL_HEALTH_TARGETS = builder
                .comment("Show the health bar for full-health targets.")
                .define("showFullHealthTargets", false);
        SKIP_BOSSES = builder
                .comment("Do not draw the health bar for boss-tagged entities.")
                .define("skipBosses", true);
        // The ranges 80–360, -40–120 and 0.5–3.0 match the slider bounds in ClientConfigScreen.
        HEALTH_BAR_WIDTH = builder
                .comment("Health bar width in physical pixels.")
                .defineInRange("healthBarWidth", DEFAULT_HEALTH_BAR_WIDTH, 80, 360);
        HEAD_GAP = builder
                .comment("Vertical gap above the entity head in physical pixels.")
                .defineInRange("headGap", DEFAULT_HEAD_GAP, -40, 120);
        DAMAGE_NUMBER_SCALE = builder
                .comment("Floating damage number size multiplier.")
                .defineInRange("damageNumberScale", DEFAULT_DAMAGE_NUMBER_SCALE, 0.5, 3.0);
        // The list defaults to empty. The supplier gives the template for a new entry, and each
        // element must pass isValidDamageTypeColorEntry.
        DAMAGE_TYPE_COLORS = builder
                .comment("Per-damage-type color overrides. Entries use namespace:path=chat_formatting_name.")
                .defineListAllowEmpty("damageTypeColors", List::of, () -> "minecraft:generic=white",
                        ClientConfig::isValidDamageTypeColorEntry);

        builder.pop();
        // SPEC is built once after all values are defined, and the mod constructor registers it as
        // a CLIENT config.
        SPEC = builder.build();
    }

    private ClientConfig() {
    }

    /**
     * Accepts "namespace:path=name" where the name is a colour code, not a style such as bold.
     * "minecraft:fire=gold" passes, while "=gold", "minecraft:fire=" and "minecraft:fire=bold"
     * fail, and so does "fire=gold", which damageTypeColor would never match.
     */
    private static boolean isValidDamageTypeColorEntry(Object value) {
        if (!(value instanceof String entry)) {
            return false;
        }
        int separator = entry.indexOf('=');
        // indexOf returns -1 when there is no '=', so separator <= 0 rejects both a missing '='
        // and an empty key. The second test rejects an empty colour name.
        if (separator <= 0 || separator == entry.length() - 1) {
            return false;
        }
        ResourceLocation damageType = ResourceLocation.tryParse(entry.substring(0, separator));
        if (damageType == null || !entry.startsWith(damageType + "=")) {
            return false;
        }
        ChatFormatting color = ChatFormatting.getByName(entry.substring(separator + 1));
        // isColor rejects formatting codes, such as bold and reset, that carry no colour.
        return color != null && color.isColor();
    }

    /**
     * Example: with an entry minecraft:fire=gold, the gold chat colour is returned. With no valid
     * entry, the fallback is returned with every bit above the low 24 cleared.
     */
    public static int damageNumberColor(ResourceLocation damageType, int automaticColor) {
        ChatFormatting override = damageTypeColor(damageType);
        // getColor can return null, and then the fallback is used as well.
        Integer color = override == null ? null : override.getColor();
        return color == null ? automaticColor & 0xFFFFFF : color & 0xFFFFFF;
    }

    public static ChatFormatting damageTypeColor(ResourceLocation damageType) {
        // Including '=' in the prefix stops minecraft:fire from matching an entry for
        // minecraft:fire_tick. The first entry with a valid colour wins, so a later duplicate is
        // ignored.
        String prefix = damageType + "=";
        for (String entry : DAMAGE_TYPE_COLORS.get()) {
            if (entry.startsWith(prefix)) {
                ChatFormatting color = ChatFormatting.getByName(entry.substring(prefix.length()));
                if (color != null && color.isColor()) {
                    return color;
                }
            }
        }
        return null;
    }

    /**
     * Every entry for the type is removed, duplicates included, and one new entry is appended. A
     * null or non-colour argument just clears the override. Only the in-memory value changes, so
     * callers must call save to persist it.
     */
    public static void setDamageTypeColor(ResourceLocation damageType, ChatFormatting color) {
        String prefix = damageType + "=";
        List<String> updated = new ArrayList<>();
        for (String entry : DAMAGE_TYPE_COLORS.get()) {
            if (!entry.startsWith(prefix)) {
                updated.add(entry);
            }
        }
        if (color != null && color.isColor()) {
            updated.add(prefix + color.getName());
        }
        // List.copyOf stores an unmodifiable list.
        DAMAGE_TYPE_COLORS.set(List.copyOf(updated));
    }

    /**
     * Raw entries are counted, so hand-written duplicates for one type each add to the count.
     */
    public static int configuredDamageTypeColorCount() {
        return DAMAGE_TYPE_COLORS.get().size();
    }

    /**
     * Writes the defaults in memory only; the caller has to save them.
     */
    public static void resetDefaults() {
        SHOW_HEALTH_BAR.set(true);
        SHOW_DAMAGE_NUMBERS.set(true);
        SHOW_FULL_HEALTH_TARGETS.set(false);
        SKIP_BOSSES.set(true);
        HEALTH_BAR_WIDTH.set(DEFAULT_HEALTH_BAR_WIDTH);
        HEAD_GAP.set(DEFAULT_HEAD_GAP);
        DAMAGE_NUMBER_SCALE.set(DEFAULT_DAMAGE_NUMBER_SCALE);
        DAMAGE_TYPE_COLORS.set(List.of());
    }

    public static void save() {
        SPEC.save();
    }
}
