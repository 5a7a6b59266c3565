/*
 * Hooks the return of the screen's render method, so this runs after the screen has drawn its own
 * content. When the totem module and its popInInventory option are both on, it advances the pop
 * renderer and draws it at the screen's size.
 */
package com.bradelor.mixin.client;

import com.bradelor.TotemConfig;
import com.bradelor.client.TotemPopRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class ScreenMixin {

    /**
     * Render the pop-up over any open screen (e.g. the inventory).
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void bradelor$popOverScreen(class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        TotemConfig cfg = TotemConfig.get();
        if (!cfg.enabled || !cfg.popInInventory) return;
        class_437 self = (class_437) (Object) this;
        // The tick comes before render, so this frame draws the updated state.
        TotemPopRenderer.tick(class_310.method_1551());
        TotemPopRenderer.render(graphics, self.field_22789, self.field_22790);
    }
}
