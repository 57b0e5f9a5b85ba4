// Stand-in for FML's ModConfig: one config a mod registered, with the side it belongs to and its file
// name under the game's config folder, such as eden_damage_display-client.toml.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
