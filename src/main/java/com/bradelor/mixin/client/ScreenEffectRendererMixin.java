package com.bradelor.mixin.client;

import com.bradelor.TotemConfig;
import com.bradelor.client.TotemAnimationHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public abstract class ScreenEffectRendererMixin {

    /**
     * Move the vanilla totem overlay from screen-center to the activating hand.
     * The X/Y of the first translate are replaced by the hand's screen fraction,
     * scaled by the translate's depth and the window aspect ratio.
     */
    @ModifyArgs(
        method = "method_70939",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/class_4587;method_46416(FFF)V",
                 ordinal = 0)
    )
    private void bradelor$moveToHand(Args args) {
        TotemConfig cfg = TotemConfig.get();
        // Hand positioning applies only to the vanilla-animation path. Otherwise the translate
        // arguments pass through unchanged.
        if (!cfg.enabled || !cfg.vanillaAnimation || !cfg.useHandPosition) return;

        float[] frac = TotemAnimationHandler.getVanillaHandFraction(); // [hx, hy]
        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null) return;
        // Ratio of the two window dimensions. Math.max(1, …) keeps the divisor from being zero.
        float aspect = (float) mc.method_22683().method_4489()
                / Math.max(1, mc.method_22683().method_4506());
        float posScale = cfg.vanillaPosScale;
        float z = args.get(2);                  // depth (left unchanged)
        // Depth is expected to be negative. -z is clamped to at least 0.001, so a zero or positive
        // depth can't collapse or mirror the offset.
        float negZ = Math.max(0.001f, -z);
        float fx = frac[0] + cfg.vanillaOffsetX; // fine-tune X nudge
        float fy = frac[1] + cfg.vanillaOffsetY; // fine-tune Y nudge
        // A fraction of 0.5 maps to 0, the centre. Example: fx 0.75, posScale 1, aspect 1.78, z -1
        // gives x = 0.25 × 1.78 ≈ 0.44.
        float x = (fx - 0.5f) * posScale * aspect * negZ;
        // With the same values, fy 0.75 gives y = -0.25, so a larger fraction moves down.
        float y = -(fy - 0.5f) * posScale * negZ; // flip: bottom hand → bottom screen
        args.set(0, x);
        args.set(1, y);
    }

    /**
     * Scale the vanilla totem overlay by the configured animation scale.
     */
    @ModifyArgs(
        method = "method_70939",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/class_4587;method_22905(FFF)V",
                 ordinal = 0)
    )
    private void bradelor$scaleToSize(Args args) {
        TotemConfig cfg = TotemConfig.get();
        if (!cfg.enabled || !cfg.vanillaAnimation) return;
        // An animationScale of 3.0 keeps the vanilla size.
        float sizeScale = cfg.animationScale / 3.0f;
        args.set(0, (float) args.get(0) * sizeScale);
        args.set(1, (float) args.get(1) * sizeScale);
        args.set(2, (float) args.get(2) * sizeScale);
    }
}
