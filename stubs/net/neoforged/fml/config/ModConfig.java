// Stand-in for FML's ModConfig: one config a mod registered, with the side it belongs to.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec) {

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
