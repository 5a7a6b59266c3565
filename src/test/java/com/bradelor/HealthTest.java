/*
 * Drives Health Tweaks through real client runs and checks two things: the printed frame lines and
 * the saved bradelor-health.json. Runs of one Game share a directory, so a file saved by one run,
 * or written with Game.write, is what the next run loads. Frames are cut out with Game.lastScreen
 * or by splitting on "> screen", where piece 1 is the first frame. Fading ghost hearts are told
 * apart from the bar by their colour, which is not opaque white. Fade progress is read from the
 * two hex digits after '#'.
 */
package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class HealthTest {
    /**
     * Module and fading on, with a 500 ms fade, so the waits of 250 and 600 ms land mid-fade and
     * after it.
     */
    private static final String ON = "{\"enabled\": true, \"heartsFade\": true, \"fadeDurationMs\": 500}";

    /** The heart sprites drawn over the bar with some transparency: the fading ghosts. */
    private static List<String> ghosts(String frame) {
        // Bar hearts are drawn with #FFFFFFFF, so any heart sprite line with another colour is a
        // ghost drawn with some transparency.
        return Arrays.stream(frame.split("\n")).filter(l -> l.contains("sprite minecraft:hud/heart/") && !l.endsWith("#FFFFFFFF")).toList();
    }

    /** J18: each control saves; the Fade Time label and the saved value agree; Reset; Done. */
    @Test
    void settingsScreenSavesEveryControl() throws Exception {
        Game game = new Game();
        // Per HubTest, "click 408 106" is the Health row's Edit… button; every later click must
        // save at once, since the file is read only after the run quits.
        String out = game.run("modmenu", "click 408 106", "click Hearts Fade", "slide Fade Time 0.33",
                "click Fade In On Heal", "click Hearts Flash");
        assertTrue(out.contains("slider now \"Fade Time: 750 ms\""), out);
        JsonObject cfg = game.json("bradelor-health.json");
        assertEquals(750, cfg.get("fadeDurationMs").getAsInt());
        assertTrue(cfg.get("heartsFade").getAsBoolean() && cfg.get("fadeOnHeal").getAsBoolean());
        assertFalse(cfg.get("heartsFlash").getAsBoolean());

        // A second run of the same directory loads the values saved above; the two slider ends
        // give the 2000 and 100 ms labels, and Reset must save 500 and put Hearts Flash back on.
        out = game.run("modmenu", "click 408 106", "slide Fade Time 1", "slide Fade Time 0", "click Reset to Defaults",
                "screen", "click Done");
        assertTrue(out.contains("\"Fade Time: 2000 ms\"") && out.contains("\"Fade Time: 100 ms\""), out);
        assertTrue(Game.lastScreen(out).contains("slider \"Fade Time: 500 ms\"") && out.contains("\"Hearts Flash: ON\""), out);
        cfg = game.json("bradelor-health.json");
        assertEquals(500, cfg.get("fadeDurationMs").getAsInt());
        assertTrue(cfg.get("heartsFlash").getAsBoolean() && !cfg.get("heartsFade").getAsBoolean());
        // Done on the Health screen must reopen the hub, whose title is Tidewalker's Tweaks, and
        // nothing may follow but the quit.
        assertTrue(out.endsWith("> click Done\nscreen opened: Tidewalker's Tweaks\nclicked\n> quit\nclient stopped\n"), out);
    }

    /** J19: module off shows vanilla's delayed white hearts and blinking; on, lost hearts go at once. */
    @Test
    void lostHeartsVanishAtOnceAndFlashCanBeTurnedOff() throws Exception {
        // Damage script: the client runs two ticks, health drops to 13, and four more ticks pass
        // before the frame is printed.
        String[] damage = {"join", "tick 2", "health 13", "tick", "tick 3", "screen"};
        Game game = new Game();
        String vanilla = Game.lastScreen(game.run(damage));
        // With no config file the module is off, so the bar still shows the lost heart as a
        // blinking full heart at 301,321.
        assertTrue(vanilla.contains("heart/full_blinking 301,321") && vanilla.contains("heart/container_blinking"), vanilla);

        game.write("bradelor-health.json", "{\"enabled\": true}");
        String instant = Game.lastScreen(game.run(damage));
        // Enabled, GuiMixin passes the current health as both health arguments, so no blinking
        // full or half heart is left; the container still blinks because Hearts Flash defaults to
        // on.
        assertFalse(instant.contains("full_blinking") || instant.contains("half_blinking"), instant);
        assertTrue(instant.contains("heart/container_blinking") && instant.contains("heart/half 277,321"), instant);
        // heartsFade defaults to false, so no ghosts are drawn.
        assertTrue(ghosts(instant).isEmpty(), instant);

        game.write("bradelor-health.json", "{\"enabled\": true, \"heartsFlash\": false}");
        // With heartsFlash false, GuiMixin clears the blink argument, so even the containers stop
        // blinking.
        assertFalse(Game.lastScreen(game.run(damage)).contains("container_blinking"));
    }

    @Test
    void lostHeartsFadeOutOverFadeTime() throws Exception {
        String out = new Game().write("bradelor-health.json", ON)
                .run("join", "tick 2", "health 13", "tick", "screen", "wait 250", "screen", "wait 350", "screen");
        String[] frames = out.split("> screen");
        // frames[1] is drawn right after the loss, and frames[2] is drawn 250 ms later, halfway
        // through the 500 ms fade.
        List<String> first = ghosts(frames[1]), half = ghosts(frames[2]);
        assertEquals(4, first.size(), frames[1]);
        assertTrue(first.get(0).contains("heart/full 277,321") && first.get(3).contains("heart/full 301,321"), frames[1]);
        int a1 = Integer.parseInt(first.get(0).substring(first.get(0).indexOf('#') + 1, first.get(0).indexOf('#') + 3), 16);
        int a2 = Integer.parseInt(half.get(0).substring(half.get(0).indexOf('#') + 1, half.get(0).indexOf('#') + 3), 16);
        // The alpha starts near opaque (above 0xE0) and is roughly halved by mid-fade (between
        // 0x40 and 0xA0). By 600 ms, past the 500 ms fade, frames[3] has no ghosts.
        assertTrue(a1 > 0xE0 && a2 < 0xA0 && a2 > 0x40, first + " " + half);
        assertTrue(ghosts(frames[3]).isEmpty(), frames[3]);
    }

    /** A healed heart fades in from nothing: the bar keeps the slot as it was until the fade ends. */
    @Test
    void ghostsShowWhatEachSlotLostAndHealedHeartsFadeIn() throws Exception {
        Game game = new Game().write("bradelor-health.json", ON.replace("}", ", \"fadeOnHeal\": true}"));
        // Health drops from 19 to 12; after 600 ms, when that fade is over, it heals to 16, and
        // the frame is taken 200 ms into the heal's fade-in.
        String out = game.run("join hardcore", "health 19", "tick 2", "health 12", "tick", "screen", "wait 600",
                "health 16", "tick", "wait 200", "screen", "health 40 40", "tick", "screen");
        String[] frames = out.split("> screen");
        List<String> lost = ghosts(frames[1]);
        assertEquals(4, lost.size(), frames[1]);
        // The seven lost points cover four slots, three full and one half; the half sits at
        // 301,321, and the hardcore sprites are kept.
        assertTrue(lost.get(0).contains("hardcore_full 277,321") && lost.get(3).contains("hardcore_half 301,321"), frames[1]);
        List<String> healed = ghosts(frames[2]);
        assertEquals(2, healed.size(), frames[2]);
        int alpha = Integer.parseInt(healed.get(0).substring(healed.get(0).indexOf('#') + 1, healed.get(0).indexOf('#') + 3), 16);
        // Healing four points fades in two slots; 200 ms into the 500 ms fade the alpha is between
        // 0x40 and 0xC0.
        assertTrue(healed.get(0).contains("hardcore_full 277,321") && alpha > 0x40 && alpha < 0xC0, frames[2]);
        // No opaque full heart is drawn at 277 yet, so the bar still shows that slot as it was
        // before the heal.
        assertFalse(frames[2].contains("hardcore_full 277,321 9x9 #FFFFFFFF"), frames[2]);
        assertTrue(ghosts(frames[3]).isEmpty(), frames[3]);
    }
}
