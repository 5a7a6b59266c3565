/*
 * Edits one custom song's volume with a slider whose 0–1 range maps to a 0–2 multiplier, saved
 * through MusicTweaks.setSongVolume each time the value is applied. The preview ties together the
 * previewing flag, previewInstance and the shared MusicTweaks.previewActive flag. startPreview
 * raises the shared flag, stops other music and plays a new CustomSoundInstance. restartPreview
 * swaps the instance while keeping the flags, and stopPreview stops the instance and lowers all
 * three. Done, method_25419 and method_25432 all call stopPreview.
 */
package com.bradelor.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Per-song volume slider + preview. Opened by right-clicking a custom song on
 * the Music Tweaks page, or after importing one. Preview plays THIS file at the
 * slider's level and stops the regular music; closing or removing the screen
 * always stops the preview.
 */
@Environment(EnvType.CLIENT)
public class SongVolumeScreen extends class_437 {

    /**
     * Screen returned to by Done.
     */
    private final class_437 parent;
    private final String file;
    /**
     * Kept in step with previewInstance: set only after an instance has been played, and cleared
     * together with it.
     */
    private boolean previewing = false;
    private CustomSoundInstance previewInstance;

    public SongVolumeScreen(class_437 parent, String file) {
        super(class_2561.method_43470("Song Volume"));
        this.parent = parent;
        this.file = file;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int w = 240;
        int x = cx - w / 2;
        int y = this.field_22790 / 2 - 30;

        // Slider range 0–200%: 100% sits in the middle.
        float vol = MusicTweaks.songVolume(this.file);
        this.method_37063(new class_357(x, y, w, 20,
                class_2561.method_43470("Volume: " + Math.round(vol * 100f) + "%"),
                Math.max(0f, Math.min(1f, vol / 2f))) {
            @Override protected void method_25346() {
                this.method_25355(class_2561.method_43470("Volume: "
                        + Math.round((float) this.field_22753 * 2f * 100f) + "%"));
            }
            @Override protected void method_25344() {
                MusicTweaks.setSongVolume(SongVolumeScreen.this.file,
                        (float) this.field_22753 * 2f);
                // Live-adjust a playing preview.
                if (SongVolumeScreen.this.previewing) SongVolumeScreen.this.restartPreview();
            }
        });
        y += 26;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(this.previewing ? "■ Stop Preview" : "▶ Preview"), b -> {
            if (this.previewing) stopPreview(); else startPreview();
            b.method_25355(class_2561.method_43470(this.previewing ? "■ Stop Preview" : "▶ Preview"));
        }).method_46434(x, y, w, 20).method_46431());
        y += 26;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> {
            stopPreview();
            if (this.field_22787 != null) this.field_22787.method_29970(this.parent);
        }).method_46434(x, y, w, 20).method_46431());
    }

    /**
     * Raise the preview flag, stop the regular music (vanilla or custom), then play this file at
     * its set volume.
     */
    private void startPreview() {
        if (this.field_22787 == null) return;
        // The shared flag goes up before the regular music is stopped, and stopPreview lowers it
        // again.
        MusicTweaks.previewActive = true;
        this.field_22787.method_1538().method_4859();
        MusicTweaks.stopCustom();
        this.previewInstance = new CustomSoundInstance(MusicTweaks.MUSIC_DIR.resolve(this.file),
                class_3419.field_15253, MusicTweaks.songVolume(this.file), 1f, 0L);
        this.field_22787.method_1483().method_4873(this.previewInstance);
        this.previewing = true;
    }

    /** Replace the preview instance in place — the preview flag stays up. */
    private void restartPreview() {
        if (this.field_22787 == null) return;
        // The old instance is stopped before the new one starts, so the two never play over each
        // other.
        if (this.previewInstance != null) this.field_22787.method_1483().method_4870(this.previewInstance);
        this.previewInstance = new CustomSoundInstance(MusicTweaks.MUSIC_DIR.resolve(this.file),
                class_3419.field_15253, MusicTweaks.songVolume(this.file), 1f, 0L);
        this.field_22787.method_1483().method_4873(this.previewInstance);
    }

    private void stopPreview() {
        // It is called on every way out, so it must also work with no preview running, in which
        // case it only clears the flags.
        if (this.previewInstance != null && this.field_22787 != null)
            this.field_22787.method_1483().method_4870(this.previewInstance);
        this.previewInstance = null;
        this.previewing = false;
        MusicTweaks.previewActive = false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x90000000);
        // The title and the song's display name are drawn above the slider, which is centred near
        // the middle of the screen.
        graphics.method_27534(this.field_22793, this.method_25440(), this.field_22789 / 2, this.field_22790 / 2 - 64, 0xFFFFFFFF);
        graphics.method_27534(this.field_22793,
                class_2561.method_43470("§7" + MusicTweaks.customDisplayName(this.file)),
                this.field_22789 / 2, this.field_22790 / 2 - 50, 0xFFAAAAAA);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        stopPreview();
        super.method_25419();
    }

    @Override
    public void method_25432() {   // removed
        stopPreview();
        super.method_25432();
    }

    @Override public boolean method_25421() { return false; }
}
