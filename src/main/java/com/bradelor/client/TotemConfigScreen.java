/*
 * Builds a two-column settings screen for the totem pop that reads and writes the shared
 * TotemConfig object and saves after every change. method_25426 lays out widgets from the current
 * config. Settings that change which rows exist use layout toggles that rebuild the whole screen,
 * while plain toggles, sliders and cyclers only relabel themselves. An import mode replaces all
 * widgets with a drop prompt, and a dropped file goes to TotemSoundManager or TotemEffectManager.
 * The outcome then shows as a status line once the screen is rebuilt. Test Animation stores this
 * screen in TotemAnimationHandler before closing it.
 */
package com.bradelor.client;

import com.bradelor.TotemConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class TotemConfigScreen extends class_437 {

    /**
     * Screen handed to method_29970 when Done is pressed.
     */
    private final class_437 parent;

    // ── Layout (two columns) ──────────────────────────────────────────────────
    private int rowH;
    /**
     * Set at the start of each method_25426 run and read by every add helper, so the helpers only
     * work after the layout values are computed.
     */
    private int col1, col2, bw;

    // ── External sound / effect import ────────────────────────────────────────
    // 0 = normal UI, 1 = dropping a sound (.ogg), 2 = dropping an effect (.png)
    private int importMode = 0;
    /**
     * Kept as a field so it survives the rebuild done by cancelImport; beginImport empties it.
     */
    private String statusMsg = "";
    /**
     * Held so the arrow buttons can relabel the name button and rendering can update the test
     * button; both are only assigned when the sound rows are built, hence the null check in
     * rendering.
     */
    private class_4185 soundNameBtn, testSoundBtn;

    /**
     * Order sets the cycle order of the Spin button; an unknown stored value counts as index 0.
     */
    private static final String[] SPIN_AXES = {"horizontal", "vertical", "flat"};
    /**
     * Plain 24-bit RGB values shared by the glow and flash cyclers, index-aligned with GLOW_NAMES;
     * config colours are masked to 24 bits before being matched against them.
     */
    private static final int[] GLOW_COLORS = {
            0xFFCC44, 0x44CCFF, 0x66FF66, 0xFF5555, 0xCC66FF, 0xFFFFFF
    };
    private static final String[] GLOW_NAMES = {
            "Gold", "Aqua", "Green", "Red", "Purple", "White"
    };

    public TotemConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Totem Tweaks"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        TotemConfig cfg = TotemConfig.get();
        // Loads the saved custom glow before hasEffect is checked below, so the colour picker and
        // effect button are right on the first open.
        TotemEffectManager.ensureLoaded();
        // While waiting for a dropped file no widgets are shown.
        if (importMode != 0) return;
        // Read once per build; flipping Vanilla Animation rebuilds the screen, so this always
        // matches the config.
        boolean vanilla = cfg.vanillaAnimation; // vanilla mode → hide animation-only settings

        // Two 150-wide columns with a 10 px gap, 310 px in all, centred: a width of 480 gives
        // startX 85, col1 85 and col2 245.
        int colW = 150, gap = 10, totalW = colW * 2 + gap;
        int startX = (this.field_22789 - totalW) / 2;
        col1 = startX;
        col2 = startX + colW + gap;
        bw = colW;

        // ── Responsive row height ─────────────────────────────────────────────
        int topY = 32;
        int bottomReserve = 60; // bottom button rows
        // Height left between the title bar and the bottom button rows.
        int contentH = this.field_22790 - bottomReserve - topY;

        int maxRoughRows = 12;
        // Rows are sized to fit about 12 rows plus section labels, then clamped to 14–20 px.
        // Height 300: contentH 208, (208-36)/12-2 = 12, clamped to 14. Height 400: contentH 308,
        // 272/12-2 = 20. rh adds 2 px spacing between rows.
        rowH = (contentH - 36) / maxRoughRows - 2;
        rowH = Math.max(14, Math.min(20, rowH));
        int rh = rowH + 2;

        // ── Column 1: General + Animation ────────────────────────────
        int y = topY;

        addSectionLabel(col1, y, "General");
        y += 12;

        // A layout toggle because turning this on hides the animation-only rows and the glow
        // section, which needs a rebuild.
        addLayoutToggle(col1, y, "Vanilla Animation", cfg.vanillaAnimation,
                v -> cfg.vanillaAnimation = v,
                "ON: Minecraft's native 3D totem pop. OFF: the custom animation with all the effects.");
        y += rh;

        addToggle(col1, y, "Left Hand", cfg.swapSides,
                v -> cfg.swapSides = v,
                "Mirrors the pop to the opposite hand's side of the screen.");
        y += rh;

        addLayoutToggle(col1, y, "Render At Hand", cfg.useHandPosition,
                v -> cfg.useHandPosition = v,
                "ON: pops next to your hand. OFF: pops in the screen center, like vanilla.");
        y += rh;

        addToggle(col1, y, "Pop In Inventory", cfg.popInInventory,
                v -> cfg.popInInventory = v,
                "Also show the totem pop while your inventory (or another screen) is open.");
        // The extra 2 px separates the next section label from the last row.
        y += rh + 2;

        addSectionLabel(col1, y, "Animation");
        y += 12;

        addSlider(col1, y, "Size", cfg.animationScale, 0.25f, 6.0f,
                v -> cfg.animationScale = v,
                "How large the totem appears during the pop (works in vanilla mode too).");
        y += rh;

        if (!vanilla) {
            // The slider yields a float, so it is rounded to whole ticks before being stored.
            addSlider(col1, y, "Duration", cfg.animationDuration, 20f, 80f,
                    v -> cfg.animationDuration = Math.round(v),
                    "How long the animation lasts, in ticks (20 ticks = 1 second).");
            y += rh;

            addToggle(col1, y, "Swoosh In", cfg.swooshIn,
                    v -> cfg.swooshIn = v,
                    "The totem slides up from below as it appears.");
            y += rh;

            addToggle(col1, y, "Bounce", cfg.bounceEffect,
                    v -> cfg.bounceEffect = v,
                    "The totem gently bobs up and down while held.");
            y += rh + 2;

            // Rotation
            addSectionLabel(col1, y, "Rotation");
            y += 12;

            addLayoutToggle(col1, y, "Rotation", cfg.rotationEnabled,
                    v -> cfg.rotationEnabled = v,
                    "Spins the totem during the pop.");
            y += rh;

            // Speed and Spin only exist while rotation is on; the Rotation toggle rebuilds the
            // screen to show or hide them.
            if (cfg.rotationEnabled) {
                addSlider(col1, y, "Speed", cfg.rotationSpeed, 45f, 720f,
                        v -> cfg.rotationSpeed = v,
                        "How fast the totem spins, in degrees per second.");
                y += rh;

                // The cycler only relabels, so onNext must save. The index wraps: from flat (2),
                // (2+1)%3 = 0 goes back to horizontal.
                addCycler(col1, y, "Spin", () -> capitalize(currentSpinAxis()), () -> {
                    cfg.spinAxis = SPIN_AXES[(spinAxisIndex() + 1) % SPIN_AXES.length];
                    TotemConfig.save();
                }, "Spin direction: Horizontal (vanilla-style flip), Vertical, or Flat (2D pinwheel).");
            }
        }

        // ── Column 2: Glow / Rays ─────────────────────────────────────────────
        y = topY;

        if (!vanilla) {
            addSectionLabel(col2, y, "Glow / Rays");
            y += 12;

            addLayoutToggle(col2, y, "Glow Effect", cfg.glowEffect,
                    v -> cfg.glowEffect = v,
                    "Shows a glow behind the totem.");
            y += rh;

            // Intensity, colour and the effect button only appear while the glow is on.
            if (cfg.glowEffect) {
                addSlider(col2, y, "Glow Intensity", cfg.glowIntensity, 0f, 1f,
                        v -> cfg.glowIntensity = v,
                        "Brightness of the glow.");
                y += rh;

                // The colour picker is hidden while a custom .png glow is loaded
                // (it returns once you clear the effect).
                if (!TotemEffectManager.hasEffect()) {
                    // Cycles Gold through White, then Rainbow, then back to Gold. Rainbow mode
                    // resets to the first colour; at the last index (White) only the rainbow flag
                    // is set, so glowColor keeps White underneath.
                    addCycler(col2, y, "Glow Color", this::glowColorName, () -> {
                        if (cfg.glowRainbow) {
                            cfg.glowRainbow = false;
                            cfg.glowColor = GLOW_COLORS[0];
                        } else if (glowColorIndex() >= GLOW_COLORS.length - 1) {
                            cfg.glowRainbow = true;
                        } else {
                            cfg.glowColor = GLOW_COLORS[glowColorIndex() + 1];
                        }
                        TotemConfig.save();
                    }, "Colour of the glow starburst. Cycle past the colours for a Rainbow.");
                    y += rh;
                }

                // Your own .png glow — import one, or clear the loaded one
                method_37063(class_4185.method_46430(class_2561.method_43470(effectButtonLabel()),
                                btn -> {
                                    // Clearing rebuilds the screen so this button's label and the
                                    // colour picker update; with no effect it enters drop mode 2
                                    // for a .png.
                                    if (TotemEffectManager.hasEffect()) {
                                        TotemEffectManager.clearEffect();
                                        method_41843();
                                    } else {
                                        beginImport(2);
                                    }
                                }).method_46434(col2, y, bw, rowH)
                        .method_46436(class_7919.method_47407(class_2561.method_43470(
                                "Use your own .png image as the glow. Click, then drop a file onto the window. Click again to clear.")))
                        .method_46431());
                y += rh;
            }

            // Spacing before the Flash section, added only when the glow section was drawn.
            y += 2;
        }

        addSectionLabel(col2, y, "Flash");
        y += 12;

        addLayoutToggle(col2, y, "Flash Effect", cfg.flashEffect,
                v -> cfg.flashEffect = v,
                "A brief screen flash when the totem pops (works in vanilla mode too).");
        y += rh;

        // Flash intensity and colour rows exist only while the flash is on.
        if (cfg.flashEffect) {
            addSlider(col2, y, "Flash Intensity", cfg.flashIntensity, 0f, 1f,
                    v -> cfg.flashIntensity = v,
                    "Strength of the screen flash.");
            y += rh;

            addCycler(col2, y, "Flash Color", this::flashColorName, () -> {
                // Unlike the glow, the flash simply wraps with no Rainbow step; an unknown colour
                // reads as White (the last index), so the next press lands on Gold.
                cfg.flashColor = GLOW_COLORS[(flashColorIndex() + 1) % GLOW_COLORS.length];
                TotemConfig.save();
            }, "Colour of the screen flash (separate from the glow colour).");
            y += rh;
        }


        y += 2;
        addSectionLabel(col2, y, "Sound");
        y += 12;

        addLayoutToggle(col2, y, "Sound", cfg.soundEnabled,
                v -> cfg.soundEnabled = v,
                "Plays your chosen sound when the totem pops (works in vanilla mode too).");
        y += rh;

        // Volume, pitch, selector, test and import rows are built only while sound is enabled.
        if (cfg.soundEnabled) {
            addSlider(col2, y, "Volume", cfg.soundVolume, 0f, 1f,
                    v -> cfg.soundVolume = v,
                    "Loudness of the pop sound.");
            y += rh;

            addSlider(col2, y, "Pitch", cfg.soundPitch, 0.5f, 2.0f,
                    v -> cfg.soundPitch = v,
                    "Playback pitch of the sound (0.5 = lower/slower, 2.0 = higher/faster).");
            y += rh;

            // Sound selector: < name > | Test
            int arrowW = 16;
            // Fits the selector into one column: 150 - 2×16 - 2×2 gaps = 114 px. The buttons sit
            // at col2, col2+18 and col2+134, ending exactly at col2+150.
            int nameW = bw - arrowW * 2 - 4;

            method_37063(class_4185.method_46430(class_2561.method_43470("<"), btn -> {
                // The previous or next id comes from TotemSoundManager; after saving, the middle
                // button is relabelled in place without a rebuild.
                cfg.selectedSound = TotemSoundManager.prevSound();
                TotemConfig.save();
                soundNameBtn.method_25355(class_2561.method_43470(TotemSoundManager.getDisplayName(cfg.selectedSound)));
            }).method_46434(col2, y, arrowW, rowH).method_46431());

            // The middle button has an empty action and only shows the selected sound's name.
            soundNameBtn = method_37063(class_4185.method_46430(
                            class_2561.method_43470(TotemSoundManager.getDisplayName(cfg.selectedSound)),
                            btn -> {
                            }).method_46434(col2 + arrowW + 2, y, nameW, rowH)
                    .method_46436(class_7919.method_47407(class_2561.method_43470("The sound played when the totem pops. Use the arrows to change it.")))
                    .method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470(">"), btn -> {
                cfg.selectedSound = TotemSoundManager.nextSound();
                TotemConfig.save();
                soundNameBtn.method_25355(class_2561.method_43470(TotemSoundManager.getDisplayName(cfg.selectedSound)));
            }).method_46434(col2 + arrowW + 2 + nameW + 2, y, arrowW, rowH).method_46431());
            y += rh;

            // Its label and enabled state are rewritten every frame in method_25394.
            testSoundBtn = method_37063(class_4185.method_46430(
                            class_2561.method_43470("▶ Test Sound"),
                            btn -> TotemSoundManager.playSelected())
                    .method_46434(col2, y, bw, rowH)
                    .method_46436(class_7919.method_47407(class_2561.method_43470("Preview the selected sound at the current volume.")))
                    .method_46431());
            y += rh;

            // Import your own .ogg by dropping it onto the window
            method_37063(class_4185.method_46430(class_2561.method_43470("Import Sound…"), btn -> beginImport(1))
                    .method_46434(col2, y, bw, rowH)
                    .method_46436(class_7919.method_47407(class_2561.method_43470("Add your own .ogg sound. Click, then drop a file onto the window.")))
                    .method_46431());
        }

        // ── Row at bottom: Edit Positions + Test Animation ────────
        int rowY = this.field_22790 - 52;

        // Edit Positions only makes sense when the pop is placed at the hand.
        boolean showEdit = cfg.useHandPosition;
        if (showEdit) {
            method_37063(class_4185.method_46430(class_2561.method_43470("Edit Positions…"), btn -> {
                        if (this.field_22787 != null)
                            this.field_22787.method_29970(new TotemPositionScreen(this));
                    })
                    .method_46434(this.field_22789 / 2 - 154, rowY, 150, 20)
                    .method_46436(class_7919.method_47407(class_2561.method_43470("Open the position editor to drag the totem to where it should pop.")))
                    .method_46431());
        }
        // With Edit Positions shown the test button takes the right slot; alone, width/2 - 75
        // centres the 150 px button.
        int testX = showEdit ? this.field_22789 / 2 + 4 : this.field_22789 / 2 - 75;
        method_37063(class_4185.method_46430(class_2561.method_43470("Test Animation"), btn -> {
                    // Config values are read at click time, so the preview uses whatever the
                    // controls last saved.
                    if (this.field_22787 == null) return;
                    // Use config values directly — no params needed
                    TotemConfig c = TotemConfig.get();
                    class_1799 totem = new class_1799(class_1802.field_8288);
                    // The restore screen is set before method_29970(null) closes this one.
                    TotemAnimationHandler.pendingRestoreScreen = this;
                    this.field_22787.method_29970(null);
                    // The vanilla path sets a test hand and a 45-tick restore counter, then calls
                    // method_3189 on field_1773. The custom path calls startAnimation with false.
                    if (c.vanillaAnimation) {
                        TotemAnimationHandler.pendingTestHand = class_1268.field_5810;
                        TotemAnimationHandler.vanillaRestoreTicks = 45;
                        this.field_22787.field_1773.method_3189(totem);
                    } else {
                        TotemAnimationHandler.startAnimation(totem, class_1268.field_5810, false);
                    }
                })
                .method_46434(testX, rowY, 150, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Preview the animation with the current settings.")))
                .method_46431());

        // ── Bottom buttons ────────────────────────────────────────────────
        method_37063(class_4185.method_46430(class_2561.method_43470("Reset to Defaults"), btn -> {
                    // Rebuilding after the reset makes every widget show the default values.
                    TotemConfig.resetToDefaults();
                    method_41843();
                })
                .method_46434(this.field_22789 / 2 - 154, this.field_22790 - 28, 150, 20).method_46436(class_7919.method_47407(class_2561.method_43470("Restore every setting to its default value."))).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> {
                    // Each control has already saved, so this save only guards the final state
                    // before returning to parent.
                    TotemConfig.save();
                    if (this.field_22787 != null) this.field_22787.method_29970(parent);
                })
                .method_46434(this.field_22789 / 2 + 4, this.field_22790 - 28, 150, 20).method_46436(class_7919.method_47407(class_2561.method_43470("Save all settings and return."))).method_46431());
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // External file-drop mode — show a prompt instead of the UI
        if (importMode != 0) {
            // Import prompt: a nearly opaque fill plus three centred lines. super still runs, but
            // no widgets exist because beginImport cleared them.
            g.method_25294(0, 0, this.field_22789, this.field_22790, 0xF00A0A0E);
            String title = importMode == 1 ? "Import Sound" : "Import Effect";
            String hint = importMode == 1
                    ? "Drag an .ogg file onto this window" : "Drag a .png file onto this window";
            g.method_27534(this.field_22793, class_2561.method_43470(title),
                    this.field_22789 / 2, this.field_22790 / 2 - 24, 0xFFFFFFFF);
            g.method_27534(this.field_22793, class_2561.method_43470(hint),
                    this.field_22789 / 2, this.field_22790 / 2 - 6, 0xFFFFFF66);
            g.method_27534(this.field_22793, class_2561.method_43470("Press Esc to cancel"),
                    this.field_22789 / 2, this.field_22790 / 2 + 18, 0xFFA0A0A0);
            super.method_25394(g, mouseX, mouseY, delta);
            return;
        }

        // Normal draw order: background, dividers, title, test-button update, widgets via super,
        // then the status box on top so it is never covered.
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0x60000000);
        // Section dividers
        g.method_25294(0, 28, this.field_22789, 29, 0x50FFFFFF);
        g.method_25294(0, this.field_22790 - 36, this.field_22789, this.field_22790 - 35, 0x50FFFFFF);

        g.method_27534(this.field_22793, this.method_25440(), this.field_22789 / 2, 9, 0xFFFFFFFF);

        // Sound buttons: disable Test while something's already playing
        if (testSoundBtn != null) {
            // Polled every frame, so the button disables itself and shows Playing… while a sound
            // is busy.
            boolean busy = TotemSoundManager.isBusy();
            testSoundBtn.field_22763 = !busy;
            testSoundBtn.method_25355(class_2561.method_43470(busy ? "Playing…" : "▶ Test Sound"));
        }

        super.method_25394(g, mouseX, mouseY, delta);

        // Status message (flag a failed/successful import)
        if (!statusMsg.isEmpty()) {
            // The dark box is centred on the measured text width with 5 px padding on each side.
            int tw = this.field_22793.method_1727(statusMsg);
            int cx = this.field_22789 / 2;
            g.method_25294(cx - tw / 2 - 5, 18, cx + tw / 2 + 5, 30, 0xD0000000);
            g.method_27534(this.field_22793, class_2561.method_43470(statusMsg), cx, 20, 0xFFA0FFA0);
        }
    }

    // ── Widget helpers ────────────────────────────────────────────────────────

    private String effectButtonLabel() {
        // The label is fixed when the button is built, which is why clearing the effect triggers a
        // rebuild.
        return TotemEffectManager.hasEffect() ? "Effect: Custom (clear)" : "Import Effect…";
    }

    /**
     * Only clears the widgets; a later rebuild stays empty too, because method_25426 returns early
     * while importMode is non-zero.
     */
    private void beginImport(int mode) {
        importMode = mode;
        statusMsg = "";
        method_37067();
    }

    /**
     * importMode must be reset before the rebuild; otherwise method_25426 would return early and
     * leave the screen blank.
     */
    private void cancelImport(String msg) {
        importMode = 0;
        statusMsg = msg;
        method_41843();
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Esc is intercepted only in drop mode, to leave it with no status message; otherwise
        // default key handling applies.
        if (importMode != 0 && event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            cancelImport("");
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_29638(List<Path> files) {
        // Drops outside import mode, or with no files, fall through to the default handling.
        if (files == null || files.isEmpty() || importMode == 0) {
            super.method_29638(files);
            return;
        }
        // Only the first file of a multi-file drop is imported.
        Path f = files.get(0);
        String result;
        if (importMode == 1) {
            // A non-null id means the import worked, and it becomes the selected sound at once.
            String id = TotemSoundManager.importSound(f);
            if (id != null) {
                TotemConfig.get().selectedSound = id;
                TotemConfig.save();
                result = "Imported sound: " + f.getFileName();
            } else {
                result = "Import failed — sounds must be .ogg files.";
            }
        } else {
            boolean ok = TotemEffectManager.importEffect(f);
            result = ok ? "Imported effect: " + f.getFileName()
                    : "Import failed — effects must be .png files.";
        }
        // Success or failure, the drop ends import mode and the message shows after the rebuild.
        cancelImport(result);
    }

    private void addSectionLabel(int x, int y, String text) {
        // Labels are a fixed 150 px wide, matching the column width.
        method_37063(new class_7842(x, y, 150, 10, class_2561.method_43470(text), this.field_22793));
    }

    private void addToggle(int x, int y, String label, boolean initial, Consumer<Boolean> onChange, String tooltip) {
        class_4185 b = class_4185.method_46430(
                        class_2561.method_43470(label + ": " + (initial ? "ON" : "OFF")),
                        btn -> {
                            // The current state is read back from the button text, not from the
                            // config: "Bounce: OFF" lacks "ON", so next is true and the label
                            // becomes "Bounce: ON".
                            boolean next = !btn.method_25369().getString().contains("ON");
                            onChange.accept(next);
                            btn.method_25355(class_2561.method_43470(label + ": " + (next ? "ON" : "OFF")));
                            TotemConfig.save();
                        })
                .method_46434(x, y, bw, rowH)
                .method_46436(class_7919.method_47407(class_2561.method_43470(tooltip)))
                .method_46431();
        method_37063(b);
    }

    private void addLayoutToggle(int x, int y, String label, boolean initial, Consumer<Boolean> onChange, String tooltip) {
        class_4185 b = class_4185.method_46430(
                        class_2561.method_43470(label + ": " + (initial ? "ON" : "OFF")),
                        btn -> {
                            // Flipping the captured initial value works because the rebuild
                            // replaces this button with one built from the new value.
                            onChange.accept(!initial);
                            TotemConfig.save();
                            method_41843();
                        })
                .method_46434(x, y, bw, rowH)
                .method_46436(class_7919.method_47407(class_2561.method_43470(tooltip)))
                .method_46431();
        method_37063(b);
    }

    private void addSlider(int x, int y, String label, float initial, float min, float max, Consumer<Float> onChange, String tooltip) {
        // Maps the value onto the 0–1 slider position, clamped so out-of-range config values still
        // place the knob. Size 1.0 in 0.25–6.0 gives 0.75/5.75 ≈ 0.13.
        float norm = Math.max(0f, Math.min(1f, (initial - min) / (max - min)));
        class_357 s = new class_357(x, y, bw, rowH,
                class_2561.method_43470(label + ": " + fmt(initial, min, max)), norm) {
            @Override
            protected void method_25346() {
                // Relabels from the knob position: Duration at 0.5 is 20 + 0.5×60 = 50, shown as
                // "Duration: 50".
                float v = min + (float) this.field_22753 * (max - min);
                method_25355(class_2561.method_43470(label + ": " + TotemConfigScreen.this.fmt(v, min, max)));
            }

            @Override
            protected void method_25344() {
                // Writes the same linear mapping into the config and saves.
                onChange.accept(min + (float) this.field_22753 * (max - min));
                TotemConfig.save();
            }
        };
        s.method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
        method_37063(s);
    }

    private void addCycler(int x, int y, String label, Supplier<String> valueText, Runnable onNext, String tooltip) {
        class_4185 b = class_4185.method_46430(
                        class_2561.method_43470(label + ": " + valueText.get()),
                        btn -> {
                            onNext.run();
                            btn.method_25355(class_2561.method_43470(label + ": " + valueText.get()));
                        })
                .method_46434(x, y, bw, rowH)
                .method_46436(class_7919.method_47407(class_2561.method_43470(tooltip)))
                .method_46431();
        method_37063(b);
    }

    private String fmt(float v, float min, float max) {
        // Ranges of 10 or more show a truncated integer (Duration 20–80, Speed 45–720); narrower
        // ones show two decimals, e.g. Pitch 1.25.
        return (max - min) >= 10 ? String.valueOf((int) v) : String.format("%.2f", v);
    }

    private String capitalize(String s) {
        // An empty string is returned unchanged, so charAt(0) is never reached on it.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private String currentSpinAxis() {
        String a = TotemConfig.get().spinAxis;
        // A null axis is treated as horizontal, the first entry of SPIN_AXES.
        return a == null ? "horizontal" : a;
    }

    private int spinAxisIndex() {
        String a = currentSpinAxis();
        // An unmatched value falls back to 0, so the next press moves to vertical.
        for (int i = 0; i < SPIN_AXES.length; i++) if (SPIN_AXES[i].equals(a)) return i;
        return 0;
    }

    private int glowColorIndex() {
        // Alpha bits are masked off so a colour stored with alpha still matches its table entry.
        int c = TotemConfig.get().glowColor & 0xFFFFFF;
        for (int i = 0; i < GLOW_COLORS.length; i++) if (GLOW_COLORS[i] == c) return i;
        return 0;
    }

    private String glowColorName() {
        return TotemConfig.get().glowRainbow ? "Rainbow" : GLOW_NAMES[glowColorIndex()];
    }

    private int flashColorIndex() {
        int c = TotemConfig.get().flashColor & 0xFFFFFF;
        for (int i = 0; i < GLOW_COLORS.length; i++) if (GLOW_COLORS[i] == c) return i;
        // Unlike glowColorIndex, an unmatched colour falls back to the last entry (White).
        return GLOW_COLORS.length - 1;
    }

    private String flashColorName() {
        return GLOW_NAMES[flashColorIndex()];
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
