package com.bradelor.client;

import com.bradelor.TotemConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class TotemAnimationHandler {

    /**
     * One shared animation state: a new startAnimation replaces any running one and restarts the
     * tick at 0.
     */
    public static boolean animating = false;
    public static int animationTick = 0;
    public static class_1268 animatingHand = class_1268.field_5808;
    public static class_1799 animatingItem = class_1799.field_8037;
    public static class_437 pendingRestoreScreen = null;
    public static int vanillaRestoreTicks = 0;
    public static class_1268 pendingTestHand = null;

    /** True while the vanilla totem-res animation is playing (adjusts position/scale). */
    public static boolean vanillaStyle = false;
    /** Tick counter for the vanilla flash overlay (12 ticks total). -1 = inactive. */
    public static int vanillaFxTick = -1;

    public static void startVanillaFx() {
        vanillaFxTick = 0;
    }

    public static float getVanillaFlashAlpha() {
        if (vanillaFxTick < 0 || !TotemConfig.get().flashEffect) return 0f;
        // 12-tick linear fade: tick 6 gives half of flashIntensity, and tick 12 gives 0.
        float t = vanillaFxTick / 12f;
        if (t >= 1f) return 0f;
        return TotemConfig.get().flashIntensity * (1f - t);
    }

    // ── START ───────────────────────────────────────────────────────────────

    public static void startAnimation(class_1799 stack, class_1268 hand) {
        startAnimation(stack, hand, false);
    }

    public static void startAnimation(class_1799 stack, class_1268 hand, boolean vanillaStyle) {
        animatingHand = hand;
        animatingItem = stack.method_7972();
        animating = true;
        animationTick = 0;
        TotemAnimationHandler.vanillaStyle = vanillaStyle;
        TotemSoundManager.playSelected();
    }

    // ── TICK ────────────────────────────────────────────────────────────────

    public static void tick() {
        // The overlay counter advances even when no item animation is running.
        if (vanillaFxTick >= 0) {
            vanillaFxTick++;
            if (vanillaFxTick > 12) vanillaFxTick = -1;
        }
        if (!animating) return;
        animationTick++;
        // Ends once the tick passes animationDuration, so progress reaches exactly 1.0 at tick ==
        // duration before stopping.
        if (animationTick > TotemConfig.get().animationDuration) {
            animating = false;
            animationTick = 0;
            if (pendingRestoreScreen != null) {
                // The field is cleared before the deferred execute, so the screen is restored only
                // once.
                class_437 s = pendingRestoreScreen;
                pendingRestoreScreen = null;
                class_310.method_1551().execute(() -> class_310.method_1551().method_29970(s));
            }
        }
    }

    // ── PROGRESS ────────────────────────────────────────────────────────────

    public static float getProgress() {
        return animating ? (float) animationTick / TotemConfig.get().animationDuration : 0f;
    }

    // ── SCALE ────────────────────────────────────────────────────────────────
    // Bouncy scale-up with sine wobble then smooth scale-down

    public static float getItemScale() {
        float t = getProgress();
        float base = TotemConfig.get().animationScale;

        if (vanillaStyle) {
            // Vanilla shape: quick pop-in, hold, then pop-out
            float s;
            // Linear 0→1 over the first 15%, hold until 70%, then linear back to 0 at t = 1.
            if      (t < 0.15f) s = t / 0.15f;
            else if (t < 0.70f) s = 1.0f;
            else                s = 1.0f - (t - 0.70f) / 0.30f;
            return base * s;
        }

        if (t < 0.15f) {
            // Scale UP with overshoot (back-ease): goes 0 → overshoots → settles at base
            float p = t / 0.15f;
            // The factor is 1 + 0.3·sin(pπ). At p = 0.5 the scale is 0.5 × 1.3 = 0.65 of base. As
            // p nears 1 it reaches base, matching the start of the wobble phase.
            float overshoot = (float)(Math.sin(p * Math.PI) * 0.3f + 1.0);
            return base * p * overshoot;
        } else if (t < 0.75f) {
            // Small sine wobble at peak size
            float p = (t - 0.15f) / 0.60f;
            // 1.5 sine cycles of ±6%, starting and ending at base so the shrink begins without a
            // jump.
            return base * (1f + (float)(Math.sin(p * Math.PI * 3.0) * 0.06f));
        } else {
            // Smooth shrink to 0
            float p = (t - 0.75f) / 0.25f;
            return base * (1f - p);
        }
    }

    // ── Y OFFSET ─────────────────────────────────────────────────────────────
    // Swoosh in, then hover with a gentle bounce (visual only)

    public static float getYOffset() {
        if (vanillaStyle) return 0f;
        float t = getProgress();
        TotemConfig cfg = TotemConfig.get();
        float offset = 0f;

        // Swoosh in from an 80px offset
        if (cfg.swooshIn && t < 0.15f) {
            float p = t / 0.15f;
            // Start 80px away from the target, ease to 0
            offset = (1f - p) * 80f;
        }

        // Idle bounce (hovers up and down while active)
        if (cfg.bounceEffect) {
            // 1.25 sine cycles over the whole animation, up to 6 px either way, added on top of
            // any swoosh.
            offset -= (float)(Math.sin(t * Math.PI * 2.5) * 6.0);
        }

        return offset;
    }

    // ── ROTATION ─────────────────────────────────────────────────────────────

    public static float getRotation() {
        // 900·|sin(πt)| peaks at t = 0.5 and returns to 0 at t = 1.
        if (vanillaStyle) {
            // Vanilla totem style: spins up to 900° at mid-animation and back
            return 900f * (float) Math.abs(Math.sin(getProgress() * Math.PI));
        }
        if (!TotemConfig.get().rotationEnabled) return 0f;
        // rotationSpeed is per 20 ticks: tick 10 at speed 360 gives 180.
        return (animationTick / 20f) * TotemConfig.get().rotationSpeed;
    }

    // ── FLASH ────────────────────────────────────────────────────────────────
    // Quick bright flash at the very start

    public static float getFlashAlpha() {
        if (!animating || vanillaStyle || !TotemConfig.get().flashEffect) return 0f;
        float t = getProgress();
        if (t > 0.20f) return 0f;
        // Full intensity at t = 0, fading linearly to 0 at t = 0.2.
        return TotemConfig.get().flashIntensity * (1f - t / 0.20f);
    }

    // ── GLOW ─────────────────────────────────────────────────────────────────
    // Soft glow halo behind the item

    public static float getGlowAlpha() {
        if (!animating || vanillaStyle || !TotemConfig.get().glowEffect) return 0f;
        float t = getProgress();
        if (t < 0.10f) return t / 0.10f;
        if (t < 0.70f) return 1.0f;
        // Falls from 1 at t = 0.7 to 0 at t = 1. Unlike the flash, it is not scaled by any
        // intensity.
        return (1f - t) / 0.30f;
    }

    // ── SIDE + POSITION ──────────────────────────────────────────────────────

    public static boolean isRightSide() {
        // field_5808 puts the item on the right side unless swapSides flips it.
        boolean main = (animatingHand == class_1268.field_5808);
        if (TotemConfig.get().swapSides) main = !main;
        return main;
    }

    /** Vanilla totem-style fractional position for this hand (respects swapSides + config). */
    public static float[] getVanillaHandFraction() {
        TotemConfig cfg = TotemConfig.get();
        if (!cfg.useHandPosition) return new float[]{0.5f, 0.5f};
        return isRightSide() ? new float[]{cfg.mainhandX, cfg.mainhandY}
                             : new float[]{cfg.offhandX,  cfg.offhandY};
    }

    public static float[] getScreenPos(int w, int h) {
        TotemConfig cfg = TotemConfig.get();
        // Config positions are fractions of the screen size, e.g. mainhandX 0.75 on width 400
        // gives x 300. Each call returns a new array.
        if (!cfg.useHandPosition) return new float[]{w / 2f, h / 2f};
        if (isRightSide()) return new float[]{cfg.mainhandX * w, cfg.mainhandY * h};
        else               return new float[]{cfg.offhandX  * w, cfg.offhandY  * h};
    }
}
