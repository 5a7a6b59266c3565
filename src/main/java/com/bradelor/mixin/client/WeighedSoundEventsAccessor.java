/*
 * Exposes the field_5600 list of the class_1146 target, so that WeighedSoundEventsMixin can walk
 * its entries when it replaces a picked sound.
 */
package com.bradelor.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1111;
import net.minecraft.class_1146;
import net.minecraft.class_1148;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1146.class)
public interface WeighedSoundEventsAccessor {

    @Accessor("field_5600")
    List<class_1148<class_1111>> bradelor$list();
}
