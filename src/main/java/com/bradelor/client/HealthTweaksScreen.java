/*
 * Builds a settings screen for HealthConfig with three toggles, a fade-time slider and a reset
 * button stacked in one centred column, plus a Done button that returns to the parent screen. Each
 * toggle and the slider write their change into the config and call HealthConfig.save() at once,
 * so there is no separate apply step. norm and denorm convert between milliseconds and the
 * slider's 0..1 position, and the render override paints the backdrop and headings before the
 * widgets.
 */
package com.bradelor.client;

import com.bradelor.HealthConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public class HealthTweaksScreen extends class_437 {
    private final class_437 parent;

    public HealthTweaksScreen(class_437 parent) {
        super(class_2561.method_43470("Health Tweaks"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        HealthConfig cfg = HealthConfig.get();
        // Rows are 256 wide, centred on cx, 24 px apart from y = 48, so the five stacked controls
        // sit at 48, 72, 96, 120 and 144.
        int cx = this.field_22789 / 2;
        int w = 256;
        int x = cx - w / 2;
        int y = 48;
        int rh = 24;

        // Hearts Fade on/off (off = instant disappear).
        this.method_37063(class_4185.method_46430(label("Hearts Fade", cfg.heartsFade), b -> {
            // The handler relabels its own button after flipping the value, because the label text
            // is fixed when the button is built.
            cfg.heartsFade = !cfg.heartsFade;
            HealthConfig.save();
            b.method_25355(label("Hearts Fade", cfg.heartsFade));
        }).method_46434(x, y, w, 20)
          .method_46436(class_7919.method_47407(class_2561.method_43470("OFF: lost hearts disappear instantly.\nON: lost hearts smoothly fade out (go transparent).")))
          .method_46431());
        y += rh;

        // Fade duration.
        this.method_37063(new class_357(x, y, w, 20,
                class_2561.method_43470("Fade Time: " + cfg.fadeDurationMs + " ms"), norm(cfg.fadeDurationMs)) {
            {
                this.method_47400(class_7919.method_47407(class_2561.method_43470("How long a lost heart takes to fade away. Only used when Hearts Fade is ON.")));
            }
            @Override
            protected void method_25346() {
                // The label shows denorm of the raw position, so it displays the same snapped
                // millisecond value that the other override stores.
                this.method_25355(class_2561.method_43470("Fade Time: " + denorm(this.field_22753) + " ms"));
            }
            @Override
            protected void method_25344() {
                // Reads the config through HealthConfig.get() rather than the captured cfg, then
                // saves straight away.
                HealthConfig.get().fadeDurationMs = denorm(this.field_22753);
                HealthConfig.save();
            }
        });
        y += rh;

        // Fade-in-on-heal toggle (only meaningful when Hearts Fade is ON).
        this.method_37063(class_4185.method_46430(label("Fade In On Heal", cfg.fadeOnHeal), b -> {
            cfg.fadeOnHeal = !cfg.fadeOnHeal;
            HealthConfig.save();
            b.method_25355(label("Fade In On Heal", cfg.fadeOnHeal));
        }).method_46434(x, y, w, 20)
          .method_46436(class_7919.method_47407(class_2561.method_43470("Regained hearts fade back in when you heal. Only used when Hearts Fade is ON.")))
          .method_46431());
        y += rh;

        // --- Flash group ---
        this.method_37063(class_4185.method_46430(label("Hearts Flash", cfg.heartsFlash), b -> {
            cfg.heartsFlash = !cfg.heartsFlash;
            HealthConfig.save();
            b.method_25355(label("Hearts Flash", cfg.heartsFlash));
        }).method_46434(x, y, w, 20)
          .method_46436(class_7919.method_47407(class_2561.method_43470("Vanilla flashes the heart bar when you take damage or regenerate.\nTurn OFF to stop that flash.")))
          .method_46431());
        y += rh;

        // Reset to defaults.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset to Defaults"), b -> {
            HealthConfig.resetToDefaults();
            this.method_41843();
        }).method_46434(x, y, w, 20)
          .method_46436(class_7919.method_47407(class_2561.method_43470("Restore all Health Tweaks settings to their defaults.")))
          .method_46431());

        // Done
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"),
                b -> { if (this.field_22787 != null) this.field_22787.method_29970(this.parent); })
            .method_46434(cx - 100, this.field_22790 - 28, 200, 20)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Close the menu.")))
            .method_46431());
    }

    private static class_2561 label(String name, boolean on) {
        return class_2561.method_43470(name + ": " + (on ? "ON" : "OFF"));
    }

    /**
     * Maps 100..2000 ms linearly onto 0..1 and clamps; for example 500 ms gives 400 / 1900 ≈ 0.21,
     * and anything at or below 100 gives 0.
     */
    private static double norm(int ms) { return Math.max(0, Math.min(1, (ms - 100) / 1900.0)); }
    /**
     * Inverts norm and rounds to the nearest 50 ms, clamped to 100..2000; for example 0.5 gives
     * 100 + 950 = 1050, and 0.21 gives 499, then round(9.98) = 10, so 500.
     */
    private static int denorm(double v) { int ms = (int)Math.round((100 + v * 1900) / 50.0) * 50; return Math.max(100, Math.min(2000, ms)); }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Paints a translucent full-screen backdrop and two 1-pixel divider lines, one under the
        // header at y 28 and one 36 px above the bottom edge, before the title and subtitle.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x60000000);
        context.method_25294(0, 28, this.field_22789, 29, 0x50FFFFFF);
        context.method_25294(0, this.field_22790 - 36, this.field_22789, this.field_22790 - 35, 0x50FFFFFF);
        context.method_27534(this.field_22793, this.method_25440(), this.field_22789 / 2, 9, 0xFFFFFFFF);
        context.method_27534(this.field_22793,
                class_2561.method_43470("\u00a77Lost hearts disappear instantly \u2014 or fade out"),
                this.field_22789 / 2, 32, 0xFFAAAAAA);
        // Calling super last draws the widgets above the backdrop and headings.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() { return false; }
}
