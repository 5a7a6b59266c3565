/*
 * Builds the music settings screen, with play-mode toggles, prev/skip/pause controls, a 0–60
 * second gap slider, enable/disable-all, an import button and a paged list of entries. The entries
 * are bundled song ids (class_2960) followed by custom file-name strings. Every control writes
 * straight to MusicConfig or calls into MusicTweaks, saving as it goes. The rows list keeps the
 * geometry of each list button so method_25402 can catch right-clicks (volume screen, customs
 * only) and left-clicks with method_74239 set (play now) before normal handling. Import mode sets
 * a flag and clears the widgets, render draws a drop prompt, and method_29638 imports the first
 * dropped file, then opens SongVolumeScreen on success or shows a failure status.
 */
package com.bradelor.client;

import com.bradelor.MusicConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MusicTweaksScreen extends class_437 {

    /**
     * Screen that Done returns to.
     */
    private final class_437 parent;
    /**
     * Zero-based page index; method_25426 clamps it to the current page count each layout, so it
     * can be changed freely and then relaid out.
     */
    private int page = 0;
    /**
     * Recomputed from the entry count on every layout; it is at least 1, so the "Page x / y" line
     * never shows zero pages.
     */
    private int totalPages = 1;
    /**
     * Overwritten from the window height on every layout before it is used.
     */
    private int perPage = 8;

    /** True after Import is clicked, until the file is dropped or Esc cancels it. */
    private boolean importing = false;

    /** Status message shown in place of the Now Playing line (e.g. an import failure). */
    private String status = "";

    /** A screen row → what it controls (a bundled song id, or a custom file name). */
    @Environment(EnvType.CLIENT)
    private record Row(int x, int y, int w, int h, Object entry) {}

    /**
     * Holds only the rows on the current page and is cleared on every layout, so hit-testing in
     * method_25402 always matches the visible buttons.
     */
    private final List<Row> rows = new ArrayList<>();

    public MusicTweaksScreen(class_437 parent) {
        super(class_2561.method_43470("Music Tweaks"));
        this.parent = parent;
    }

    /** Every page entry: bundled song ids first, then customs (strings/files). */
    private List<Object> entries() {
        // The order (bundled ids first, then customs) must be the same on every call, because a
        // page is a fixed index slice of this list.
        List<Object> all = new ArrayList<>(MusicTweaks.allSongs());
        all.addAll(MusicTweaks.customSongs());
        return all;
    }

    @Override
    protected void method_25426() {
        if (importing) return; // the drop screen draws all its own UI
        MusicConfig cfg = MusicConfig.get();
        int cx = this.field_22789 / 2;
        int w = 300;
        int x = cx - w / 2;

        // ---- mode toggles (side by side) ----
        int half = (w - 6) / 2;
        int y = 34;
        this.method_37063(modeToggle(x, y, half, "Play Anywhere", cfg.playAnywhere, v -> {
            cfg.playAnywhere = v;
            MusicConfig.save();
            // Any custom song that is playing is stopped whenever Play Anywhere flips either way.
            MusicTweaks.stopCustom();
        }, "Shuffle every enabled song in any situation (needed for custom songs to play)."));
        this.method_37063(modeToggle(x + half + 6, y, half, "Shuffle", cfg.shuffle, v -> {
            cfg.shuffle = v;
            MusicConfig.save();
        }, "ON: pick songs randomly. OFF: play through the list in order."));
        // Each control row is 20 px tall with a 2 px gap, so y advances by 22.
        y += 22;

        // ---- prev / skip (two buttons) ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470("◀ Prev"), b -> {
            if (this.field_22787 != null) MusicTweaks.goBack(this.field_22787);
        }).method_46434(x, y, half, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Go back to the previous song.")))
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Skip ⏭"), b -> {
            if (this.field_22787 != null) MusicTweaks.skipNow(this.field_22787);
        }).method_46434(x + half + 6, y, half, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Skip to the next song. All three are bindable to keys in Controls.")))
                .method_46431());
        y += 22;

        // ---- pause ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470(pauseLabel()), b -> {
            if (this.field_22787 != null) MusicTweaks.togglePause(this.field_22787);
            // The label is read again after the toggle so it shows the new paused state.
            b.method_25355(class_2561.method_43470(pauseLabel()));
        }).method_46434(x, y, w, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Pause or resume the current song. Bindable to a key in Controls.")))
                .method_46431());
        y += 22;

        // ---- gap between songs ----
        this.method_37063(new class_357(x, y, w, 20,
                class_2561.method_43470(gapLabel(cfg.songGapSeconds)),
                Math.max(0f, Math.min(1f, cfg.songGapSeconds / 60f))) {
            @Override protected void method_25346() {
                // Converts the slider position back to seconds for the label. For example, 0.25 ×
                // 60 = 15, which shows "Gap: 15s", and 0 shows "None".
                this.method_25355(class_2561.method_43470(gapLabel(Math.round((float) this.field_22753 * 60f))));
            }
            @Override protected void method_25344() {
                // Saved as whole seconds, so the stored gap is always an integer from 0 to 60.
                cfg.songGapSeconds = Math.round((float) this.field_22753 * 60f);
                MusicConfig.save();
            }
        });
        y += 22;

        // ---- enable / disable all ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Enable All"), b -> {
            // Enable All empties both disabled collections and saves.
            cfg.disabledSongs.clear();
            cfg.disabledCustom.clear();
            MusicConfig.save();
            // The same call the paging buttons make after changing page, so the row labels are
            // built again from the new state.
            this.method_41843();
        }).method_46434(x, y, half, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Disable All"), b -> {
            // Bundled ids are stored in their string form, while custom entries are stored as
            // their file names.
            for (class_2960 id : MusicTweaks.allSongs()) cfg.disabledSongs.add(id.toString());
            for (String f : MusicTweaks.customSongs()) cfg.disabledCustom.add(f);
            MusicConfig.save();
            this.method_41843();
        }).method_46434(x + half + 6, y, half, 20).method_46431());
        y += 22;

        // ---- import ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Import Song…"), b -> beginImport())
                .method_46434(x, y, w, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Add your own .ogg or .mp3 song. Click, then drop the file onto the window.")))
                .method_46431());
        // A 26 px step leaves a 4 px gap between the import button and the list, which starts at y
        // = 170 (34 + 5 × 22 + 26).
        y += 26;

        // ---- the song list ----
        int listTop = y;
        // Keeps 58 px at the bottom for the paging row, the page label and Done.
        int listBottom = this.field_22790 - 58;
        // Each list row takes 20 px, with a floor of 4 rows. For example, height 400 gives (342 -
        // 170) / 20 = 8 rows, while a very short window still lists 4.
        this.perPage = Math.max(4, (listBottom - listTop) / 20);
        List<Object> entries = entries();
        // Ceiling division, so 17 entries at 8 per page give 3 pages and an empty list still gives
        // 1.
        this.totalPages = Math.max(1, (entries.size() + perPage - 1) / perPage);
        // Pulls the page back into range if the window grew (fewer pages) or entries were removed
        // since the last layout.
        this.page = Math.max(0, Math.min(this.page, this.totalPages - 1));

        int start = this.page * perPage;
        this.rows.clear();
        // The last page may hold fewer than perPage rows.
        for (int i = start; i < Math.min(start + perPage, entries.size()); i++) {
            Object e = entries.get(i);
            this.method_37063(class_4185.method_46430(class_2561.method_43470(rowLabel(e)), b -> {
                // A plain click flips this entry's enabled state and relabels only this button.
                toggleEntry(e);
                b.method_25355(class_2561.method_43470(rowLabel(e)));
            }).method_46434(x, listTop, w, 18)
                    .method_46436(class_7919.method_47407(
                            class_2561.method_43470(tooltipFor(e))))
                    .method_46431());
            // Recorded with the same x, y, w and h as the button so the hit-test in method_25402
            // lines up with it.
            this.rows.add(new Row(x, listTop, w, 18, e));
            listTop += 20;
        }

        // ---- paging ----
        int navY = this.field_22790 - 52;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("< Prev"), b -> {
            // Both paging buttons check bounds themselves, so clicks at the first or last page do
            // nothing.
            if (this.page > 0) { this.page--; this.method_41843(); }
        }).method_46434(cx - 154, navY, 70, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Next >"), b -> {
            if (this.page < this.totalPages - 1) { this.page++; this.method_41843(); }
        }).method_46434(cx + 84, navY, 70, 20).method_46431());

        // ---- done ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> {
            // Saves once more before handing control back to the parent screen.
            MusicConfig.save();
            if (this.field_22787 != null) this.field_22787.method_29970(this.parent);
        }).method_46434(cx - 100, this.field_22790 - 28, 200, 20).method_46431());
    }

    private boolean isEnabled(Object e) {
        // Anything that is not a class_2960 is treated as a custom file name, which holds because
        // entries() only mixes allSongs() ids with customSongs() strings.
        return e instanceof class_2960 id ? !MusicTweaks.isSongDisabled(id)
                : !MusicTweaks.isCustomDisabled((String) e);
    }

    private void toggleEntry(Object e) {
        // The new disabled value equals the current enabled state, so an enabled entry becomes
        // disabled and a disabled one becomes enabled.
        boolean disableNow = isEnabled(e);
        if (e instanceof class_2960 id) MusicTweaks.setSongDisabled(id, disableNow);
        else MusicTweaks.setCustomDisabled((String) e, disableNow);
    }

    private String rowLabel(Object e) {
        boolean on = isEnabled(e);
        String name = e instanceof class_2960 id ? MusicTweaks.songDisplayName(id)
                : "♪ " + MusicTweaks.customDisplayName((String) e);
        // The § codes colour the state green for ON and red for OFF. Custom names carry a ♪ prefix
        // to tell them apart from bundled songs.
        return name + ":  " + (on ? "§aON" : "§cOFF");
    }

    private static String gapLabel(int s) {
        // Zero or negative gaps show as "None", matching a slider pushed fully left.
        return s <= 0 ? "Gap: None (back-to-back)" : "Gap: " + s + "s";
    }

    private static String pauseLabel() {
        return MusicTweaks.isPaused() ? "Resume ▶" : "Pause ⏸";
    }

    private String tooltipFor(Object e) {
        String base = e instanceof class_2960 id ? id.toString() : "Custom song";
        String extra = "  •  Click: enable/disable  •  Shift-click: play now";
        // The volume hint is added only for customs, because method_25402 opens the volume screen
        // only for String entries.
        if (!(e instanceof class_2960)) extra += "  •  Right-click: volume";
        return base + extra;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (!importing) {
            // Mouse coordinates are truncated to whole pixels before comparing them with the row
            // bounds.
            int mx = (int) event.comp_4798(), my = (int) event.comp_4799();
            for (Row r : this.rows) {
                // Both edges are inclusive, so a point exactly at y + h, one pixel into the 2 px
                // gap below a row, still counts as that row.
                if (mx < r.x() || mx > r.x() + r.w() || my < r.y() || my > r.y() + r.h()) continue;
                // Right-clicks on bundled ids fall through to the default handling.
                if (event.method_74245() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && r.entry() instanceof String file) {
                    // Right-click a custom song → per-song volume.
                    if (this.field_22787 != null)
                        this.field_22787.method_29970(new SongVolumeScreen(this, file));
                    return true;
                }
                if (event.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT && event.method_74239()) {
                    // Shift+left-click a row → play that song right away.
                    if (this.field_22787 != null) MusicTweaks.playFromList(this.field_22787, r.entry());
                    return true;
                }
            }
        }
        // All other clicks, including plain left-clicks on a row and every click in import mode,
        // go to super.method_25402.
        return super.method_25402(event, doubleClick);
    }

    private class_4185 modeToggle(int x, int y, int w, String label, boolean initial,
                                  Consumer<Boolean> onChange, String tooltip) {
        return class_4185.method_46430(
                class_2561.method_43470(label + ": " + (initial ? "§aON" : "§cOFF")), b -> {
            // The next state comes from the button's own text rather than a stored field. A label
            // containing "ON" means it is currently on, so it flips to false.
            boolean next = !b.method_25369().getString().contains("ON");
            onChange.accept(next);
            b.method_25355(class_2561.method_43470(label + ": " + (next ? "§aON" : "§cOFF")));
        }).method_46434(x, y, w, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470(tooltip)))
                .method_46431();
    }

    private void beginImport() {
        this.importing = true;
        // Clears any earlier failure message so it does not come back after a cancel.
        this.status = "";
        this.method_37067();   // remove all widgets; the drop prompt is drawn in render
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Esc is intercepted only while importing, where it leaves import mode and lays the screen
        // out again. Otherwise it gets the default behaviour.
        if (this.importing && event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.importing = false;
            this.method_41843();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_29638(List<Path> files) {
        if (this.importing && files != null && !files.isEmpty()) {
            // Only the first dropped path is used, and a null result means the import failed.
            String name = MusicTweaks.importSong(files.get(0));
            this.importing = false;
            if (name != null) {
                // Imported → straight to this song's volume screen.
                if (this.field_22787 != null)
                    this.field_22787.method_29970(new SongVolumeScreen(this, name));
            } else {
                // Shown in the Now Playing line by render until a later import starts.
                this.status = "Import failed — songs must be .ogg or .mp3 files.";
                this.method_41843();
            }
            return;
        }
        super.method_29638(files);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (this.importing) {
            // In import mode a near-opaque panel covers the whole screen, and only the three
            // prompt lines are drawn over it.
            graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xF00A0A0E);
            graphics.method_27534(this.field_22793, class_2561.method_43470("Import Song"),
                    this.field_22789 / 2, this.field_22790 / 2 - 24, 0xFFFFFFFF);
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("Drag an .ogg or .mp3 music file onto this window"),
                    this.field_22789 / 2, this.field_22790 / 2 - 6, 0xFFFFFF66);
            graphics.method_27534(this.field_22793, class_2561.method_43470("Press Esc to cancel"),
                    this.field_22789 / 2, this.field_22790 / 2 + 18, 0xFFA0A0A0);
            super.method_25394(graphics, mouseX, mouseY, delta);
            return;
        }

        // Normal view draws a dim backdrop and two 1 px separator lines, under the title area at y
        // = 28 and above Done at height - 36.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x60000000);
        graphics.method_25294(0, 28, this.field_22789, 29, 0x50FFFFFF);
        graphics.method_25294(0, this.field_22790 - 36, this.field_22789, this.field_22790 - 35, 0x50FFFFFF);
        graphics.method_27534(this.field_22793, this.method_25440(),
                this.field_22789 / 2, 6, 0xFFFFFFFF);

        String np = MusicTweaks.currentName();
        // A non-empty status takes priority over Now Playing, and an empty current name shows a
        // dash.
        String line = !this.status.isEmpty() ? "§a" + this.status
                : (np.isEmpty() ? "§8Now Playing: —" : "§7Now Playing: §f" + np);
        graphics.method_27534(this.field_22793, class_2561.method_43470(line),
                this.field_22789 / 2, 17, 0xFFFFFFFF);

        // The page number is shown one-based, so page 0 reads "Page 1 / n".
        graphics.method_27534(this.field_22793, class_2561.method_43470("§7Page " + (page + 1) + " / " + totalPages),
                this.field_22789 / 2, this.field_22790 - 47, 0xFFAAAAAA);

        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override public boolean method_25421() { return false; }
}
