/*
 * Keeps the totem-effect settings in one shared object, returned by get(), and stores them as
 * pretty-printed JSON in bradelor.json in the Fabric config directory. load() swaps in the parsed
 * file when it exists, resetToDefaults() installs and saves a fresh default object, and save()
 * overwrites the file with the current object. The fields are public and edited in place, so a
 * caller must call save() after changing them.
 */
package com.bradelor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class TotemConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("bradelor.json");
    /**
     * Starts as a default object, so get() returns usable values even if load() never runs.
     */
    private static TotemConfig INSTANCE = new TotemConfig();

    public boolean enabled = true;
    public boolean swapSides = false;
    public boolean popInInventory = false;
    public boolean vanillaAnimation = true;
    public float vanillaPosScale = 1.4004f;
    public float vanillaOffsetX = 0.0f;
    public float vanillaOffsetY = 0.0f;
    public float animationScale = 0.5f;
    public int animationDuration = 50;
    public boolean swooshIn = true;
    public boolean bounceEffect = true;
    public boolean rotationEnabled = false;
    public float rotationSpeed = 180.0f;
    public String spinAxis = "horizontal";
    public boolean useHandPosition = true;
    public float mainhandX = 0.85f;
    public float mainhandY = 0.8f;
    public float offhandX = 0.15f;
    public float offhandY = 0.8f;
    public boolean glowEffect = true;
    public float glowIntensity = 0.8f;
    public int glowColor = 0xFFCC44;
    public boolean glowRainbow = false;
    public boolean flashEffect = false;
    public float flashIntensity = 0.5f;
    public int flashColor = 0xFFFFFF;
    public boolean soundEnabled = true;
    public float soundVolume = 0.5f;
    public float soundPitch = 1.0f;
    public String selectedSound = "minecraft:item.totem.use";
    public String customEffectFile = "";

    public static TotemConfig get() {
        return INSTANCE;
    }

    public static void resetToDefaults() {
        INSTANCE = new TotemConfig();
        save();
    }

    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                    TotemConfig loaded = GSON.fromJson(reader, TotemConfig.class);
                    // A file that parses to null, such as an empty one, leaves the current object
                    // untouched.
                    if (loaded != null)
                        INSTANCE = loaded;
                }
            }
        } catch (Exception e) {
            // Any read or parse error resets to defaults in memory without writing them, so the
            // unreadable file remains until save() runs.
            INSTANCE = new TotemConfig();
        }
    }

    public static void save() {
        try {
            // Write failures are swallowed, so the settings still apply for this session but are
            // not persisted.
            Files.writeString(CONFIG_PATH, GSON.toJson(INSTANCE));
        } catch (Exception e) {
        }
    }
}
