/*
 * Holds the music settings as one shared object, returned by get(), and stores it as
 * pretty-printed JSON in tidepool-music.json under the Fabric config directory. load() replaces
 * that object from the file, resetToDefaults() swaps in a fresh one and saves it, and save()
 * writes whichever object is current. Callers edit the public fields of get() in place and must
 * call save() for the change to reach disk.
 */
package com.bradelor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public class MusicConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("tidepool-music.json");
    private static MusicConfig INSTANCE = new MusicConfig();

    public boolean enabled = false;
    public boolean playAnywhere = true;
    public int songGapSeconds = 0;
    public boolean shuffle = true;
    public Map<String, Float> songVolumes = new HashMap<>();
    public Set<String> disabledTracks = new HashSet<>();
    public Set<String> disabledSongs = new HashSet<>();
    public Set<String> disabledCustom = new HashSet<>();

    public static MusicConfig get() { return INSTANCE; }
    public static void resetToDefaults() { INSTANCE = new MusicConfig(); save(); }

    public static void load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader r = Files.newBufferedReader(PATH)) {
                    MusicConfig loaded = GSON.fromJson(r, MusicConfig.class);
                    if (loaded != null) {
                        // A collection written as null in the JSON would come back null, so each
                        // one is replaced with an empty collection before the loaded object is
                        // published.
                        if (loaded.disabledTracks == null) loaded.disabledTracks = new HashSet<>();
                        if (loaded.disabledSongs == null) loaded.disabledSongs = new HashSet<>();
                        if (loaded.disabledCustom == null) loaded.disabledCustom = new HashSet<>();
                        if (loaded.songVolumes == null) loaded.songVolumes = new HashMap<>();
                        INSTANCE = loaded;
                    }
                }
            }
        } catch (Exception e) {
            // A file that cannot be read or parsed falls back to defaults in memory only; the file
            // itself stays as it is until the next save().
            INSTANCE = new MusicConfig();
        }
    }

    public static void save() {
        try {
            // Write failures are swallowed, so the settings still apply for this session but are
            // not persisted.
            Files.writeString(PATH, GSON.toJson(INSTANCE));
        } catch (Exception ignored) {}
    }
}
