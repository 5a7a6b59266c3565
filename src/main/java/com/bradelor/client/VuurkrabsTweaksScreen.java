/*
 * Lays out one row per registered module: a wide toggle beside a narrower Edit button, with rows
 * stacked downward. A Done button near the bottom returns to the parent screen passed in. The
 * toggle writes the new state through the module's setter, and Edit opens the module's settings
 * screen with this screen as its parent. Rendering draws a dim backdrop, two divider lines and the
 * titles before the widgets.
 */
package com.bradelor.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * The tweaks hub menu. Each tweak module has an ON/OFF toggle
 * (left) and an "Edit…" button (right) opening its dedicated settings screen.
 * Modules are listed in {@link TweakModules#ALL}.
 */
@Environment(EnvType.CLIENT)
public class VuurkrabsTweaksScreen extends class_437 {

    private final class_437 parent;

    public VuurkrabsTweaksScreen(class_437 parent) {
        super(class_2561.method_43470("Tidewalker's Tweaks"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int toggleW = 170, gap = 6, editW = 80;
        // Each row is 170 + 6 + 80 = 256 px wide and centred, so at a width of 854, cx is 427 and
        // startX is 299. Rows start 48 px down and are 24 px apart, holding 20 px tall buttons.
        int rowW = toggleW + gap + editW;
        int startX = cx - rowW / 2;
        int rh = 24;
        int y = 48;

        for (TweakModule module : TweakModules.ALL) {
            class_4185 toggle = class_4185.method_46430(
                    class_2561.method_43470(module.name + ": " + (module.isEnabled.getAsBoolean() ? "ON" : "OFF")),
                    btn -> {
                        // The new state comes from the button's own label rather than from
                        // isEnabled, so a label containing ON turns the module off.
                        boolean next = !btn.method_25369().getString().contains("ON");
                        module.setEnabled.accept(next);
                        btn.method_25355(class_2561.method_43470(module.name + ": " + (next ? "ON" : "OFF")));
                    })
                    .method_46434(startX, y, toggleW, 20)
                    .method_46436(class_7919.method_47407(class_2561.method_43470(module.description)))
                    .method_46431();
            this.method_37063(toggle);

            class_4185 edit = class_4185.method_46430(class_2561.method_43470("Edit…"),
                            btn -> {
                                if (module.hasConfig() && this.field_22787 != null) {
                                    this.field_22787.method_29970(module.configFactory.apply(this));
                                }
                            })
                    .method_46434(startX + toggleW + gap, y, editW, 20)
                    .method_46436(class_7919.method_47407(class_2561.method_43470(
                            module.hasConfig() ? "Open " + module.name + " settings." : "This tweak has no settings.")))
                    .method_46431();
            // field_22763 takes the value of hasConfig(), so a module without a factory gets its
            // Edit button in that state, and the click handler checks hasConfig again before
            // building a screen.
            edit.field_22763 = module.hasConfig();
            this.method_37063(edit);

            y += rh;
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"),
                        btn -> {
                            if (this.field_22787 != null) this.field_22787.method_29970(this.parent);
                        })
                .method_46434(cx - 100, this.field_22790 - 28, 200, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Close the menu.")))
                .method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The fills come before the super call so the widgets paint over them: a translucent
        // backdrop, then one-pixel lines below the title at y 28 and above the Done button at
        // height minus 36.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x60000000);
        graphics.method_25294(0, 28, this.field_22789, 29, 0x50FFFFFF);
        graphics.method_25294(0, this.field_22790 - 36, this.field_22789, this.field_22790 - 35, 0x50FFFFFF);

        graphics.method_27534(this.field_22793, this.method_25440(), this.field_22789 / 2, 9, 0xFFFFFFFF);
        graphics.method_27534(this.field_22793, class_2561.method_43470("§7Tweak modules — toggle and edit"),
                this.field_22789 / 2, 32, 0xFFAAAAAA);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
