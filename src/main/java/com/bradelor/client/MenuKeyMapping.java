package com.bradelor.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

/** A key binding that tells which key it is bound to now, so its raw state can be polled. */
@Environment(EnvType.CLIENT)
public class MenuKeyMapping extends class_304 {
    public MenuKeyMapping(String id, class_3675.class_307 type, int code, class_304.class_11900 category) {
        super(id, type, code, category);
    }

    /** The key set in Controls, or the default until it is rebound. */
    public class_3675.class_306 getBoundKey() {
        return this.field_1655;
    }
}
