// Stand-in for Minecraft's client main: starts the client, calls the mods' `client` entrypoints
// and then runs one typed command a line from standard input (see README.md for the list).
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_746;

public final class Main {
    private Main() {}

    /**
     * Minecraft's main parses these arguments as launch options, but here they are ignored. The
     * client is driven by standard-input lines until quit or end of input, and a failing command
     * only logs its message before the loop goes on.
     */
    public static void main(String[] args) throws Exception {
        class_310 client = new class_310();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            mod.onInitializeClient();
        class_310.log("client started");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            class_310.log("> " + line);
            if (line.equals("quit")) break;
            try {
                run(client, new ArrayList<>(Arrays.asList(line.split("\\s+"))));
            } catch (Exception e) {
                class_310.log("error: " + e.getMessage());
            }
        }
        class_310.log("client stopped");
        System.exit(0);
    }

    /**
     * Minecraft has no such runner. The first word picks the command and the rest are its
     * arguments, so a missing argument throws an index error that main logs.
     */
    private static void run(class_310 client, List<String> a) throws Exception {
        String cmd = a.remove(0);
        switch (cmd) {
            case "join" -> client.changeWorld(true, a.contains("hardcore"));
            case "server" -> client.changeWorld(true, client.field_1687.method_28104().method_152());
            case "leave" -> client.changeWorld(false, false);
            case "give" -> player(client).setStack(a.get(0).equals("main") ? class_1268.field_5808 : class_1268.field_5810,
                    a.get(1).equals("totem") ? new class_1799(class_1802.field_8288) : class_1799.field_8037);
            case "pop" -> pop(client);
            case "health" -> {
                class_746 p = player(client);
                p.setHealth(Float.parseFloat(a.get(0)), a.size() > 1 ? Float.parseFloat(a.get(1)) : p.method_6063());
            }
            case "key" -> client.pressKey(keyCode(a.get(0)));
            case "bind" -> {
                class_304 binding = class_304.REGISTERED.stream().filter(k -> k.id().equals(a.get(0))).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no key binding " + a.get(0)));
                binding.bind(class_3675.class_307.field_1668.key(keyCode(a.get(1))));
                class_310.log("key bound: " + binding.id() + " = " + binding.code());
            }
            case "click" -> {
                boolean right = a.remove("right"), shift = a.remove("shift");
                double[] p = point(screen(client), a);
                class_11909 click = new class_11909(p[0], p[1], right ? 1 : 0, shift);
                boolean handled = screen(client).method_25402(click, false);
                if (client.field_1755 != null) client.field_1755.method_25406(click);
                class_310.log(handled ? "clicked" : "click not taken");
            }
            case "drag" -> {
                class_437 s = screen(client);
                double x1 = Double.parseDouble(a.get(0)), y1 = Double.parseDouble(a.get(1));
                double x2 = Double.parseDouble(a.get(2)), y2 = Double.parseDouble(a.get(3));
                s.method_25402(new class_11909(x1, y1, 0, false), false);
                s.method_25403(new class_11909(x2, y2, 0, false), x2 - x1, y2 - y1);
                s.method_25406(new class_11909(x2, y2, 0, false));
            }
            case "slide" -> {
                double fraction = Double.parseDouble(a.remove(a.size() - 1));
                class_339 w = widget(screen(client), String.join(" ", a));
                double x = Math.min(w.x + fraction * w.width, w.x + w.width - 1e-9);
                screen(client).method_25402(new class_11909(x, w.y + w.height / 2.0, 0, false), false);
                screen(client).method_25406(new class_11909(x, w.y + w.height / 2.0, 0, false));
                class_310.log("slider now \"" + class_327.strip(w.method_25369().getString()) + "\"");
            }
            case "drop" -> screen(client).method_29638(a.stream().map(p -> Path.of(p).toAbsolutePath()).toList());
            case "esc" -> screen(client).method_25404(new net.minecraft.class_11908(256));
            case "tick" -> {
                int n = a.isEmpty() ? 1 : Integer.parseInt(a.get(0));
                for (int i = 0; i < n; i++) client.tick();
            }
            case "wait" -> Thread.sleep(Long.parseLong(a.get(0)));
            case "screen" -> {
                class_332 frame = client.frame();
                class_437 s = client.field_1755;
                class_310.log(s == null ? "screen: none" : "screen: \"" + s.method_25440().getString() + "\" "
                        + class_310.WIDTH + "x" + class_310.HEIGHT);
                for (String d : frame.drawn) class_310.log("  " + d);
            }
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class))
                    client.method_29970(api.getModConfigScreenFactory().create(client.field_1755));
            }
            default -> throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    /** The totem is used: the game shows it floating, and it leaves the hand that held it. */
    private static void pop(class_310 client) {
        class_746 p = player(client);
        for (class_1268 hand : class_1268.values()) {
            class_1799 held = p.method_5998(hand);
            if (held.method_31574(class_1802.field_8288)) {
                client.field_1773.method_3189(held);
                p.setStack(hand, class_1799.field_8037);
                return;
            }
        }
        client.field_1773.method_3189(new class_1799(class_1802.field_8288));
    }

    private static class_746 player(class_310 client) {
        if (client.field_1724 == null) throw new IllegalStateException("no player");
        return client.field_1724;
    }

    private static class_437 screen(class_310 client) {
        if (client.field_1755 == null) throw new IllegalStateException("no screen");
        return client.field_1755;
    }

    /** "X Y", or the centre of the widget with that label (exact, else the first that starts so, else holds it). */
    private static double[] point(class_437 screen, List<String> a) {
        if (a.size() == 2 && a.get(0).matches("-?\\d+(\\.\\d+)?") && a.get(1).matches("-?\\d+(\\.\\d+)?"))
            return new double[]{Double.parseDouble(a.get(0)), Double.parseDouble(a.get(1))};
        class_339 w = widget(screen, String.join(" ", a));
        return new double[]{w.x + w.width / 2.0, w.y + w.height / 2.0};
    }

    private static class_339 widget(class_437 screen, String label) {
        for (class_339 w : screen.widgets()) if (class_327.strip(w.method_25369().getString()).equals(label)) return w;
        for (class_339 w : screen.widgets()) if (class_327.strip(w.method_25369().getString()).startsWith(label)) return w;
        for (class_339 w : screen.widgets()) if (class_327.strip(w.method_25369().getString()).contains(label)) return w;
        throw new IllegalArgumentException("no widget \"" + label + "\"");
    }

    /** A GLFW key code: a number, one letter or digit, or ESC. */
    private static int keyCode(String key) {
        if (key.matches("\\d{2,}")) return Integer.parseInt(key);
        if (key.equalsIgnoreCase("esc")) return 256;
        if (key.length() == 1) return Character.toUpperCase(key.charAt(0));
        throw new IllegalArgumentException("unknown key " + key);
    }
}
