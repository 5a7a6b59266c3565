package com.bradelor.mixin.client;

import com.bradelor.MusicConfig;
import com.bradelor.client.MusicTweaks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5195;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftMusicMixin {

    /** Replace the chosen background-music track if a music tweak applies. */
    @Inject(method = "method_1544", at = @At("RETURN"), cancellable = true)
    private void vuurkrabs$overrideMusic(CallbackInfoReturnable<class_5195> cir) {
        MusicConfig cfg = MusicConfig.get();
        // module off → vanilla music, but never under a song preview
        if (!cfg.enabled && !MusicTweaks.previewActive) return;
        // The cast goes through Object because the mixin class isn't declared as a class_310. At
        // runtime, this is the target instance.
        class_310 mc = (class_310) (Object) this;
        // pick receives the vanilla choice. While the playlist runs (Play Anywhere), is paused or a
        // preview plays, its result replaces it, null meaning no music; otherwise a null result keeps
        // vanilla music.
        class_5195 override = MusicTweaks.pick(mc, cir.getReturnValue());
        if (override != null || cfg.playAnywhere || MusicTweaks.isPaused()
                || MusicTweaks.previewActive) cir.setReturnValue(override);
    }
}
