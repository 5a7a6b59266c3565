// Stand-in for Minecraft's SoundLoader (class_4237), handed to FabricSoundInstance.getAudioStream.
package net.minecraft;

public class class_4237 {
}
