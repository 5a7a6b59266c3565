/*
 * Builds a static list of tweak modules in a fixed order: Totem, Music, Health. Each entry reads
 * its enabled flag from its config's shared instance on every call. Its setter writes the flag and
 * saves the config at once, so a toggle persists immediately. A screen constructor reference
 * serves as the settings factory and receives the parent screen.
 */
package com.bradelor.client;

import com.bradelor.HealthConfig;
import com.bradelor.MusicConfig;
import com.bradelor.TotemConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** The list of available tweak modules. Add new ones here. */
@Environment(EnvType.CLIENT)
public final class TweakModules {

    /**
     * This list is public and mutable, and the hub screen lays out its rows in this list's order.
     */
    public static final List<TweakModule> ALL = new ArrayList<>();

    static {
        ALL.add(new TweakModule(
                "Totem Tweaks",
                "Renders the Totem of Undying pop at your hand with custom animation, effects and sounds.",
                () -> TotemConfig.get().enabled,
                (v) -> { TotemConfig.get().enabled = v; TotemConfig.save(); },
                TotemConfigScreen::new));
        ALL.add(new TweakModule(
                "Music Tweaks",
                "Control Minecraft's music: play any song anywhere, and disable songs you don't want.",
                () -> MusicConfig.get().enabled,
                (v) -> { MusicConfig.get().enabled = v; MusicConfig.save(); },
                MusicTweaksScreen::new));
        ALL.add(new TweakModule(
                "Health Tweaks",
                "Lost hearts disappear instantly (no vanilla delay), or fade out smoothly if you enable Hearts Fade.",
                () -> HealthConfig.get().enabled,
                (v) -> { HealthConfig.get().enabled = v; HealthConfig.save(); },
                HealthTweaksScreen::new));
    }

    private TweakModules() {}
}
