// Stand-in for Fabric API's FabricSoundInstance: a sound whose id is EMPTY_SOUND is played from the
// stream that getAudioStream gives.
package net.fabricmc.fabric.api.client.sound.v1;

import java.io.FileNotFoundException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2960;
import net.minecraft.class_4234;
import net.minecraft.class_4237;

public interface FabricSoundInstance {
    class_2960 EMPTY_SOUND = class_2960.method_60655("fabric-sound-api-v1", "empty");

    default CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id, boolean repeatInstantly) {
        return CompletableFuture.failedFuture(new FileNotFoundException(id.toString()));
    }
}
