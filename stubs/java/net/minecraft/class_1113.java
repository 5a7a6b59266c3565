// Stand-in for Minecraft's SoundInstance (class_1113), with Fabric API's FabricSoundInstance on it.
package net.minecraft;

import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;

public interface class_1113 extends FabricSoundInstance {
    class_2960 id();

    float volume();

    float pitch();

    /** Stand-in for the attenuation type. */
    enum class_1114 {
        /** No attenuation. */
        field_5478,
        /** Linear. */
        field_5476
    }
}
