package com.bradelor.mixin.client;

import com.bradelor.HealthConfig;
import com.bradelor.TotemConfig;
import com.bradelor.client.HeartFadeManager;
import com.bradelor.client.TotemPopRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {

    /** The HUD's health bar, called from the status bars (method_1760). */
    private static final String HEALTH_BAR =
        "Lnet/minecraft/class_329;method_37298(Lnet/minecraft/class_332;Lnet/minecraft/class_1657;IIIIFIIIZ)V";

    /**
     * Health Tweaks: the health bar is drawn with the displayed last health equal to the current
     * health, so lost hearts vanish at once, and without blinking while Hearts Flash is OFF. A
     * heart still fading in after a heal is drawn as it was before the heal.
     */
    @ModifyArgs(
        method = "method_1760",
        at = @At(value = "INVOKE",
                 target = HEALTH_BAR)
    )
    private void bradelor$instantHearts(Args args) {
        HealthConfig cfg = HealthConfig.get();
        if (!cfg.enabled) return;
        int health = HeartFadeManager.shownHealth(args.<Integer>get(7));
        args.set(7, health);
        args.set(8, health);
        if (!cfg.heartsFlash) args.set(10, false);
    }

    /** The fading ghosts of lost (or healed) hearts go over the bar just drawn. */
    @Inject(
        method = "method_1760",
        at = @At(value = "INVOKE",
                 target = HEALTH_BAR,
                 shift = At.Shift.AFTER)
    )
    private void bradelor$fadeHearts(class_332 context, CallbackInfo ci) {
        HeartFadeManager.render(context);
    }

    /**
     * Draw the pop-up in play, with no screen open, at the end of the HUD; it is ticked at the end
     * of each game tick. Over a screen, ScreenMixin does both.
     */
    @Inject(method = "method_1753", at = @At("RETURN"))
    private void bradelor$popInPlay(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (!TotemConfig.get().enabled || client.field_1755 != null) return;
        TotemPopRenderer.render(context, context.method_51421(), context.method_51443());
    }
}
