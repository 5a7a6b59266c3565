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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {

    /**
     * Health Tweaks: the health bar is drawn with the displayed last health equal to the current
     * health, so lost hearts vanish at once, and without blinking while Hearts Flash is OFF.
     */
    @ModifyArgs(
        method = "method_1753",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/class_329;method_37298(Lnet/minecraft/class_332;Lnet/minecraft/class_746;IIIFIIZ)V")
    )
    private void bradelor$instantHearts(Args args) {
        HealthConfig cfg = HealthConfig.get();
        if (!cfg.enabled) return;
        args.set(6, args.<Integer>get(7));
        if (!cfg.heartsFlash) args.set(8, false);
    }

    /** The fading ghosts of lost (or healed) hearts go over the bar just drawn. */
    @Inject(
        method = "method_1753",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/class_329;method_37298(Lnet/minecraft/class_332;Lnet/minecraft/class_746;IIIFIIZ)V",
                 shift = At.Shift.AFTER)
    )
    private void bradelor$fadeHearts(class_332 context, CallbackInfo ci) {
        HeartFadeManager.render(context);
    }

    /**
     * Render the pop-up in play, with no screen open; over a screen, ScreenMixin does it.
     */
    @Inject(method = "method_1753", at = @At("RETURN"))
    private void bradelor$popInPlay(class_332 context, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (!TotemConfig.get().enabled || client.field_1755 != null) return;
        TotemPopRenderer.tick(client);
        TotemPopRenderer.render(context, context.method_51421(), context.method_51443());
    }
}
