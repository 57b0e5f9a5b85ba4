/*
 * Registers the client config spec and adds the payload registration listener to the mod event
 * bus. Only on the client distribution does it register the config screen factory, so the client
 * screen classes are never touched on a dedicated server.
 */
package com.dalbenia.edendamagedisplay;

import com.dalbenia.edendamagedisplay.client.ClientConfig;
import com.dalbenia.edendamagedisplay.client.ClientRegistration;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(EdenDamageDisplay.MOD_ID)
public final class EdenDamageDisplay {

    public static final String MOD_ID = "eden_damage_display";

    public EdenDamageDisplay(IEventBus modEventBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        modEventBus.addListener(DamageNumberEvents.ModEvents::registerPayloads);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientRegistration.registerConfigScreen(container);
        }
    }
}
