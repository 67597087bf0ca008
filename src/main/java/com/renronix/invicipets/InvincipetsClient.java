package com.renronix.invicipets;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Only constructed on the client, where ConfigurationScreen exists; the common entry point stays
 * free of client-only classes.
 */
@Mod(value = Invincipets.MODID, dist = Dist.CLIENT)
public class InvincipetsClient {

    public InvincipetsClient(ModContainer container) {
        // Generates the mod's config screen from our option names/comments,
        // reachable from the Mods list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
