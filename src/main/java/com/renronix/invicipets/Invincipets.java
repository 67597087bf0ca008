/*
 * Mod entry point: the constructor registers Config.SPEC as a COMMON config, whose load events
 * then fill Config's cached sets through Config.onLoad.
 */
package com.renronix.invicipets;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(Invincipets.MODID)
public class Invincipets {

    public static final String MODID = "invincipets";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Invincipets(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
