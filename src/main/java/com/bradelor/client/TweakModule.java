package com.bradelor.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

/**
 * One independent tweak module. Each module has ON/OFF state and an optional
 * settings screen, and is toggled/edited from the tweaks hub menu.
 *
 * To add a new module: create it in {@link TweakModules}; nothing else needs to
 * change.
 */
@Environment(EnvType.CLIENT)
public final class TweakModule {

    public final String name;
    public final String description;
    /** Returns the live enabled state. */
    public final BooleanSupplier isEnabled;
    /** Sets the enabled state (and persists it). */
    public final Consumer<Boolean> setEnabled;
    /** Builds the per-module settings screen ("Edit…"), or null if it has none. */
    public final Function<class_437, class_437> configFactory;

    /**
     * No argument is checked for null. Only configFactory is meant to be null, which hasConfig
     * reports and the hub uses to disable the Edit button and skip opening.
     */
    public TweakModule(String name, String description,
                       BooleanSupplier isEnabled, Consumer<Boolean> setEnabled,
                       Function<class_437, class_437> configFactory) {
        this.name = name;
        this.description = description;
        this.isEnabled = isEnabled;
        this.setEnabled = setEnabled;
        this.configFactory = configFactory;
    }

    /**
     * False means no Edit screen can be built, so the hub makes that row's Edit button inactive.
     */
    public boolean hasConfig() {
        return configFactory != null;
    }
}
