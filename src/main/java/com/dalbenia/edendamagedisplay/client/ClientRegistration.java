/*
 * Registers a factory that builds a ClientConfigScreen on top of the screen passed in as parent.
 */
package com.dalbenia.edendamagedisplay.client;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ClientRegistration {

    private ClientRegistration() {
    }

    public static void registerConfigScreen(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parent) -> new ClientConfigScreen(parent));
    }
}
