package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TotemSettingsTest {
    private static final String OPEN = "modmenu\nclick 408 58";

    private static String[] script(String... commands) {
        return (OPEN + "\n" + String.join("\n", commands)).split("\n");
    }

    /** J5: toggles, sliders and cyclers save; row-changing toggles rebuild; Reset; Done. */
    @Test
    void everyControlChangesAndSaves() throws Exception {
        Game game = new Game();
        String out = game.run(script("click Vanilla Animation", "click Rotation:", "click Spin", "click Spin",
                "click Glow Color", "click Glow Color", "click Glow Color", "click Glow Color", "click Glow Color",
                "click Glow Color", "screen", "click Flash Effect", "click Flash Color", "slide Size 0",
                "slide Duration 1", "click Left Hand"));
        String screen = Game.lastScreen(out);
        assertTrue(screen.contains("\"Glow Color: Rainbow\"") && screen.contains("\"Spin: Flat\"")
                && screen.contains("\"Duration: 50\"") && screen.contains("\"Speed: 180\""), screen);
        JsonObject cfg = game.json("bradelor.json");
        assertFalse(cfg.get("vanillaAnimation").getAsBoolean());
        assertTrue(cfg.get("rotationEnabled").getAsBoolean() && cfg.get("glowRainbow").getAsBoolean());
        assertEquals("flat", cfg.get("spinAxis").getAsString());
        assertTrue(cfg.get("flashEffect").getAsBoolean() && cfg.get("swapSides").getAsBoolean());
        assertEquals(0xFFCC44, cfg.get("flashColor").getAsInt());
        assertEquals(0.25f, cfg.get("animationScale").getAsFloat(), 1e-4);
        assertEquals(80, cfg.get("animationDuration").getAsInt());

        out = game.run(script("click Glow Color", "click Spin", "screen", "click Reset to Defaults", "screen", "click Done"));
        cfg = game.json("bradelor.json");
        assertTrue(Game.lastScreen(out).contains("\"Vanilla Animation: ON\""));
        assertTrue(cfg.get("vanillaAnimation").getAsBoolean() && !cfg.get("glowRainbow").getAsBoolean());
        assertEquals("horizontal", cfg.get("spinAxis").getAsString());
        assertTrue(out.endsWith("> click Done\nscreen opened: Tidewalker's Tweaks\nclicked\n> quit\nclient stopped\n"), out);
        assertTrue(out.contains("\"Glow Color: Gold\"") && out.contains("\"Spin: Horizontal\""), out);
    }

    /** J6: < and > cycle built-ins then customs; Test Sound; Import Sound… with refusal and Esc. */
    @Test
    void popSoundCyclesTestsAndImports() throws Exception {
        Game game = new Game();
        String out = game.run(script("click <", "click Test Sound", "screen",
                "click Import Sound", "drop " + Game.MEDIA.resolve("notes.txt"), "screen",
                "click Import Sound", "esc", "screen",
                "click Import Sound", "drop " + Game.MEDIA.resolve("tone2s.ogg"), "screen", "wait 1600", "tick",
                "click Test Sound", "click >"));
        assertTrue(out.contains("sound play: minecraft:entity.lightning_bolt.thunder -> minecraft:random/thunder 2500ms volume 0.50 pitch 1.00"), out);
        String[] screens = out.split("> screen");
        assertTrue(screens[1].contains("button \"Thunder\"") && screens[1].contains("button \"Playing…\" 325,153 150x17 inactive"), screens[1]);
        assertTrue(screens[2].contains("text \"Import failed — sounds must be .ogg files.\""), screens[2]);
        assertTrue(screens[3].contains("button \"Import Sound…\""), screens[3]);
        assertTrue(screens[4].contains("button \"tone2s (custom)\"") && screens[4].contains("text \"Imported sound: tone2s.ogg\""), screens[4]);
        assertTrue(Files.exists(game.config("bradelor/sounds/tone2s.ogg")));
        assertTrue(out.contains("sound play: stream 8000Hz 1ch 2000ms volume 0.50 pitch 1.00"), out);
        assertEquals("minecraft:item.totem.use", game.json("bradelor.json").get("selectedSound").getAsString());

        Path upper = Files.copy(Game.MEDIA.resolve("tone2s.ogg"), Files.createTempDirectory("media").resolve("Chime.OGG"));
        out = game.run(script("click Import Sound", "drop " + upper, "click Test Sound", "screen"));
        assertTrue(Game.lastScreen(out).contains("button \"Chime (custom)\""), out);
        assertTrue(out.contains("> click Test Sound\nsound play: stream 8000Hz 1ch 2000ms"), out);
    }

    /** J7: Import Effect… copies and loads a .png that the pop then draws; the button clears it. */
    @Test
    void glowImageImportsDrawsAndClears() throws Exception {
        Game game = new Game();
        String out = game.run(script("click Vanilla Animation", "click Import Effect", "drop " + Game.MEDIA.resolve("notes.txt"),
                "screen", "click Import Effect", "drop " + Game.MEDIA.resolve("glow.png"), "screen"));
        assertTrue(out.split("> screen")[1].contains("text \"Import failed — effects must be .png files.\""), out);
        String screen = Game.lastScreen(out);
        assertTrue(screen.contains("button \"Effect: Custom (clear)\"") && !screen.contains("Glow Color"), screen);
        assertTrue(out.contains("texture registered: bradelor:custom_effect 8x4"), out);
        assertTrue(Files.exists(game.config("bradelor/effects/glow.png")));
        assertEquals("glow.png", game.json("bradelor.json").get("customEffectFile").getAsString());

        out = game.run("join", OPEN.split("\n")[0], OPEN.split("\n")[1], "click Test Animation", "tick 4", "screen",
                "tick 60", "click Effect: Custom", "screen");
        assertTrue(out.contains("texture registered: bradelor:custom_effect 8x4"), out);
        assertTrue(out.split("> screen")[1].contains("texture bradelor:custom_effect "), out);
        assertTrue(out.split("> screen")[1].contains("uv 0.00,0.00-1.00,1.00"), out);
        assertTrue(Game.lastScreen(out).contains("button \"Import Effect…\""), out);
        assertEquals("", game.json("bradelor.json").get("customEffectFile").getAsString());
    }

    /** J8: dragging the highlighted totem saves clamped fractions; hand switch; Reset; Left Hand; Done. */
    @Test
    void positionEditorDragsSwitchesResetsAndMirrors() throws Exception {
        Game game = new Game();
        String out = game.run(script("click Edit Positions", "drag 544 288 600 100"));
        JsonObject cfg = game.json("bradelor.json");
        assertEquals(600 / 640f, cfg.get("mainhandX").getAsFloat(), 1e-4);
        assertEquals(100 / 360f, cfg.get("mainhandY").getAsFloat(), 1e-4);
        assertTrue(out.contains("screen opened: Edit Totem Position"), out);

        game.run(script("click Edit Positions", "drag 600 100 639 0", "click Editing", "drag 544 288 200 200",
                "drag 96 288 200 200"));
        cfg = game.json("bradelor.json");
        assertEquals(0.97f, cfg.get("mainhandX").getAsFloat(), 1e-4);
        assertEquals(0.03f, cfg.get("mainhandY").getAsFloat(), 1e-4);
        assertEquals(200 / 640f, cfg.get("offhandX").getAsFloat(), 1e-4);

        game.run(script("click Edit Positions", "click Reset", "click Done", "click Left Hand"));
        cfg = game.json("bradelor.json");
        assertEquals(0.85f, cfg.get("mainhandX").getAsFloat(), 1e-4);
        assertEquals(0.15f, cfg.get("offhandX").getAsFloat(), 1e-4);

        out = game.run(script("click Edit Positions", "screen", "drag 96 288 300 180", "click Done"));
        cfg = game.json("bradelor.json");
        assertTrue(out.contains("button \"Editing: Mainhand (left)\"") && out.contains("Left Hand is on — sides are mirrored"), out);
        assertEquals(300 / 640f, cfg.get("offhandX").getAsFloat(), 1e-4);
        assertEquals(0.85f, cfg.get("mainhandX").getAsFloat(), 1e-4);
        assertTrue(out.endsWith("> click Done\nscreen opened: Totem Tweaks\nclicked\n> quit\nclient stopped\n"), out);
    }
}
