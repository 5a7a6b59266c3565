package com.bradelor.mixin.client;

import com.bradelor.TotemConfig;
import com.bradelor.client.HandTracker;
import com.bradelor.client.TotemAnimationHandler;
import com.bradelor.client.TotemSoundManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    /**
     * Runs first in method_3189 and may cancel it. While the module is on, only totem stacks are
     * handled; any other stack falls through to vanilla.
     */
    @Inject(method = "method_3189", at = @At("HEAD"), cancellable = true)
    private void onDisplayItemActivation(class_1799 stack, CallbackInfo ci) {
        TotemConfig cfg = TotemConfig.get();
        if (!cfg.enabled) return;                    // module off → vanilla behavior
        if (!stack.method_31574(class_1802.field_8288)) return;

        // Prefer the hand forced by the test command; otherwise derive it from
        // the hand that holds a totem.
        class_1268 hand;
        // The test hand is cleared once read, so it applies to one activation only.
        if (TotemAnimationHandler.pendingTestHand != null) {
            hand = TotemAnimationHandler.pendingTestHand;
            TotemAnimationHandler.pendingTestHand = null;
        } else {
            class_310 client = class_310.method_1551();
            // This default stays in place when field_1724 is null.
            hand = class_1268.field_5810;
            if (client.field_1724 != null) {
                class_1799 mainhand = client.field_1724.method_5998(class_1268.field_5808);
                class_1799 offhand = client.field_1724.method_5998(class_1268.field_5810);
                // The main hand wins if both hands hold a totem.
                if (mainhand.method_31574(class_1802.field_8288)) {
                    hand = class_1268.field_5808;
                } else if (offhand.method_31574(class_1802.field_8288)) {
                    hand = class_1268.field_5810;
                } else {
                    // Used only when neither hand holds a totem at this moment.
                    hand = HandTracker.getTotemHand(); // fallback
                }
            }
        }

        // In this path sound is played here. In the custom path below, no sound is played in this
        // method.
        if (cfg.vanillaAnimation) {
            // Let the vanilla screen effect run; its position and size are
            // overridden via the ScreenEffectRendererMixin (sound below if enabled).
            TotemAnimationHandler.animatingHand = hand;
            TotemAnimationHandler.startVanillaFx();
            if (cfg.soundEnabled) TotemSoundManager.playSelected();
            return; // do NOT cancel — vanilla effect still shows
        }

        // Cancelling skips vanilla's own handling, and the custom animation replaces it.
        ci.cancel();
        TotemAnimationHandler.startAnimation(stack, hand, false);
    }
}
