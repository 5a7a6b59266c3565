/*
 * Keeps at most one custom glow image, registered as a texture under the fixed id EFFECT_TEX, with
 * its file name stored in TotemConfig.customEffectFile. ensureLoaded loads the configured file
 * once. importEffect copies a dropped .png into EFFECT_DIR and loads it, and clearEffect removes
 * the config entry. The static flags and image size are shared state read through hasEffect, width
 * and height.
 */
package com.bradelor.client;

import com.bradelor.TotemConfig;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Loads the user's own glow-effect .png.
 *
 * Imported images are copied into config/bradelor/effects/ and the chosen
 * file name is stored in the config.
 */
@Environment(EnvType.CLIENT)
public class TotemEffectManager {

    public static final Path EFFECT_DIR =
            FabricLoader.getInstance().getConfigDir().resolve("bradelor").resolve("effects");

    /**
     * Every load registers its texture under this same id.
     */
    private static final class_2960 EFFECT_TEX = class_2960.method_60655("bradelor", "custom_effect");

    private static boolean loaded   = false;
    private static boolean tried    = false;
    /**
     * Hold the size of the last image read; clearEffect leaves them as they were.
     */
    private static int texW = 0, texH = 0;

    public static class_2960 getTextureId() { return EFFECT_TEX; }
    public static boolean hasEffect() { return loaded; }
    public static int width()  { return texW; }
    public static int height() { return texH; }

    /** Loads the configured effect (if any). Only the first call does any work. */
    public static void ensureLoaded() {
        if (tried) return;
        tried = true;
        String file = TotemConfig.get().customEffectFile;
        // A null or blank name means no effect; tried stays true, so later calls do not retry.
        if (file == null || file.isBlank()) return;
        loadFromPath(EFFECT_DIR.resolve(file));
    }

    /** Copies an external .png into /effects/ and loads it. Returns true on success. */
    public static boolean importEffect(Path source) {
        try {
            // The extension is checked in lower case, so .PNG is accepted, but the copy keeps the
            // file's own name.
            String fileName = source.getFileName().toString().toLowerCase();
            if (!fileName.endsWith(".png")) {
                BradeLorClient.LOGGER.warn("[BradeLor] Effect import skipped — not a .png: {}", fileName);
                return false;
            }
            Files.createDirectories(EFFECT_DIR);
            Path dest = EFFECT_DIR.resolve(source.getFileName().toString());
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
            // Reset so the state is coherent; loadFromPath sets tried again.
            tried = false; // force reload
            loadFromPath(dest);
            // The config points at the file only if the image actually loaded; a failed copy stays
            // in the folder unreferenced.
            if (loaded) {
                TotemConfig.get().customEffectFile = dest.getFileName().toString();
                TotemConfig.save();
            }
            return loaded;
        } catch (Exception e) {
            BradeLorClient.LOGGER.warn("[BradeLor] Failed to import effect: {}", e.getMessage());
            return false;
        }
    }

    public static void clearEffect() {
        // Only the flag and the config entry change, so hasEffect reports false from here on.
        loaded = false;
        TotemConfig.get().customEffectFile = "";
        TotemConfig.save();
    }

    private static void loadFromPath(Path p) {
        tried = true;
        // Cleared first, so any early return or exception below leaves no effect marked as loaded.
        loaded = false;
        if (!Files.exists(p)) {
            BradeLorClient.LOGGER.warn("[BradeLor] Effect file not found: {}", p);
            return;
        }
        try (InputStream in = Files.newInputStream(p)) {
            class_1011 img = class_1011.method_4309(in);
            texW = img.method_4307();
            texH = img.method_4323();
            class_1043 tex =
                    new class_1043(() -> "bradelor_custom_effect", img);
            class_310.method_1551().method_1531().method_4616(EFFECT_TEX, tex);
            loaded = true;
            BradeLorClient.LOGGER.info("[BradeLor] Loaded custom effect {} ({}x{})",
                    p.getFileName(), texW, texH);
        } catch (Exception e) {
            loaded = false;
            BradeLorClient.LOGGER.warn("[BradeLor] Failed to load effect '{}': {}", p, e.getMessage());
        }
    }
}
