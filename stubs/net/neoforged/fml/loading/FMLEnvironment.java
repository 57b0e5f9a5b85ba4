// Stand-in for FML's FMLEnvironment. The start sets dist before it loads the mod.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
