/*
 * Gives Mod Menu a config-screen factory: the constructor reference receives the parent screen Mod
 * Menu passes and builds VuurkrabsTweaksScreen from it.
 */
package com.bradelor.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return VuurkrabsTweaksScreen::new;
    }
}
