package com.bradelor.mixin.client;

import com.bradelor.MusicConfig;
import com.bradelor.client.MusicTweaks;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1111;
import net.minecraft.class_1146;
import net.minecraft.class_1148;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1146.class)
public abstract class WeighedSoundEventsMixin {

    /**
     * After the vanilla weighted pick is made, replace it with the forced song
     * if one is set and found in the list, or, if the pick is a disabled song,
     * with the first entry in the list that is not disabled.
     */
    @Inject(method = "method_4887", at = @At("RETURN"), cancellable = true)
    private void bradelor$skipDisabled(class_5819 random, CallbackInfoReturnable<class_1111> cir) {
        MusicConfig cfg = MusicConfig.get();
        if (!cfg.enabled) return;                  // module off → vanilla music
        class_1111 picked = cir.getReturnValue();
        // A null pick is left unchanged.
        if (picked == null) return;

        List<class_1148<class_1111>> list = ((WeighedSoundEventsAccessor) (Object) this).bradelor$list();

        // "Play music now" — when forced, pick that song out of this event's list
        // so it plays regardless of which entry was selected.
        String forced = MusicTweaks.forcedSong;
        // The forced song takes priority over the disabled list. It is not cleared here, so it
        // applies to every pick while set. If no entry matches, the disabled check still runs.
        if (forced != null) {
            for (class_1148<class_1111> w : list) {
                // Each entry is resolved again with the same random, so this loop may draw from
                // it. An entry matches only if its resolved method_4767 string equals forced.
                class_1111 alt = w.method_4893(random);
                if (alt != null && forced.equals(alt.method_4767().toString())) {
                    cir.setReturnValue(alt);
                    return;
                }
            }
        }

        // "Disable songs" — if the pick is blacklisted, advance to another.
        Set<String> disabled = cfg.disabledSongs;
        // An empty set returns before any string comparison.
        if (disabled.isEmpty()) return;
        if (!disabled.contains(picked.method_4767().toString())) return;

        // The first entry in list order whose resolved song isn't disabled wins, so the
        // replacement ignores weights.
        for (class_1148<class_1111> w : list) {
            class_1111 alt = w.method_4893(random);
            if (alt != null && !disabled.contains(alt.method_4767().toString())) {
                cir.setReturnValue(alt);
                return;
            }
        }
        // all candidates disabled — keep the original pick
    }
}
