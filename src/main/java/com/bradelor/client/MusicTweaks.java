package com.bradelor.client;

import com.bradelor.MusicConfig;
import com.bradelor.mixin.client.WeighedSoundEventsAccessor;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1111;
import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_1148;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5195;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * "Music Tweaks": replaces the game's own music choice (via {@link #pick}) with a playlist built from
 * every individual vanilla {@code music.*} song plus the audio files in {@link #MUSIC_DIR}, played
 * shuffled or in order and skipping any the user unticked. Per-song enable/disable and per-file volume
 * live in {@link MusicConfig}. Supports skip, back (history), pause/resume and play-from-list, and
 * resumes a custom song at its offset after a world/server transition. Client-only.
 */
@Environment(EnvType.CLIENT)
public final class MusicTweaks {

    /** Folder holding the user's custom {@code .ogg}/{@code .mp3} songs: {@code config/bradelor/music}. */
    public static final Path MUSIC_DIR = FabricLoader.getInstance().getConfigDir().resolve("bradelor")
            .resolve("music");

    /** Captured lazily on first use. */
    private static List<class_2960> cachedTracks;
    private static List<class_2960> cachedSongs;
    /** Song id -> owning music event, captured with {@link #cachedSongs}; used to play a chosen song. */
    private static Map<String, class_2960> songToEvent = new HashMap<>();
    private static List<String> cachedCustom;

    // ---- playback state ----
    private static final Random RNG = new Random();
    private static class_5195 currentVanilla;
    private static String currentSongId;   // full identifier of the vanilla song playing, or null
    private static boolean playingCustom;
    private static String currentCustomFile;
    private static CustomSoundInstance customInstance;
    private static String currentName = "";
    /** Time (ms) before which no new song is started after the previous one ended. */
    private static long songGapUntil;
    /** Minimum time between two skip/back presses. */
    private static final long NAV_MIN_INTERVAL_MS = 400L;
    /** Time of the last skip/back press. */
    private static long lastNavMs;
    /** The time when a custom song started. Used to compute resume offsets when pausing/resuming. */
    private static long customStartMs;
    /** Offset for the custom song resumed after a transition. */
    private static long pendingResumeOffsetMs;
    /** True if playback is paused. */
    private static volatile boolean paused;
    /** Stored offset of a paused custom song, so we can resume at the right moment. */
    private static long pausedCustomOffsetMs;
    /** Back-history for the prev/next buttons. Each entry is a vanilla song id ({@link class_2960}) or a
     *  custom file name (String). {@link #historyIndex} points at the current entry; pushing truncates any
     *  forward (next) entries, like a browser. */
    private static final List<Object> history = new ArrayList<>();
    private static int historyIndex = -1;
    /** The entry currently playing (the history entry). Used for resume. */
    private static Object currentEntry;
    /** Detect world/server transitions (for resuming a custom song). */
    private static Object lastLevel;
    private static Object lastConnection;
    /** Set once the vanilla music manager reports the current song as playing. Before that, "not playing"
     *  means it's still loading, NOT that the song failed. */
    private static boolean vanillaStarted;
    /** Deadline by which the current song must actually start. */
    private static long awaitStartUntil;

    /** Set on a world/server transition while something was playing: the next pick replays the saved
     *  custom song at its saved offset. */
    private static boolean transitionResume;
    /** Song id of the vanilla song chosen by {@link #playEntry}; null when none is forced. */
    public static volatile String forcedSong = null;
    /** While true, {@link #pick} leaves the music alone. */
    public static volatile boolean previewActive = false;

    private MusicTweaks() {
    }

    /** Title currently shown by the button ("" when no music is selected). */
    public static String currentName() {
        return currentName;
    }

    // ---- pickers (shuffle vs. sequential) over the ENABLED lists ----
    private static int seqIndex = -1;

    private static int chooseIndex(int total) {
        // This requires total > 0: nextInt(0) and % 0 both throw, which is why chooseEntry returns
        // early on an empty pool.
        if (MusicConfig.get().shuffle) return RNG.nextInt(total);
        // The modulo keeps seqIndex valid when the pool shrinks. For example, seqIndex 5 with
        // total 3 gives 6 % 3 = 0.
        seqIndex = (seqIndex + 1) % total;
        return seqIndex;
    }

    /** Per-file volume for a custom song (1 when unset). */
    public static float songVolume(String file) {
        Float v = MusicConfig.get().songVolumes.get(file);
        return v == null ? 1.0f : v;
    }

    public static void setSongVolume(String file, float v) {
        MusicConfig.get().songVolumes.put(file, v);
        MusicConfig.save();
    }

    // ---- skip, back, pause and play-from-list ----

    /** Stop the music and play the next entry immediately (Next button). */
    public static void skipNow(class_310 mc) {
        MusicConfig cfg = MusicConfig.get();
        if (!cfg.enabled) return;
        long now = System.currentTimeMillis();
        // This is a debounce: a second skip or back within 400 ms of the last one is ignored. It
        // applies only if cfg.enabled is on, and the press time is recorded even when playAnywhere
        // is off.
        if (now - lastNavMs < NAV_MIN_INTERVAL_MS) return;
        lastNavMs = now;
        paused = false;
        stopCustom();
        mc.method_1538().method_4859();
        currentVanilla = null;
        forcedSong = null;       // clear the forced song so advance() starts fresh
        songGapUntil = 0;      // don't let the gap block the next song
        // With playAnywhere off, skip only stops the music; nothing new is chosen.
        if (!cfg.playAnywhere) return;
        advance(mc, true); // forward: next history entry or a new one
    }

    /** Go back to the previous entry in history (Prev button). */
    public static void goBack(class_310 mc) {
        MusicConfig cfg = MusicConfig.get();
        if (!cfg.enabled || !cfg.playAnywhere) return;
        long now = System.currentTimeMillis();
        if (now - lastNavMs < NAV_MIN_INTERVAL_MS) return;
        lastNavMs = now;
        // At index 0, or with empty history (-1), there is nothing earlier to return to.
        if (historyIndex <= 0) return;
        paused = false;
        stopCustom();
        mc.method_1538().method_4859();
        currentVanilla = null;
        songGapUntil = 0;
        historyIndex--;
        playEntry(mc, history.get(historyIndex), true, 0);
    }

    /** Are we currently paused? */
    public static boolean isPaused() {
        return paused;
    }

    /** Toggle pause: stop the current song (vanilla or custom) and remember where a custom one stopped. */
    public static void togglePause(class_310 mc) {
        if (!MusicConfig.get().enabled) return;
        if (paused) {
            resumePlaying(mc);
        } else {
            pausePlaying(mc);
        }
    }

    private static void pausePlaying(class_310 mc) {
        paused = true;
        if (playingCustom) {
            // Save the offset so the custom song resumes where it stopped.
            pausedCustomOffsetMs = Math.max(0, System.currentTimeMillis() - customStartMs);
            if (customInstance != null) {
                try { mc.method_1483().method_4870(customInstance); }
                catch (Throwable ignored) {}
            }
            customInstance = null;
        } else {
            pausedCustomOffsetMs = 0;
            mc.method_1538().method_4859();
        }
    }

    private static void resumePlaying(class_310 mc) {
        paused = false;
        // With no current entry, unpausing just clears the flag, and pick will advance on its next
        // call.
        if (currentEntry == null) return;
        // Custom songs resume at the saved offset; vanilla songs restart from the beginning.
        long offset = (currentEntry instanceof String) ? pausedCustomOffsetMs : 0L;
        pausedCustomOffsetMs = 0;
        songGapUntil = 0;
        playEntry(mc, currentEntry, true, offset);
    }

    /** Play a specific entry now, clearing the gap so it plays immediately. Used by the list buttons. */
    public static void playFromList(class_310 mc, Object entry) {
        MusicConfig cfg = MusicConfig.get();
        if (!cfg.enabled) return;
        paused = false;
        stopCustom();
        mc.method_1538().method_4859();
        currentVanilla = null;
        songGapUntil = 0;
        pushHistory(entry);
        playEntry(mc, entry, true, 0);
    }

    /** Push a new entry onto the history, truncating any forward (next) entries. */
    private static void pushHistory(Object entry) {
        while (history.size() > historyIndex + 1) history.remove(history.size() - 1);
        history.add(entry);
        // This drops the oldest entry once 65 are held. historyIndex is then recomputed, so it
        // stays at the new last entry, 63.
        if (history.size() > 64) history.remove(0); // cap memory
        historyIndex = history.size() - 1;
    }

    /** Choose the next entry (song id or custom file name) from the enabled pools. */
    private static Object chooseEntry() {
        List<class_2960> songs = enabledSongs();
        List<String> custom = enabledCustom();
        int total = songs.size() + custom.size();
        if (total == 0) return null;
        int idx = chooseIndex(total);
        // Vanilla songs take the low indices and custom files follow. With 3 songs and 2 files,
        // idx 3 maps to custom[0] and idx 4 to custom[1].
        return idx < songs.size() ? songs.get(idx) : custom.get(idx - songs.size());
    }

    /** Go forward: replay the next history entry if it exists, otherwise pick a fresh one. Returns the
     *  new vanilla music (if chosen) for the game to play. */
    private static class_5195 advance(class_310 mc, boolean immediate) {
        // Forward entries exist only after goBack, because pushHistory truncates everything past
        // historyIndex.
        if (historyIndex < history.size() - 1) {          // replay forward history (after prev)
            historyIndex++;
            return playEntry(mc, history.get(historyIndex), immediate, 0);
        }
        Object e = chooseEntry();
        if (e == null) return null;
        pushHistory(e);                                   // truncates forward, appends
        return playEntry(mc, e, immediate, 0);
    }

    /** Start {@code entry} (a vanilla song starts right away only if {@code immediate}, a custom file
     *  always does) and set the display name. Returns the vanilla music when one was chosen, else null. */
    private static class_5195 playEntry(class_310 mc, Object entry, boolean immediate, long startOffsetMs) {
        currentEntry = entry;
        if (entry instanceof class_2960 song) {
            class_2960 ev = songToEvent.get(song.toString());
            // This happens for a song not found by allSongs. Note that currentEntry has already
            // been set to it.
            if (ev == null) return null;
            forcedSong = song.toString();
            currentSongId = song.toString();
            currentCustomFile = null;
            currentVanilla = musicFor(ev);
            currentName = songDisplayName(song);
            playingCustom = false;
            vanillaStarted = false;
            awaitStartUntil = System.currentTimeMillis() + 6000;
            if (immediate && currentVanilla != null) {
                mc.method_1538().method_4858(currentVanilla);
            }
            return currentVanilla;
        }
        String m = (String) entry;
        mc.method_1538().method_4859();  // vanilla music yields to a custom song
        if (customInstance != null) {
            try { mc.method_1483().method_4870(customInstance); } catch (Throwable ignored) { }
        }
        Path path = MUSIC_DIR.resolve(m);
        customInstance = new CustomSoundInstance(path, class_3419.field_15253,
                songVolume(m), 1.0f, startOffsetMs);
        mc.method_1483().method_4873(customInstance);
        CustomSoundInstance.prewarm(path);
        playingCustom = true;
        currentCustomFile = m;
        currentSongId = null;
        currentVanilla = null;
        forcedSong = null;
        // The timestamp is taken after the method_4873 call, so the 6 s are counted from when the
        // instance was handed over.
        awaitStartUntil = System.currentTimeMillis() + 6000; // if it never becomes active, move past it
        // This is backdated by the start offset, so now - customStartMs is the position within the
        // song. Resuming at 30000 ms and pausing 10 s later saves 40000 ms.
        customStartMs = System.currentTimeMillis() - startOffsetMs;
        currentName = "♪ " + customDisplayName(m);
        return null;
    }

    /** All {@code music.*} sound events from the registry, sorted by display name. */
    public static List<class_2960> allTracks() {
        if (cachedTracks == null) {
            List<class_2960> list = new ArrayList<>();
            for (class_2960 id : class_7923.field_41172.method_10235()) {
                if (id.method_12832().startsWith("music.")) list.add(id);
            }
            list.sort(Comparator.comparing(MusicTweaks::displayName));
            cachedTracks = list;
        }
        return cachedTracks;
    }

    /** True when this track has been turned off. */
    public static boolean isDisabled(class_2960 id) {
        return MusicConfig.get().disabledTracks.contains(id.toString());
    }

    /** Toggle a track's enabled state and persist it. */
    public static void setDisabled(class_2960 id, boolean disabled) {
        if (disabled) MusicConfig.get().disabledTracks.add(id.toString());
        else MusicConfig.get().disabledTracks.remove(id.toString());
        MusicConfig.save();
    }

    /** Human-readable track name: known tracks get friendly names, the rest are title-cased from their id. */
    public static String displayName(class_2960 id) {
        String p = id.method_12832();
        if (NICE.containsKey(p)) return NICE.get(p);
        String s = p.startsWith("music.") ? p.substring("music.".length()) : p;
        int dot = s.lastIndexOf('.');
        // Only the last dot-segment is kept: "music.overworld.cherry_grove" becomes
        // "cherry_grove", then "Cherry Grove". Names in NICE skip this step.
        if (dot >= 0) s = s.substring(dot + 1);
        return titleCase(s.replace('_', ' '));
    }

    private static String titleCase(String s) {
        StringBuilder b = new StringBuilder();
        // Splitting on single spaces yields empty words for runs of spaces. These are skipped, so
        // "a__b" becomes "A B".
        for (String w : s.split(" ")) {
            if (w.isEmpty()) continue;
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(' ');
        }
        return b.toString().trim();
    }

    private static final Map<String, String> NICE = Map.of(
            "music.menu", "Main Menu",
            "music.game", "Overworld",
            "music.creative", "Creative",
            "music.credits", "Credits / Alpha",
            "music.dragon", "Ender Dragon Fight",
            "music.end", "The End",
            "music.under_water", "Underwater");

    /** Every individual song behind the {@code music.*} sound events, sorted by display name. Not cached
     *  while the sound manager yields nothing. */
    public static List<class_2960> allSongs() {
        if (cachedSongs == null) {
            // The LinkedHashSet keeps each song id once even if several music events list it.
            LinkedHashSet<class_2960> set = new LinkedHashSet<>();
            Map<String, class_2960> map = new HashMap<>();
            try {
                class_1144 sm = class_310.method_1551().method_1483();
                class_5819 rnd = class_5819.method_43047();
                for (class_2960 ev : sm.method_4864()) {
                    if (!ev.method_12832().startsWith("music.")) continue;
                    class_1146 wse = sm.method_4869(ev);
                    if (wse == null) continue;
                    for (class_1148<class_1111> w : ((WeighedSoundEventsAccessor) wse).bradelor$list()) {
                        class_1111 s = w.method_4893(rnd);
                        if (s != null) {
                            set.add(s.method_4767());
                            // putIfAbsent means the first event seen owns a song that several
                            // events share; playEntry plays the song through that event.
                            map.putIfAbsent(s.method_4767().toString(), ev);
                        }
                    }
                }
            } catch (Throwable t) {
                BradeLorClient.LOGGER.warn("[Vuurkrab's Tweaks] Could not list songs: {}", t.toString());
            }
            // An empty result is not cached and songToEvent is left as it was, so a later call
            // retries the listing.
            if (set.isEmpty()) return new ArrayList<>();
            songToEvent = map;
            List<class_2960> list = new ArrayList<>(set);
            list.sort(Comparator.comparing(MusicTweaks::songDisplayName));
            cachedSongs = list;
        }
        return cachedSongs;
    }

    /** Friendly name for an individual song: the part of its path after the last slash, with underscores
     *  turned to spaces and the words title-cased. */
    public static String songDisplayName(class_2960 id) {
        String p = id.method_12832();
        int slash = p.lastIndexOf('/');
        // A path with no slash is used whole; "a/b/calm_one" becomes "Calm One".
        String leaf = slash >= 0 ? p.substring(slash + 1) : p;
        return titleCase(leaf.replace('_', ' '));
    }

    /** True when this song (full id) is turned off. */
    public static boolean isSongDisabled(class_2960 id) {
        return MusicConfig.get().disabledSongs.contains(id.toString());
    }

    public static void setSongDisabled(class_2960 id, boolean disabled) {
        if (disabled) MusicConfig.get().disabledSongs.add(id.toString());
        else MusicConfig.get().disabledSongs.remove(id.toString());
        MusicConfig.save();
        // If this is the song currently playing and the user just disabled it, stop it now.
        if (disabled && id.toString().equals(currentSongId)) {
            class_310.method_1551().method_1538().method_4859();
            currentVanilla = null;
            currentSongId = null;
        }
    }

    /** Audio files found in the {@code config/bradelor/music/} folder (from {@link #rescanCustom()}). */
    public static List<String> customSongs() {
        // The scan runs only once; new files appear only after rescanCustom, which importSong
        // calls.
        if (cachedCustom == null) rescanCustom();
        return cachedCustom;
    }

    /** Re-enumerate the custom songs folder, creating it if missing. */
    public static void rescanCustom() {
        List<String> list = new ArrayList<>();
        try {
            if (!Files.exists(MUSIC_DIR)) Files.createDirectories(MUSIC_DIR);
            try (DirectoryStream<Path> s = Files.newDirectoryStream(MUSIC_DIR, "*.{[oO][gG][gG],[mM][pP]3}")) {
                for (Path p : s) list.add(p.getFileName().toString());
            }
        } catch (IOException e) {
            BradeLorClient.LOGGER.warn("[Vuurkrab's Tweaks] Could not scan music folder: {}", e.getMessage());
        }
        // The case-insensitive sort fixes the order sequential (non-shuffle) playback uses for
        // custom files.
        list.sort(String.CASE_INSENSITIVE_ORDER);
        cachedCustom = list;
    }

    /** Readable name for a custom song: the file name without its extension. */
    public static String customDisplayName(String file) {
        String low = file.toLowerCase();
        // Both extensions are four characters, so one cut serves both: "Song.OGG" becomes "Song".
        // Other names are returned whole.
        return (low.endsWith(".ogg") || low.endsWith(".mp3")) ? file.substring(0, file.length() - 4) : file;
    }

    /** True when this custom file has been turned off. */
    public static boolean isCustomDisabled(String file) {
        return MusicConfig.get().disabledCustom.contains(file);
    }

    /** Toggle a custom file's enabled state. Disabling the one playing stops it so the next one starts now. */
    public static void setCustomDisabled(String file, boolean disabled) {
        if (disabled) MusicConfig.get().disabledCustom.add(file);
        else MusicConfig.get().disabledCustom.remove(file);
        MusicConfig.save();
        if (disabled && file.equals(currentCustomFile)) {
            stopCustom();
            // Only an explicit disable clears the gap. A song that ends normally in pick sets a
            // gap instead.
            songGapUntil = 0;     // user explicitly skipped — don't wait out the gap
        }
    }

    /**
     * Copy an external {@code .ogg}/{@code .mp3} into the music folder, replacing a file of the same name.
     * Returns the imported file name, or null if it isn't an .ogg/.mp3 file or the copy failed.
     */
    public static String importSong(Path source) {
        try {
            String low = source.getFileName().toString().toLowerCase();
            // The extension test is case-insensitive, matching customDisplayName.
            if (!low.endsWith(".ogg") && !low.endsWith(".mp3")) return null; // not audio -> ignore
            Files.createDirectories(MUSIC_DIR);
            Path dest = MUSIC_DIR.resolve(source.getFileName().toString());
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
            rescanCustom();
            return dest.getFileName().toString();
        } catch (Exception e) {
            BradeLorClient.LOGGER.warn("[Vuurkrab's Tweaks] Failed to import song: {}", e.getMessage());
            return null;
        }
    }

    // ---- playback ----
    public static void stopCustom() {
        if (playingCustom) {
            if (customInstance != null) {
                try {
                    class_310.method_1551().method_1483().method_4870(customInstance);
                } catch (Throwable t) {
                    /* ignore */
                }
            }
            customInstance = null;
            playingCustom = false;
            currentCustomFile = null;
        }
    }

    /** Build non-replacing music for the given sound event, or null if it isn't registered. */
    private static class_5195 musicFor(class_2960 id) {
        Optional<class_6880.class_6883<class_3414>> h = class_7923.field_41172.method_10223(id);
        if (h.isEmpty()) return null;
        return new class_5195(h.get(), 0, 0, true);
    }

    /**
     * Called when the game picks its music. Returns the vanilla music to play, or null for none
     * (custom songs play on their own sound instance). Handles pause, transitions, song end, disabled
     * songs, the gap between songs and advancing to the next entry.
     */
    public static class_5195 pick(class_310 mc, class_5195 original) {
        MusicConfig cfg = MusicConfig.get();
        if (!cfg.enabled) {
            stopCustom();
            forcedSong = null;
            currentVanilla = null;
            paused = false;
            return null;
        }
        // --- pause: no music at all ---
        if (paused) {
            // The stop is repeated on every call while paused, in case the instance is still
            // running.
            if (playingCustom && customInstance != null && mc.method_1483().method_4877(customInstance)) {
                try { mc.method_1483().method_4870(customInstance); } catch (Throwable ignored) { }
            }
            mc.method_1538().method_4859();
            return null;
        }
        // --- preview active: leave the music alone ---
        if (previewActive) {
            return null;
        }
        // --- play-anywhere off: completely deactivate the custom system ---
        if (!cfg.playAnywhere) {
            stopCustom();
            forcedSong = null;
            currentVanilla = null;
            currentEntry = null;
            return null;
        }

        long now = System.currentTimeMillis();
        // --- transition detection: a new level or connection means the current song may have been
        // stopped; remember the custom song's offset so it can be resumed ---
        Object conn = mc.method_1562();
        // lastLevel and lastConnection start null, so the first call that sees a level or
        // connection also counts as a transition. The resume offset is taken here, before the
        // custom-song check below, so it reflects the time up to the switch.
        if (conn != lastConnection || mc.field_1687 != lastLevel) {
            lastConnection = conn; lastLevel = mc.field_1687;
            if (currentEntry != null) {
                // Elapsed time includes any earlier start offset, because customStartMs is backdated
                // in playEntry. A vanilla entry always resumes from 0.
                pendingResumeOffsetMs = playingCustom ? Math.max(0, now - customStartMs) : 0;
                vanillaStarted = false;
                // This allows 8 s instead of the usual 6 s, since a freshly loaded level may take
                // longer before sound starts.
                awaitStartUntil = now + 8000;
                transitionResume = true;
            }
            BradeLorClient.LOGGER.info("[VT-Music] transition: level={} conn={} entry='{}' offsetMs={}",
                mc.field_1687 != null, conn != null, currentName, pendingResumeOffsetMs);
        }

        // --- currently playing a custom song? keep it alive ---
        if (playingCustom) {
            boolean active = customInstance != null && mc.method_1483().method_4877(customInstance);
            boolean disabled = isCustomDisabled(currentCustomFile);
            // While the custom instance is active and still enabled, the pending resume is
            // dropped: the song survived the transition.
            if (active && !disabled) { transitionResume = false; return null; }   // still playing -> leave it be
            // Before awaitStartUntil, "not active" means still loading, so it waits. After that
            // deadline, or once disabled, it falls through, and a file that never starts is
            // skipped.
            if (!disabled && now < awaitStartUntil) {
                // Not active yet: after a transition, rebuild the instance at the saved offset.
                if (transitionResume) {
                    transitionResume = false;
                    BradeLorClient.LOGGER.info("[VT-Music] resuming custom '{}' at {}ms",
                        currentName, pendingResumeOffsetMs);
                    // This rebuilds the same entry at the saved offset. playEntry resets
                    // awaitStartUntil, so the new instance gets its own 6 s to start.
                    playEntry(mc, currentEntry, true, pendingResumeOffsetMs);
                    pendingResumeOffsetMs = 0;
                }
                return null;
            }
            stopCustom();                       // song ended or was disabled -> fall through to advance
            // The multiply is done in long (1000L), so a large songGapSeconds cannot overflow int.
            // For example, 5 s gives a gap ending now + 5000 ms.
            songGapUntil = now + cfg.songGapSeconds * 1000L;
        }
        if (currentVanilla != null) {
            // vanillaStarted is what tells "still loading" apart from "finished": the first
            // method_4860 hit sets it. After that, a miss means the song ended.
            if (mc.method_1538().method_4860(currentVanilla)) {
                vanillaStarted = true;
                transitionResume = false;
                // This catches a song disabled while it plays even when setSongDisabled's own stop
                // did not clear currentVanilla first. The gap is zeroed so the replacement is
                // queued at once.
                if (currentSongId != null && cfg.disabledSongs.contains(currentSongId)) {
                    // Just disabled this song — stop it now and fall through to queue its replacement.
                    mc.method_1538().method_4859();
                    currentVanilla = null;
                    currentSongId = null;
                    songGapUntil = 0;
                } else {
                    return currentVanilla;            // still playing -> keep handing it to the game
                }
            } else if (vanillaStarted || now >= awaitStartUntil) {
                currentVanilla = null;            // finished or timed out -> advance below
                songGapUntil = now + cfg.songGapSeconds * 1000L;
            } else {
                return currentVanilla;            // not started yet; keep handing it to the game
            }
        }

        // --- nothing enabled -> silence ---
        if (enabledSongs().isEmpty() && enabledCustom().isEmpty()) {
            mc.method_1538().method_4859();
            currentVanilla = null;
            forcedSong = null;
            currentName = "";
            currentEntry = null;
            return null;
        }

        // --- previous song finished recently -> keep the gap silent ---
        if (now < songGapUntil) return null;

        // --- a new song is needed ---
        BradeLorClient.LOGGER.info("[VT-Music] advancing to a new song (history size {})", history.size());
        // immediate=false is used because the returned music is handed back to the game from pick.
        // skip and back pass true and start it themselves.
        return advance(mc, false);
    }

    // ---- shared pools over the enabled lists ----

    public static List<class_2960> enabledSongs() {
        List<class_2960> out = new ArrayList<>();
        // This is rebuilt on every call, so config changes show up on the next pick without any
        // cache reset.
        for (class_2960 id : allSongs()) if (!isSongDisabled(id)) out.add(id);
        return out;
    }

    private static List<String> enabledCustom() {
        List<String> out = new ArrayList<>();
        for (String f : customSongs()) if (!isCustomDisabled(f)) out.add(f);
        return out;
    }
}
