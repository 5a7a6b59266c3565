/*
 * Keeps the list of selectable totem sounds, fixed registry IDs followed by
 * "bradelor:custom.<name>" IDs for .ogg files in the config sounds folder, and plays the one
 * selected in TotemConfig. loadCustomSounds rebuilds the list, importSound copies a file in and
 * rescans, nextSound and prevSound step from the selected ID, and getDisplayName makes a label.
 * playSelected also stores an estimated end time that isBusy compares with the wall clock.
 */
package com.bradelor.client;

import com.bradelor.TotemConfig;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class TotemSoundManager {

    public static final List<String> BUILTIN_SOUNDS = List.of(
            "minecraft:item.totem.use",
            "minecraft:entity.player.levelup",
            "minecraft:entity.experience_orb.pickup",
            "minecraft:block.beacon.activate",
            "minecraft:ui.toast.challenge_complete",
            "minecraft:entity.lightning_bolt.thunder"
    );

    public static final Path CUSTOM_SOUND_DIR =
            FabricLoader.getInstance().getConfigDir().resolve("bradelor").resolve("sounds");

    /**
     * It starts with the built-ins, so the list can be used before any scan; custom entries follow
     * in directory order.
     */
    private static final List<String> allSounds = new ArrayList<>(BUILTIN_SOUNDS);

    // Rough wall-clock estimate of when the last played sound ends.
    private static long busyUntilMs = 0L;

    /** True while the last played sound is (assumed) still playing. */
    public static boolean isBusy() {
        return System.currentTimeMillis() < busyUntilMs;
    }

    /** Rescan the custom sounds folder for .ogg files. */
    public static void loadCustomSounds() {
        // The list is cleared and refilled, so repeated scans do not add duplicates.
        allSounds.clear();
        allSounds.addAll(BUILTIN_SOUNDS);

        try {
            // A folder that did not exist is created empty, so there is nothing to scan.
            if (!Files.exists(CUSTOM_SOUND_DIR)) {
                Files.createDirectories(CUSTOM_SOUND_DIR);
                return;
            }
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(CUSTOM_SOUND_DIR, "*.ogg")) {
                for (Path p : stream) {
                    // Example: "boom.ogg" becomes the ID "bradelor:custom.boom".
                    String name = p.getFileName().toString().replace(".ogg", "");
                    allSounds.add("bradelor:custom." + name);
                }
            }
        } catch (IOException e) {
            // On failure the list keeps the built-ins plus any entries added before the error.
            BradeLorClient.LOGGER.warn("[BradeLor] Could not scan custom sounds: {}", e.getMessage());
        }
    }

    /**
     * Copy an external .ogg file into the custom sounds folder.
     * Returns the sound ID on success, or null on failure.
     */
    public static String importSound(Path source) {
        try {
            // The extension test ignores case; the copy gets the lower-case ".ogg" that the scan and
            // playSelected look for.
            String fileName = source.getFileName().toString().toLowerCase();
            if (!fileName.endsWith(".ogg")) {
                BradeLorClient.LOGGER.warn("[BradeLor] Import skipped — not an .ogg file: {}", fileName);
                return null;
            }

            Files.createDirectories(CUSTOM_SOUND_DIR);
            String original = source.getFileName().toString();
            // Example: "Boom.OGG" is copied as "Boom.ogg"; the name keeps its case and only the
            // extension is made lower-case.
            Path dest = CUSTOM_SOUND_DIR.resolve(original.substring(0, original.length() - 4) + ".ogg");
            // A file with the same name is overwritten, so re-importing replaces the sound and
            // adds no duplicate ID.
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);

            // Rescanning here means the returned ID is already in the list.
            loadCustomSounds();

            String name = dest.getFileName().toString().replace(".ogg", "");
            return "bradelor:custom." + name;
        } catch (Exception e) {
            BradeLorClient.LOGGER.warn("[BradeLor] Failed to import sound: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Read-only view of the live list, so later rescans show through it.
     */
    public static List<String> getAllSounds() { return Collections.unmodifiableList(allSounds); }

    public static int currentIndex() {
        // A selection not in the list falls back to index 0; with six entries, nextSound then
        // returns the second and prevSound the last.
        int idx = allSounds.indexOf(TotemConfig.get().selectedSound);
        return idx < 0 ? 0 : idx;
    }

    public static String nextSound() {
        if (allSounds.isEmpty()) return TotemConfig.get().selectedSound;
        int idx = (currentIndex() + 1) % allSounds.size();
        return allSounds.get(idx);
    }

    public static String prevSound() {
        if (allSounds.isEmpty()) return TotemConfig.get().selectedSound;
        // Adding size keeps the modulo non-negative: from index 0 with six entries, (0 - 1 + 6) %
        // 6 = 5.
        int idx = (currentIndex() - 1 + allSounds.size()) % allSounds.size();
        return allSounds.get(idx);
    }

    public static void playSelected() {
        TotemConfig cfg = TotemConfig.get();
        if (!cfg.soundEnabled) return;
        String soundId = cfg.selectedSound;
        if (soundId == null || soundId.isBlank()) return;

        // Custom IDs are played straight from the file; a missing file plays nothing and leaves
        // the busy time unchanged.
        if (soundId.startsWith("bradelor:custom.")) {
            String name = soundId.substring("bradelor:custom.".length());
            Path f = CUSTOM_SOUND_DIR.resolve(name + ".ogg");
            if (Files.isRegularFile(f)) {
                class_310.method_1551().method_1483().method_4873(
                        new CustomSoundInstance(f, class_3419.field_15250, cfg.soundVolume, cfg.soundPitch, 0L));
                // The file's length is not read; a 4 second busy window is assumed.
                busyUntilMs = System.currentTimeMillis() + 4_000; // streamed; guess length
            }
            return;
        }

        try {
            // An ID that makes parsing or playback throw is logged by the catch below rather than
            // propagated.
            class_2960 loc = class_2960.method_60654(soundId);
            Optional<class_3414> event = class_7923.field_41172.method_17966(loc);
            if (event.isPresent()) {
                class_310 mc = class_310.method_1551();
                mc.method_1483().method_4873(
                        class_1109.method_4757(event.get(), cfg.soundPitch, cfg.soundVolume));
                busyUntilMs = System.currentTimeMillis() + 1_500; // built-in SFX are short
            } else {
                BradeLorClient.LOGGER.warn("[BradeLor] Sound '{}' not found in registry. Custom sounds need a matching resource pack entry.", soundId);
            }
        } catch (Exception e) {
            BradeLorClient.LOGGER.warn("[BradeLor] Failed to play sound '{}': {}", soundId, e.getMessage());
        }
    }

    public static String getDisplayName(String soundId) {
        if (soundId == null || soundId.isBlank()) return "None";
        if (soundId.startsWith("bradelor:custom.")) {
            return soundId.substring("bradelor:custom.".length()) + " (custom)";
        }
        // Example: "minecraft:ui.toast.challenge_complete" gives path
        // "ui.toast.challenge_complete", leaf "challenge_complete" and label "Challenge Complete".
        String path = soundId.contains(":") ? soundId.split(":")[1] : soundId;
        String[] parts = path.split("\\.");
        String leaf = parts[parts.length - 1];
        // Empty pieces from repeated underscores are dropped, so they add no extra spaces.
        return Arrays.stream(leaf.split("_"))
                .filter(w -> !w.isEmpty())
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .reduce("", (a, b) -> a.isEmpty() ? b : a + " " + b);
    }
}
