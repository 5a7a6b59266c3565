/*
 * An editor screen where the user drags a totem marker for each hand to set where the pop appears;
 * positions are stored in TotemConfig as fractions of screen width and height. posFor and
 * setPosFor translate between the hand being edited and the config fields, swapping them when
 * swapSides is on. A mouse press starts a drag only near the edited hand's marker, each drag event
 * writes and saves the clamped position, and release ends the drag.
 */
package com.bradelor.client;

import com.bradelor.TotemConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Full-screen overlay for dragging both totem hand positions.
 * Drag the highlighted totem to reposition.
 * Position is saved as normalized 0-1 fractions of the screen size.
 */
@Environment(EnvType.CLIENT)
public class TotemPositionScreen extends class_437 {

    /**
     * Screen reopened by the Done button.
     */
    private final class_437 parent;
    // true = mainhand selected for editing, false = offhand
    private boolean editingMain = true;
    private boolean dragging = false;
    /**
     * Offset between the cursor and the marker center at press time, kept so the marker does not
     * jump to the cursor.
     */
    private int dragOffX, dragOffY;

    /**
     * One shared stack draws both markers.
     */
    private static final class_1799 TOTEM = new class_1799(class_1802.field_8288);

    public TotemPositionScreen(class_437 parent) {
        super(class_2561.method_43470("Edit Totem Position"));
        this.parent = parent;
    }

    @Override protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470(handLabel()), btn -> {
            // The label is built when the button is created, so it is reset here after each
            // toggle.
            editingMain = !editingMain;
            btn.method_25355(class_2561.method_43470(handLabel()));
        }).method_46434(10, 8, 150, 20)
         .method_46436(class_7919.method_47407(class_2561.method_43470("Choose which hand's pop position you are moving.")))
         .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), btn -> {
            TotemConfig cfg = TotemConfig.get();
            // Reset writes the config fields directly rather than through setPosFor, so the
            // physical fields get these values whatever swapSides is.
            cfg.mainhandX = 0.85f; cfg.mainhandY = 0.80f;
            cfg.offhandX  = 0.15f; cfg.offhandY  = 0.80f;
            TotemConfig.save();
        }).method_46434(field_22789 - 230, 8, 100, 20)
         .method_46436(class_7919.method_47407(class_2561.method_43470("Reset both hand positions to their defaults.")))
         .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> {
            TotemConfig.save();
            if (field_22787 != null) field_22787.method_29970(parent);
        }).method_46434(field_22789 - 120, 8, 110, 20)
         .method_46436(class_7919.method_47407(class_2561.method_43470("Save the positions and return to the settings.")))
         .method_46431());
    }

    /** Button caption for the hand being edited; with Left Hand on, also names
     *  the on-screen side. */
    private String handLabel() {
        boolean left = TotemConfig.get().swapSides;
        // With swapSides on, the mainhand is drawn on the left and the offhand on the right, so
        // the caption names that side.
        String suffix = left ? (editingMain ? " (left)" : " (right)") : "";
        return "Editing: " + (editingMain ? "Mainhand" : "Offhand") + suffix;
    }

    /** Position fractions for a LOGICAL hand. With Left Hand on, the mainhand
     *  and offhand config fields are swapped. */
    private float[] posFor(boolean logicalMain) {
        TotemConfig cfg = TotemConfig.get();
        // XOR picks the field: with swapSides true, logical mainhand reads the offhand fields, and
        // vice versa.
        boolean mainField = logicalMain ^ cfg.swapSides;
        return mainField ? new float[]{cfg.mainhandX, cfg.mainhandY}
                         : new float[]{cfg.offhandX, cfg.offhandY};
    }

    private void setPosFor(boolean logicalMain, float x, float y) {
        TotemConfig cfg = TotemConfig.get();
        boolean mainField = logicalMain ^ cfg.swapSides;
        if (mainField) { cfg.mainhandX = x; cfg.mainhandY = y; }
        else           { cfg.offhandX  = x; cfg.offhandY  = y; }
    }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Semi-transparent overlay so game is visible underneath
        g.method_25294(0, 0, field_22789, field_22790, 0x50000000);

        // The markers are drawn after the parent render, so they sit above the buttons.
        super.method_25394(g, mouseX, mouseY, delta);

        // Draw both hand positions (editing hand = colored, other = dim)
        float[] mainP = posFor(true);
        float[] offP  = posFor(false);
        // Fraction times screen size: a mainhandX of 0.85 on a 1920 px wide screen places the
        // marker at x 1632.
        int mx = (int)(mainP[0] * field_22789), my = (int)(mainP[1] * field_22790);
        int ox = (int)(offP[0]  * field_22789), oy = (int)(offP[1]  * field_22790);

        // Gold marks the mainhand and blue the offhand; the hand being edited glows at 0.9 and the
        // other at 0.35.
        drawIconGlow(g, mx, my, 0xFFFFAA00, editingMain ? 0.9f : 0.35f);
        drawIconGlow(g, ox, oy, 0xFF00AAFF, editingMain ? 0.35f : 0.9f);

        g.method_51427(TOTEM, mx - 8, my - 8);
        g.method_51427(TOTEM, ox - 8, oy - 8);

        // Labels
        g.method_27534(field_22793,
                class_2561.method_43470("Drag the highlighted totem to set its pop position"), field_22789 / 2, 40, 0xFFFFFFFF);
        // The § codes color this line to match the edited marker.
        g.method_27534(field_22793,
                class_2561.method_43470(editingMain ? "§6Mainhand (gold)" : "§bOffhand (blue)"), field_22789 / 2, 54, 0xFFFFFFFF);
        if (TotemConfig.get().swapSides) {
            g.method_27534(field_22793,
                    class_2561.method_43470("§7Left Hand is on — sides are mirrored"),
                    field_22789 / 2, 68, 0xFFAAAAAA);
        }
    }

    private void drawIconGlow(class_332 g, int cx, int cy, int rgb, float alpha) {
        for (int r = 1; r <= 4; r++) {
            // Inner rings are brightest: alpha 0.9 gives a 90 at r 1 down to 22 at r 4; rings
            // below 5 are skipped.
            int a = (int)(alpha * (5 - r) / 4f * 100);
            if (a < 5) continue;
            int color = (a << 24) | (rgb & 0xFFFFFF);
            int rad = r * 5;
            // Four 2 px bars form a square outline with half-side r * 5.
            g.method_25294(cx - rad, cy - rad, cx + rad, cy - rad + 2, color);
            g.method_25294(cx - rad, cy + rad - 2, cx + rad, cy + rad, color);
            g.method_25294(cx - rad, cy - rad, cx - rad + 2, cy + rad, color);
            g.method_25294(cx + rad - 2, cy - rad, cx + rad, cy + rad, color);
        }
    }

    @Override public boolean method_25402(class_11909 click, boolean doubleClick) {
        int mx = (int) click.comp_4798(), my = (int) click.comp_4799();
        float[] p = posFor(editingMain);
        int ix = (int)(p[0] * field_22789), iy = (int)(p[1] * field_22790);
        // Only the edited hand's marker can be grabbed, within 19 px on each axis; other presses
        // go to the parent so the buttons still work.
        if (Math.abs(mx - ix) < 20 && Math.abs(my - iy) < 20) {
            dragging = true; dragOffX = mx - ix; dragOffY = my - iy; return true;
        }
        return super.method_25402(click, doubleClick);
    }

    @Override public boolean method_25403(class_11909 click, double dx, double dy) {
        if (dragging) {
            // Cursor minus the grab offset, divided by screen size, then clamped: on a 1000 px
            // wide screen, cursor 500 with offset 5 gives 0.495.
            float nx = clamp((float)((int) click.comp_4798() - dragOffX) / field_22789);
            float ny = clamp((float)((int) click.comp_4799() - dragOffY) / field_22790);
            setPosFor(editingMain, nx, ny);
            // Saved on each drag event, so the position persists even if the screen closes without
            // Done.
            TotemConfig.save();
            return true;
        }
        return super.method_25403(click, dx, dy);
    }

    @Override public boolean method_25406(class_11909 click) {
        // Any release ends the drag, even one that began outside a marker.
        dragging = false;
        return super.method_25406(click);
    }

    /**
     * Keeps each fraction within 0.03..0.97, so the marker cannot be dragged fully off screen.
     */
    private float clamp(float v) { return Math.max(0.03f, Math.min(0.97f, v)); }
    @Override public boolean method_25421() { return false; }
}
