// Stand-in for Minecraft's MinecraftClient (class_310): the game client the mod talks to, moved on
// tick by tick by the typed commands of net.minecraft.client.main.Main. Everything it does is
// logged on standard output.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    /** The GUI size of the 1920x1080 window at GUI scale 3. */
    public static final int WIDTH = 640, HEIGHT = 360;
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_1140 musicTracker = new class_1140(this);
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Integer> keysPressed = new ArrayList<>();
    private class_329 hud = new class_329(this);
    private final class_9779 tickCounter = new class_9779() {};
    private class_634 connection;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public static void log(String line) { System.out.println(line); }

    public void method_29970(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
        log(screen == null ? "screen closed" : "screen opened: " + screen.method_25440().getString());
    }

    public class_1041 method_22683() { return window; }

    public class_1140 method_1538() { return musicTracker; }

    public class_1144 method_1483() { return soundManager; }

    public class_1060 method_1531() { return textureManager; }

    public class_634 method_1562() { return connection; }

    /** Menu music with no world (it replaces what plays), game music in one. */
    public class_5195 method_1544() {
        class_2960 id = class_2960.method_60654(field_1687 == null ? "music.menu" : "music.game");
        return new class_5195(class_7923.field_41172.method_10223(id).orElseThrow(), 20, 600, field_1687 == null);
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** Joins a world (a new connection), joins another server, or leaves; each stops every sound. */
    public void changeWorld(boolean inWorld, boolean hardcore) {
        field_1687 = inWorld ? new class_638(hardcore) : null;
        connection = inWorld ? new class_634() : null;
        if (inWorld && field_1724 == null) {
            field_1724 = new class_746();
            hud = new class_329(this);
        }
        if (!inWorld) field_1724 = null;
        soundManager.stopAll();
        log(inWorld ? "world joined" + (hardcore ? " (hardcore)" : "") : "world left");
    }

    public void pressKey(int code) { keysPressed.add(code); }

    /** Key bindings, END_CLIENT_TICK handlers, queued tasks, music, sounds, floating item, one frame. */
    public void tick() {
        for (int code : keysPressed) {
            window.keysDown.add(code);
            if (field_1755 != null) field_1755.method_25404(new class_11908(code));
            else for (class_304 k : class_304.REGISTERED) if (k.code() == code) k.press();
        }
        keysPressed.clear();
        for (ClientTickEvents.EndTick handler : ClientTickEvents.END_CLIENT_TICK.handlers()) handler.onEndTick(this);
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        musicTracker.tick();
        soundManager.tick();
        field_1773.tick();
        hud.tick();
        frame();
        window.keysDown.clear();
    }

    /** Draws one frame: the floating item and the HUD in a world, then the open screen. */
    public class_332 frame() {
        class_332 context = new class_332(WIDTH, HEIGHT);
        if (field_1687 != null) {
            field_1773.render();
            hud.method_1753(context, tickCounter);
        }
        if (field_1755 != null) field_1755.method_25394(context, 0, 0, 0f);
        return context;
    }
}
