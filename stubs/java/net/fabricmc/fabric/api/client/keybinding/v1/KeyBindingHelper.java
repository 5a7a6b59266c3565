// Stand-in for Fabric API's KeyBindingHelper: adds a key binding to the stand-in client's Controls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        class_304.REGISTERED.add(binding);
        class_310.log("key registered: " + binding.id() + " = " + binding.code());
        return binding;
    }
}
