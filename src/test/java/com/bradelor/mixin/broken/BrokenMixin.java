package com.bradelor.mixin.broken;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A mixin whose target method does not exist: the start must fail. */
@Mixin(class_310.class)
public abstract class BrokenMixin {
    @Inject(method = "method_0000", at = @At("HEAD"))
    private void broken(CallbackInfo ci) {}
}
