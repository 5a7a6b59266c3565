package com.bradelor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Health Tweaks settings, stored as pretty-printed JSON in the loader's config directory. All
 * callers share one instance through get().
 */
public class HealthConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("bradelor-health.json");
    private static HealthConfig INSTANCE = new HealthConfig();

    public boolean enabled = false;
    public boolean heartsFade = false;
    public int fadeDurationMs = 500;
    public boolean fadeOnHeal = false;
    public boolean heartsFlash = true;

    public static HealthConfig get() { return INSTANCE; }

    /** This replaces the instance, so an object obtained from an earlier get() is no longer saved. */
    public static void resetToDefaults() { INSTANCE = new HealthConfig(); save(); }

    public static void load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader r = Files.newBufferedReader(PATH)) {
                    HealthConfig loaded = GSON.fromJson(r, HealthConfig.class);
                    if (loaded != null) INSTANCE = loaded;
                }
            }
        } catch (Exception e) {
            INSTANCE = new HealthConfig();
        }
    }

    public static void save() {
        try {
            Files.writeString(PATH, GSON.toJson(INSTANCE));
        } catch (Exception ignored) {}
    }
}
