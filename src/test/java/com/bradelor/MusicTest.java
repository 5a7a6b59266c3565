/*
 * Drives Music Tweaks through client runs. Each test writes tidepool-music.json with the module on
 * and shuffle off. Only the named vanilla songs are enabled, and the chosen files from the media
 * folder are copied into config/bradelor/music. The played() helper reduces the output to the
 * ordered list of what each "sound play" line started. The tests then compare that list with the
 * expected songs, durations and volumes, and check the saved config. The last test calls
 * PcmAudioStream directly to check how byte offsets are snapped.
 */
package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradelor.client.PcmAudioStream;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.Test;

class MusicTest {
    /**
     * Every vanilla music id this client offers; each one the test does not name goes into
     * disabledSongs.
     */
    private static final String[] VANILLA = {"menu/harbor_lights", "game/low_clouds", "game/meadow_walk",
            "menu/quiet_tide", "game/river_stones", "creative/sky_garden"};
    /**
     * Per HubTest, "click 408 82" is the Music row's Edit… button; the newline lets callers split
     * this into two commands.
     */
    private static final String OPEN = "modmenu\nclick 408 82";

    /** A game with these songs in the music folder, sequential play, and only the named vanilla songs on. */
    private static Game game(String extra, String[] files, String... enabledVanilla) throws Exception {
        List<String> disabled = new ArrayList<>();
        for (String song : VANILLA)
            if (!List.of(enabledVanilla).contains(song)) disabled.add("\"minecraft:music/" + song + "\"");
        // List.toString of the pre-quoted ids yields a JSON array, or [] when every song is
        // enabled. extra must begin with a comma, because it is pasted straight after that array.
        Game game = new Game().write("tidepool-music.json", "{\"enabled\": true, \"shuffle\": false, \"disabledSongs\": "
                + disabled + extra + "}");
        Files.createDirectories(game.config("bradelor/music"));
        for (String f : files) Files.copy(Game.MEDIA.resolve(f), game.config("bradelor/music/" + f));
        return game;
    }

    /** What each "sound play" line started, in order: a vanilla song id, or "stream Nms". */
    private static List<String> played(String out) {
        List<String> songs = new ArrayList<>();
        // Group 1 holds the id of a vanilla sound, after "->". For a stream, group 2 holds its
        // length and group 3 its volume. So a 3-second file at normal volume is reported as
        // "stream 3000ms 1.00".
        Matcher m = Pattern.compile("sound play: (?:\\S+ -> (\\S+)|stream \\S+ \\S+ (\\d+ms) volume (\\S+))").matcher(out);
        while (m.find()) songs.add(m.group(1) != null ? m.group(1) : "stream " + m.group(2) + " " + m.group(3));
        return songs;
    }

    /** J12: vanilla songs and the folder's files play one after another, in order, with the gap; disabled ones never. */
    @Test
    void playlistRunsBothPoolsInOrderWithTheGap() throws Exception {
        // beat4s is disabled and only two vanilla songs are on, so the queue is meadow_walk, then
        // quiet_tide, then tone2s, with a one-second gap between songs.
        Game game = game(", \"songGapSeconds\": 1, \"disabledCustom\": [\"beat4s.mp3\"]",
                new String[]{"beat4s.mp3", "tone2s.ogg"}, "game/meadow_walk", "menu/quiet_tide");
        String out = game.run("join", "tick", "tick", "wait 2100", "tick", "wait 500", "tick", "wait 600", "tick",
                "tick", "wait 3100", "tick", "wait 1100", "tick");
        assertEquals(List.of("minecraft:music/game/meadow_walk", "minecraft:music/menu/quiet_tide", "stream 2000ms 1.00"),
                played(out), out);
        int gapStart = out.indexOf("sound end: minecraft:music.game");
        // After the first song ends, 500 ms of gap passes with no play. The next song starts only
        // after "wait 600", once 1100 ms have passed and the 1 s gap is over.
        assertTrue(out.substring(gapStart).indexOf("> wait 600") < out.substring(gapStart).indexOf("sound play"), out);
    }

    @Test
    void playAnywhereOffLeavesVanillaMusicButItsPickSkipsDisabledSongs() throws Exception {
        // With playAnywhere false, vanilla picks its music at each join or server change; only
        // meadow_walk is enabled, so it is chosen all five times.
        Game game = game(", \"playAnywhere\": false", new String[]{"tone2s.ogg"}, "game/meadow_walk");
        String out = game.run("join", "tick", "server", "tick", "server", "tick", "server", "tick", "server", "tick");
        assertEquals(List.of("minecraft:music/game/meadow_walk", "minecraft:music/game/meadow_walk",
                "minecraft:music/game/meadow_walk", "minecraft:music/game/meadow_walk", "minecraft:music/game/meadow_walk"),
                played(out), out);
        assertFalse(out.contains("[VT-Music] advancing"), out);
    }

    /** J13: the bound hotkeys skip, go back and pause; a custom song resumes at its offset. */
    @Test
    void hotkeysSkipGoBackAndPauseResumeAtTheOffset() throws Exception {
        Game game = game("", new String[]{"song3s.ogg", "tone2s.ogg"});
        // The three music keys start unbound, so they are bound here before use; files play in the
        // order song3s, then tone2s.
        String out = game.run("bind key.bradelor.skip_music N", "bind key.bradelor.prev_music B",
                "bind key.bradelor.pause_music P", "join", "tick", "wait 1000", "key P", "tick", "tick 5", "key P", "tick",
                "key N", "tick", "wait 450", "key B", "tick");
        List<String> songs = played(out);
        assertEquals(4, songs.size(), out);
        assertEquals("stream 3000ms 1.00", songs.get(0));
        // Pausing after about one second and resuming gives a stream of the 3000 ms song with
        // 18xx–19xx ms left, so it restarted at its offset, not at zero.
        assertTrue(songs.get(1).matches("stream 1[89]\\d\\dms 1.00"), songs.toString());
        // Skip starts tone2s. Going back 450 ms into it replays song3s from its start, at the full
        // 3000 ms.
        assertEquals(List.of("stream 2000ms 1.00", "stream 3000ms 1.00"), songs.subList(2, 4));
    }

    @Test
    void screenButtonsSkipAndPause() throws Exception {
        Game game = game("", new String[]{"song3s.ogg", "tone2s.ogg"});
        String out = game.run(("join\ntick\n" + OPEN + "\nclick Skip\nclick Pause\nscreen").split("\n"));
        assertEquals(List.of("stream 3000ms 1.00", "stream 2000ms 1.00"), played(out), out);
        // The output must end with the Pause click's stream stop, followed by the printed screen,
        // whose button now reads "Resume ▶".
        assertTrue(Game.lastScreen(out).contains("button \"Resume ▶\"") && out.endsWith("sound stop: stream\nclicked\n> screen\n"
                + Game.lastScreen(out).substring("> screen\n".length())), out);
    }

    /** J14: a click toggles and saves a song; Disable/Enable All; paging; shift-click plays now; right-click opens the volume screen. */
    @Test
    void songListTogglesPagesAndPlaysNow() throws Exception {
        Game game = game("", new String[]{"song3s.ogg"}, VANILLA);
        // "click < Prev" and "Next >" page the song list. Shift-click plays a song now, and
        // right-click opens its Song Volume screen.
        String out = game.run(("join\n" + OPEN + "\nclick Low Clouds\nclick Next >\nscreen\nclick song3s\n"
                + "click song3s shift\nclick < Prev\nclick River Stones shift\nclick Next >\nclick song3s right").split("\n"));
        JsonObject cfg = game.json("tidepool-music.json");
        // Only Low Clouds was toggled among vanilla songs. song3s was clicked off, and the later
        // shift-click played it without turning it back on.
        assertEquals("[\"minecraft:music/game/low_clouds\"]", cfg.get("disabledSongs").toString());
        assertEquals("[\"song3s.ogg\"]", cfg.get("disabledCustom").toString());
        // The page 2 listing was printed before the song3s clicks, so it still shows the song as
        // ON.
        assertTrue(Game.lastScreen(out).contains("Page 2 / 2") && Game.lastScreen(out).contains("button \"♪ song3s:  ON\""), out);
        assertEquals(List.of("stream 3000ms 1.00", "minecraft:music/game/river_stones"), played(out), out);
        assertTrue(out.endsWith("> click song3s right\nscreen opened: Song Volume\nclicked\n> quit\nclient stopped\n"), out);

        game.run((OPEN + "\nclick Disable All").split("\n"));
        // Disable All fills disabledSongs with all six vanilla ids and disabledCustom with the one
        // file.
        assertEquals(6, game.json("tidepool-music.json").getAsJsonArray("disabledSongs").size());
        assertEquals(1, game.json("tidepool-music.json").getAsJsonArray("disabledCustom").size());
        out = game.run((OPEN + "\nclick Enable All\nscreen").split("\n"));
        assertEquals(0, game.json("tidepool-music.json").getAsJsonArray("disabledSongs").size());
        assertTrue(Game.lastScreen(out).contains("button \"Low Clouds:  ON\""), out);
    }

    @Test
    void afterGoingBackANewEntryDropsTheForwardHistory() throws Exception {
        Game game = game("", new String[]{"song3s.ogg", "tone2s.ogg", "beat4s.mp3"});
        // Here "◀ Prev" is the playback back button, unlike the "< Prev" page button. The first
        // play is beat4s, because the file order puts it first.
        String out = game.run(("join\ntick\n" + OPEN + "\nclick Skip\nwait 450\nclick ◀ Prev\nclick Next >\n"
                + "click beat4s shift\nwait 450\nclick ◀ Prev").split("\n"));
        // Going back to beat4s and then shift-playing beat4s adds a new entry that drops song3s
        // from the forward history. So the last Prev lands on beat4s again, not on song3s.
        assertEquals(List.of("stream 4176ms 1.00", "stream 3000ms 1.00", "stream 4176ms 1.00", "stream 4176ms 1.00",
                "stream 4176ms 1.00"), played(out), out);
    }

    /** J15: Import Song… copies an .ogg or .mp3 and opens its volume screen; another type fails; Esc cancels. */
    @Test
    void importSongCopiesRefusesAndCancels() throws Exception {
        Game game = game("", new String[0]);
        String out = game.run((OPEN + "\nclick Import Song\ndrop " + Game.MEDIA.resolve("notes.txt") + "\nscreen\n"
                + "click Import Song\nesc\nscreen\nclick Import Song\ndrop " + Game.MEDIA.resolve("beat4s.mp3")).split("\n"));
        String[] screens = out.split("> screen");
        assertTrue(screens[1].contains("text \"Import failed — songs must be .ogg or .mp3 files.\""), screens[1]);
        // Esc closes the import prompt and leaves the music screen showing.
        assertTrue(screens[2].contains("button \"Import Song…\"") && screens[2].contains("Now Playing"), screens[2]);
        assertTrue(out.endsWith("beat4s.mp3\nscreen opened: Song Volume\n> quit\nclient stopped\n"), out);
        assertTrue(Files.exists(game.config("bradelor/music/beat4s.mp3")));

        Path upper = Files.copy(Game.MEDIA.resolve("song3s.ogg"), Files.createTempDirectory("media").resolve("Song3s.OGG"));
        // An upper-case .OGG extension is accepted, and the file keeps its case in the list, as
        // Song3s.
        out = game.run((OPEN + "\nclick Import Song\ndrop " + upper + "\nesc\n" + OPEN + "\nclick Next >\nscreen").split("\n"));
        assertTrue(Game.lastScreen(out).contains("button \"♪ Song3s:  ON\""), out);
    }

    /** J16: the slider saves the file's volume; Preview stops the music, vanilla or custom, and plays the file; Stop, Esc and Done stop it. */
    @Test
    void songVolumeSavesAndPreviews() throws Exception {
        Game game = game("", new String[]{"song3s.ogg"}, "game/meadow_walk");
        // Slider position 0.75 is saved as volume 1.5. Every later stream of song3s, previews and
        // the shift-play alike, plays at 1.50.
        String out = game.run(("join\ntick\n" + OPEN + "\nclick Next >\nclick song3s right\nslide Volume 0.75\n"
                + "click Preview\ntick 3\nclick Stop Preview\nclick Preview\nesc\n" + OPEN + "\nclick Next >\n"
                + "click song3s shift\nclick song3s right\nclick Preview\ntick 3\nclick Done").split("\n"));
        assertEquals(1.5f, game.json("tidepool-music.json").getAsJsonObject("songVolumes").get("song3s.ogg").getAsFloat(), 1e-4);
        assertEquals(List.of("minecraft:music/game/meadow_walk", "stream 3000ms 1.50", "stream 3000ms 1.50",
                "stream 3000ms 1.50", "stream 3000ms 1.50"), played(out), out);
        // Preview first stops the running vanilla game music, then starts the file.
        assertTrue(out.contains("> click Preview\nsound stop: minecraft:music.game\nsound play: stream"), out);
        assertTrue(out.contains("> click Preview\nsound stop: stream\nsound play: stream"), out);
        // There are four stream stops: Stop Preview, Esc, the last Preview cutting the
        // shift-played song, and Done.
        assertEquals(4, Game.count(out, "sound stop: stream"), out);
        assertTrue(out.contains("> esc\nsound stop: stream\nscreen closed"), out);
    }

    @Test
    void noMusicStartsUnderAPreviewWithPlayAnywhereOff() throws Exception {
        Game game = game(", \"playAnywhere\": false", new String[]{"song3s.ogg"}, "game/meadow_walk");
        String out = game.run(("join\ntick\n" + OPEN + "\nclick Next >\nclick song3s right\nclick Preview\ntick 3").split("\n"));
        // After the preview, three ticks pass with no screen change, and still no vanilla pick
        // starts under it.
        assertEquals(List.of("minecraft:music/game/meadow_walk", "stream 3000ms 1.00"), played(out), out);
    }

    /** J17: a custom song cut by a server or world change starts again at its saved offset. */
    @Test
    void customSongResumesAfterAWorldOrServerChange() throws Exception {
        Game game = game("", new String[]{"song3s.ogg"});
        String out = game.run("join", "tick", "wait 1000", "server", "tick", "wait 500", "leave", "tick");
        List<String> songs = played(out);
        assertEquals(3, songs.size(), out);
        // After 1000 ms the server change resumes song3s with 18xx–19xx ms left. After another 500
        // ms, leaving resumes it with 13xx–14xx ms left.
        assertTrue(songs.get(1).matches("stream 1[89]\\d\\dms 1.00") && songs.get(2).matches("stream 1[34]\\d\\dms 1.00"), out);
        assertTrue(out.contains("resuming custom '♪ song3s' at 1"), out);
    }

    @Test
    void resumeOffsetsSnapToWholeSampleFrames() throws Exception {
        AudioFormat stereo = new AudioFormat(44100, 16, 2, true, false);
        // 44100 Hz 16-bit stereo is 4 bytes a frame, or 176400 bytes a second: 1500 ms gives
        // 264600 bytes. 3 ms gives 132.3 frames, which is cut to 132 frames, or 528 bytes. A
        // negative time gives 0.
        assertEquals(264600, PcmAudioStream.msToByte(stereo, 1500));
        assertEquals(528, PcmAudioStream.msToByte(stereo, 3));
        assertEquals(0, PcmAudioStream.msToByte(stereo, -20));
        // A start of 10 bytes into 20 bytes of data leaves 12 bytes to read, consistent with a
        // snap to 8 bytes. A start of 40 is past the end and leaves nothing.
        assertEquals(12, new PcmAudioStream(new byte[20], stereo, 10).method_19720(64).remaining());
        assertEquals(0, new PcmAudioStream(new byte[20], stereo, 40).method_19720(64).remaining());
    }
}
