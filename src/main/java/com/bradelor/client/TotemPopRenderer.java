/*
 * Draws the totem pop overlay: a fullscreen flash, a glow (a loaded PNG or a procedural starburst)
 * and the tumbling totem item. tick advances hand tracking and then the animation step; render
 * reads the current alphas, position, scale, rotation and progress from TotemAnimationHandler, so
 * each frame shows the state the last tick left. Colors are packed ARGB ints built as alpha << 24
 * | rgb.
 */
package com.bradelor.client;

import com.bradelor.TotemConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class TotemPopRenderer {

    private TotemPopRenderer() {}

    /** Advances hand tracking and the animation step. */
    public static void tick(class_310 client) {
        // Hand tracking updates before the animation step within the same tick.
        HandTracker.tick(client);
        TotemAnimationHandler.tick();
    }

    /** Draws the flash, glow and tumbling totem. */
    public static void render(class_332 graphics, int w, int h) {
        TotemConfig cfg = TotemConfig.get();

        // Vanilla-style flash fade.
        float vFlash = TotemAnimationHandler.getVanillaFlashAlpha();
        if (vFlash > 0.01f) {
            int a = (int)(vFlash * 180);
            graphics.method_25294(0, 0, w, h, (a << 24) | (cfg.flashColor & 0xFFFFFF));
        }
        // The second flash, the glow and the item are drawn only while the pop animation runs.
        if (!TotemAnimationHandler.animating) return;

        // Fullscreen flash
        float flashAlpha = TotemAnimationHandler.getFlashAlpha();
        if (flashAlpha > 0.01f) {
            int a = (int)(flashAlpha * 180);
            graphics.method_25294(0, 0, w, h, (a << 24) | (cfg.flashColor & 0xFFFFFF));
        }

        float glowAlpha = TotemAnimationHandler.getGlowAlpha();
        float[] pos = TotemAnimationHandler.getScreenPos(w, h);
        float cx = pos[0];
        // The vertical offset is added to the tracked hand position, so the item moves relative to
        // that anchor.
        float cy = pos[1] + TotemAnimationHandler.getYOffset();
        float scale = TotemAnimationHandler.getItemScale();
        float t = TotemAnimationHandler.getProgress();

        // The effect's fade is multiplied by the configured intensity; in rainbow mode the hue
        // follows animation progress t.
        if (glowAlpha > 0.01f && cfg.glowEffect) {
            // Custom PNG effect takes over the starburst if one is loaded.
            TotemEffectManager.ensureLoaded();
            if (TotemEffectManager.hasEffect()) {
                drawCustomEffect(graphics, (int) cx, (int) cy, scale, glowAlpha * cfg.glowIntensity);
            } else {
                int glowRgb = cfg.glowRainbow ? hueColor(t) : cfg.glowColor;
                drawStarburst(graphics, (int) cx, (int) cy, scale, glowAlpha * cfg.glowIntensity, glowRgb, t);
            }
        }

        // At scale 0.05 or below the item would be too small to see, so it is skipped.
        if (scale > 0.05f) {
            float rotDeg = TotemAnimationHandler.getRotation();

            // Apply cos-based axis scaling for the tumble
            float sx = scale, sy = scale;
            // Push and pop wrap the translate, rotate and scale, so they apply only to this item.
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(cx, cy);
            if (rotDeg != 0f) {
                // Vanilla style always tumbles horizontally; otherwise use the configured axis.
                String axis = TotemAnimationHandler.vanillaStyle ? "horizontal"
                        : (cfg.spinAxis == null ? "horizontal" : cfg.spinAxis);
                float rad = (float) Math.toRadians(rotDeg);
                switch (axis) {
                    case "flat" -> graphics.method_51448().rotate(rad);
                    case "vertical" -> sy *= (float) Math.cos(rad);
                    default -> sx *= (float) Math.cos(rad); // "horizontal" and unknown axes
                }
            }
            graphics.method_51448().scale(sx, sy);
            // An item is 16 px, so drawing it at -8,-8 centers it on the translated origin and
            // scaling pivots about its center.
            graphics.method_51427(TotemAnimationHandler.animatingItem, -8, -8);
            graphics.method_51448().popMatrix();
        }
    }

    /** Fully saturated color around the hue wheel for the rainbow glow. */
    private static int hueColor(float hue) {
        // The fractional part of hue is spread over six color sectors; hue 0.25 gives h 1.5, i 1,
        // f 0.5, so q 127 and the result is r 127, g 255, b 0, or 0x7FFF00.
        float h = (hue - (float) Math.floor(hue)) * 6f;
        int i = (int) h;
        float f = h - i;
        int v = 255, p = 0;
        int q = (int) (255 * (1 - f)), t = (int) (255 * f);
        int r, g, b;
        switch (i % 6) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (r << 16) | (g << 8) | b;
    }

    /** Draws the loaded PNG centered on the totem, tinted with its alpha. */
    private static void drawCustomEffect(class_332 g, int cx, int cy, float scale, float alpha) {
        // Alpha is clamped to 0..255 before packing, so an intensity above 1 cannot overflow into
        // the color bits.
        int a = (int) Math.min(255, Math.max(0, alpha * 255));
        if (a < 4) return; // nearly invisible; skip the whole quad
        int color = (a << 24) | 0x00FFFFFF; // white tint keeps the art's colors
        int tw = TotemEffectManager.width();
        int th = TotemEffectManager.height();
        if (tw <= 0 || th <= 0) return;
        // Fit the image inside a 64px bounding square, aspect preserved.
        float target = 64f * scale;
        float ar = (float) tw / th;
        int dw = (int) (ar >= 1f ? target : target * ar);
        int dh = (int) (ar >= 1f ? target / ar : target);
        int x = cx - dw / 2, y = cy - dh / 2;
        g.method_25291(class_10799.field_56883, TotemEffectManager.getTextureId(),
                x, y, 0f, 0f, dw, dh, dw, dh, color);
    }

    /** Draws a 8-ray starburst of glow particles around the totem position. */
    private static void drawStarburst(class_332 g, int cx, int cy, float scale, float alpha, int rgb, float t) {
        int numRays = 8;
        float rayLen = 35f * scale;
        // 4.712389 is 3π/2, so as t runs from 0 to 1 the rays turn three quarters of a circle.
        float rot = t * 4.712389f; // 3/4 turn rotation over duration

        for (int i = 0; i < numRays; i++) {
            // Eight rays evenly spaced 45° apart, all offset by the same rotation.
            float angle = rot + (float) i / numRays * (float)(2 * Math.PI);
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);

            int steps = 10;
            for (int step = 0; step < steps; step++) {
                float frac = (float) step / steps;
                float dist = frac * rayLen;
                // Quadratic falloff along the ray: at step 5, frac 0.5 gives falloff 0.25, so
                // alpha 1 yields a 45 and the square is max(2, 2) = 2 px at scale 1.
                float falloff = (1f - frac) * (1f - frac);
                int a = (int)(alpha * falloff * 180);
                // Squares with alpha below 4 are skipped rather than drawn invisibly.
                if (a < 4) continue;
                int color = (a << 24) | (rgb & 0xFFFFFF);
                int pw = Math.max(2, (int)(4f * scale * (1f - frac)));
                int px = (int)(cx + dx * dist) - pw / 2;
                int py = (int)(cy + dy * dist) - pw / 2;
                g.method_25294(px, py, px + pw, py + pw, color);
            }
        }

        // Core glow ring
        for (int r = 1; r <= 6; r++) {
            // Six rings at radii 5 to 30 times scale; at r 1 with alpha 1, falloff 5/6 gives a
            // (int)(69.4) = 69.
            float radius = r * 5f * scale;
            float falloff = 1f - (float) r / 6;
            int a = (int)(alpha * falloff * falloff * 100);
            if (a < 4) continue;
            int color = (a << 24) | (rgb & 0xFFFFFF);
            int ri = (int) radius;
            // Each ring is drawn as a 2 px cross plus four 2x2 dots at 0.7 of the radius on the
            // diagonals.
            g.method_25294(cx - ri, cy - 1, cx + ri, cy + 1, color);
            g.method_25294(cx - 1, cy - ri, cx + 1, cy + ri, color);
            int d = (int)(radius * 0.7f);
            g.method_25294(cx - d - 1, cy - d - 1, cx - d + 1, cy - d + 1, color);
            g.method_25294(cx + d - 1, cy - d - 1, cx + d + 1, cy - d + 1, color);
            g.method_25294(cx - d - 1, cy + d - 1, cx - d + 1, cy + d + 1, color);
            g.method_25294(cx + d - 1, cy + d - 1, cx + d + 1, cy + d + 1, color);
        }
    }
}
