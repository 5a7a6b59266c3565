// Stand-in for Minecraft's Screen (class_437): widgets, input routing and drawing.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    private final class_2561 title;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 dragged;

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 method_25440() { return title; }

    /** Called by the client when the screen opens. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37067() { children.clear(); }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    public List<class_339> widgets() { return List.copyOf(children); }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 w : List.copyOf(children)) w.render(context);
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_339 w : List.copyOf(children)) {
            if (!w.isMouseOver(click.comp_4798(), click.comp_4799())) continue;
            // The first widget under the point decides here; Minecraft goes on to later widgets
            // when that one declines the click, as an inactive widget or a non-left button does.
            if (!w.field_22763 || click.method_74245() != 0) return false;
            dragged = w;
            w.onClick(click.comp_4798(), click.comp_4799());
            return true;
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (dragged == null) return false;
        dragged.onDrag(click.comp_4798(), click.comp_4799());
        return true;
    }

    public boolean method_25406(class_11909 click) {
        dragged = null;
        return false;
    }

    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25422() { return true; }

    public void method_25419() { field_22787.method_29970(null); }

    public void method_25432() {}

    public void method_29638(List<Path> files) {}

    public boolean method_25421() { return true; }
}
