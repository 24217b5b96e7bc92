/*
 * Robolectric tests that drive ActivityEditing end to end: each opens it on a small generated PNG,
 * taps its tabs, panel rows and sheets, and checks what lands in the PhotoEditorView, the saved
 * file or the started activity. The helpers build the photo intent, wait for the source image,
 * click RecyclerView rows once they are laid out, read corner pixels and find fragments by type.
 * Graphics run in native mode so decoded bitmaps, colour filters and saved PNGs have real pixels
 * to compare. Several tests read the activity's package-visible fields or use reflection for state
 * that no listener exposes.
 */
package com.zalmeza.cutecapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmeza.cutecapture.fragments.EmojiBSFragment;
import com.zalmeza.cutecapture.fragments.PropertiesBSFragment;
import com.zalmeza.cutecapture.fragments.TextEditorDialogFragment;
import com.zalmeza.cutecapture.tools.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import ja.burhanrashid52.photoeditor.ImageFilterView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityEditingTest {

    /**
     * A colour with a hue of 0 degrees, used to fill the test photo so hue shifts and frame edges
     * can be told apart from it.
     */
    private static final int RED = Color.rgb(200, 40, 40);
    private ActivityEditing a;
    private PhotoEditorView editorView;

    /**
     * Writes a 40 by 30 PNG filled with RED to the cache and returns an intent carrying its path
     * as the "path" extra, the same route a camera photo takes into the editor.
     */
    private Intent photo() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("path", png.getPath());
    }

    /**
     * Runs the activity through setup and waits until the editor's source ImageView has a
     * drawable, since the photo is loaded after creation.
     */
    private void open() throws Exception {
        a = Robolectric.buildActivity(ActivityEditing.class, photo()).setup().get();
        editorView = a.findViewById(R.id.photoEditorView);
        Idle.until(() -> editorView.getSource().getDrawable() != null);
    }

    /**
     * Clicks a view by id, then calls Idle.until with a condition that already holds before the
     * next step.
     */
    private void tap(int id) throws Exception {
        a.findViewById(id).performClick();
        Idle.until(() -> true);
    }

    /**
     * Waits until the row's view holder exists, because findViewHolderForAdapterPosition returns
     * null until the RecyclerView has laid that position out.
     */
    private void row(RecyclerView rv, int position) throws Exception {
        Idle.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Idle.until(() -> true);
    }

    private void row(int recyclerId, int position) throws Exception {
        row((RecyclerView) a.findViewById(recyclerId), position);
    }

    /**
     * Reads the top-left pixel; it works only while the view holds a BitmapDrawable and otherwise
     * throws ClassCastException.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Returns the first fragment of the given type in the activity's support FragmentManager, or
     * null once it has been dismissed.
     */
    private <T extends Fragment> T sheet(Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Finds the first view with the PhotoEditor library's text id inside the editor, or null if no
     * text or emoji has been added.
     */
    private TextView addedText() {
        return editorView.findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText);
    }

    @Test
    public void opensWithPhotoAddsStickersAndUndoes() throws Exception {
        open();
        assertEquals(RED, pixel(editorView.getSource()));
        int children = editorView.getChildCount();
        tap(R.id.ll_sticker);
        // Adapter position 3 is an ordinary sticker row, so one view is added on top of the
        // starting child count.
        row(R.id.rvStickersView, 3);
        assertEquals(children + 1, editorView.getChildCount());
        tap(R.id.imgUndo);
        assertEquals(children, editorView.getChildCount());
        tap(R.id.imgRedo);
        assertEquals(children + 1, editorView.getChildCount());
        // Position 0 is the reset row: it takes the sticker off and leaves the undo cache empty.
        row(R.id.rvStickersView, 0);
        assertEquals(children, editorView.getChildCount());
        assertTrue(ActivityEditing.mPhotoEditor.isCacheEmpty());
    }

    @Test
    public void eachTabBringsItsPanelAndTurnsPurple() throws Exception {
        open();
        int purple = a.getResources().getColor(R.color.colorPrimary);
        int[][] tabs = {{R.id.ll_sticker, R.id.rvStickersView, R.id.iv_sticker, R.id.tv_sticker},
                {R.id.ll_frame, R.id.rvFramesView, R.id.iv_frame, R.id.tv_frames},
                {R.id.ll_filter, R.id.rvFilterView, R.id.iv_filter, R.id.tv_filtere},
                {R.id.ll_colorbalance, R.id.brightnessView, R.id.iv_colorbalance, R.id.tv_colorbalance}};
        for (int[] tab : tabs) {
            tap(tab[0]);
            for (int[] other : tabs) {
                View panel = a.findViewById(other[1]);
                ImageView icon = a.findViewById(other[2]);
                boolean mine = other == tab;
                // A panel counts as shown when it sits at the left edge and is as wide as the
                // editor; every other panel must fail this test.
                assertEquals(mine, panel.getLeft() == 0 && panel.getWidth() == editorView.getWidth());
                Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
                // The icon is sampled at its horizontal centre and an eighth of the way down, and
                // only the tapped tab's icon may be colorPrimary there.
                assertEquals(mine, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 8) == purple);
                assertEquals(mine, ((TextView) a.findViewById(other[3])).getCurrentTextColor() == purple);
            }
        }
    }

    @Test
    public void brightnessBarFiltersAndFloorsAt25() throws Exception {
        // Static checks of the mapping: 150 gives white at alpha 127 drawn over the photo, 100
        // gives fully transparent white, and 50 gives black at alpha 127 drawn onto the photo
        // only.
        assertEquals(new PorterDuffColorFilter(Color.argb(127, 255, 255, 255), PorterDuff.Mode.SRC_OVER),
                ActivityEditing.setBrightness(150));
        assertEquals(new PorterDuffColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.SRC_OVER),
                ActivityEditing.setBrightness(100));
        assertEquals(new PorterDuffColorFilter(Color.argb(127, 0, 0, 0), PorterDuff.Mode.SRC_ATOP),
                ActivityEditing.setBrightness(50));
        open();
        tap(R.id.ll_colorbalance);
        SeekBar bar = a.findViewById(R.id.brightnessbar);
        bar.setProgress(150);
        assertEquals(ActivityEditing.setBrightness(150), editorView.getSource().getColorFilter());
        bar.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so the bar's private listener is fetched
        // by reflection and called by hand to apply the lower limit.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStopTrackingTouch(bar);
        // A release at 10 is pushed up to 25, and the filter and the label follow the new value.
        assertEquals(25, bar.getProgress());
        assertEquals(ActivityEditing.setBrightness(25), editorView.getSource().getColorFilter());
        assertEquals("25", ((TextView) a.findViewById(R.id.tv_val_brightness)).getText().toString());
    }

    @Test
    public void hsvBarsRecomputeFromCapturedPhotoAndResetClearsThem() throws Exception {
        open();
        tap(R.id.ll_colorbalance);
        // The bars are centred at 256; an offset of +128 from red must give a hue near 180
        // degrees.
        a.hueBar.setProgress(256 + 128);
        // The recompute is started by calling the activity's listener directly, since setProgress
        // alone does not end a drag.
        a.seekBarChangeListener.onStopTrackingTouch(a.hueBar);
        Idle.until(() -> pixel(editorView.getSource()) != RED);
        float[] hsv = new float[3];
        Color.colorToHSV(pixel(editorView.getSource()), hsv);
        assertEquals(180, hsv[0], 1);
        int cyan = pixel(editorView.getSource());
        // An offset of -64 must give 270 degrees, which is red's 0 minus 90 wrapped round;
        // starting from the current cyan at 180 it would give 90, so this shows the shift is
        // applied to the original photo.
        a.hueBar.setProgress(256 - 64);
        a.seekBarChangeListener.onStopTrackingTouch(a.hueBar);
        Idle.until(() -> pixel(editorView.getSource()) != cyan);
        Color.colorToHSV(pixel(editorView.getSource()), hsv);
        assertEquals("hue wraps below 0", 270, hsv[0], 1);
        // A value bar at 0 turns every pixel black whatever the hue.
        a.valBar.setProgress(0);
        a.seekBarChangeListener.onStopTrackingTouch(a.valBar);
        Idle.until(() -> pixel(editorView.getSource()) == Color.BLACK);
        assertEquals(Color.BLACK, pixel(editorView.getSource()));
        // The reset control must put all three bars back to 256 and bring the original red pixels
        // back.
        tap(R.id.iv_non_colorbalance);
        Idle.until(() -> pixel(editorView.getSource()) == RED);
        assertEquals(256, a.hueBar.getProgress());
        assertEquals(256, a.satBar.getProgress());
        assertEquals(256, a.valBar.getProgress());
        assertEquals(RED, pixel(editorView.getSource()));
    }

    @Test
    public void countsOpeningsAndAsksForAnAdOnEverySixth() throws Exception {
        Intent intent = photo();
        // Six separate creations with the same intent; after opening n the stored count is n % 6
        // and the AdUtil log has n / 6 entries, so opening 6 stores 0 and has logged once.
        for (int opening = 1; opening <= 6; opening++) {
            Robolectric.buildActivity(ActivityEditing.class, intent).create();
            assertEquals(opening % 6, SharedPrefsHelper.getInstance().get("ad_count", -1));
            assertEquals(opening / 6, ShadowLog.getLogsForTag("AdUtil").size());
        }
    }

    @Test
    public void frameRowsLayAFrameOverThePhoto() throws Exception {
        open();
        int children = editorView.getChildCount();
        tap(R.id.ll_frame);
        // Frame row 1 appends one overlay view as the editor's last child.
        row(R.id.rvFramesView, 1);
        assertEquals(children + 1, editorView.getChildCount());
        ImageView frame = (ImageView) editorView.getChildAt(children);
        // The frame's top-left pixel carries the frame colour, and its width matches the photo it
        // is aligned to.
        assertEquals(Color.parseColor("#E53935"), pixel(frame));
        assertEquals(editorView.getSource().getWidth(), frame.getWidth());
        // A second frame reuses the same overlay view: the child count stays the same and only its
        // image changes.
        row(R.id.rvFramesView, 2);
        assertEquals(children + 1, editorView.getChildCount());
        assertEquals(Color.parseColor("#1E88E5"), pixel(frame));
        // Row 0 removes the overlay and restores the starting count.
        row(R.id.rvFramesView, 0);
        assertEquals(children, editorView.getChildCount());
    }

    @Test
    public void filterRowHandsItsFilterToPhotoEditor() throws Exception {
        open();
        tap(R.id.ll_filter);
        row(R.id.rvFilterView, 2);
        ImageFilterView filterView = null;
        // Keeps the last ImageFilterView child found; the test needs exactly one to be present.
        for (int i = 0; i < editorView.getChildCount(); i++) {
            if (editorView.getChildAt(i) instanceof ImageFilterView) {
                filterView = (ImageFilterView) editorView.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, filterView.getVisibility());
        // The library's current effect is private, so it is read by reflection and compared with
        // the filter at the tapped row's index.
        assertEquals(PhotoFilter.values()[2], ReflectionHelpers.getField(filterView, "mCurrentEffect"));
    }

    @Test
    public void textDialogAddsTextAndTappingItEditsIt() throws Exception {
        open();
        tap(R.id.ll_text);
        // Done on an empty field must add nothing.
        sheet(TextEditorDialogFragment.class).getView().findViewById(R.id.add_text_done_tv).performClick();
        Idle.until(() -> true);
        assertNull(addedText());
        tap(R.id.ll_text);
        View dialog = sheet(TextEditorDialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.add_text_edit_text)).setText("Hello");
        ((ViewGroup) dialog.findViewById(R.id.add_text_color_picker)).getChildAt(2).performClick();
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        Idle.until(() -> true);
        int red = Color.parseColor("#E53935");
        assertEquals("Hello", addedText().getText().toString());
        // The third swatch was tapped, and the added text must carry that swatch's colour.
        assertEquals(red, addedText().getCurrentTextColor());

        // PhotoEditor 3.0.2 opens added text for editing on a long press.
        View added = (View) addedText().getParent().getParent();
        long now = SystemClock.uptimeMillis();
        float x = added.getWidth() / 2f, y = added.getHeight() / 2f;
        // Only ACTION_DOWN is sent first, and the wait holds the press until the edit dialog
        // appears; the matching ACTION_UP comes afterwards.
        added.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Idle.until(() -> sheet(TextEditorDialogFragment.class) != null);
        added.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        dialog = sheet(TextEditorDialogFragment.class).getView();
        EditText field = dialog.findViewById(R.id.add_text_edit_text);
        // The edit dialog must open with the text and colour of the view being edited.
        assertEquals("Hello", field.getText().toString());
        assertEquals(red, field.getCurrentTextColor());
        field.setText("Bye");
        dialog.findViewById(R.id.add_text_done_tv).performClick();
        Idle.until(() -> true);
        // Done on the edit dialog changes the existing text to the new value.
        assertEquals("Bye", addedText().getText().toString());
        assertEquals(1, editorView.getChildCount() - 3);
    }

    @Test
    public void emojiSheetAddsTheTappedEmoji() throws Exception {
        open();
        tap(R.id.ll_emoji);
        // The sheet's root view is its RecyclerView, so row 1 is tapped directly in it.
        row((RecyclerView) sheet(EmojiBSFragment.class).getView(), 1);
        String emoji = a.getResources().getStringArray(R.array.photo_editor_emoji)[1];
        TextView added = editorView.findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText);
        assertEquals(emoji, added.getText().toString());
        // The sheet must be gone after the tap.
        assertNull(sheet(EmojiBSFragment.class));
    }

    @Test
    public void brushSheetReachesPhotoEditorAndEraserErases() throws Exception {
        open();
        tap(R.id.ll_brush);
        // Tapping the brush tab must switch PhotoEditor into brush drawing mode.
        assertTrue(ActivityEditing.mPhotoEditor.getBrushDrawableMode());
        View sheet = sheet(PropertiesBSFragment.class).getView();
        ((ViewGroup) sheet.findViewById(R.id.rvColors)).getChildAt(5).performClick();
        ((SeekBar) sheet.findViewById(R.id.sbOpacity)).setProgress(50);
        ((SeekBar) sheet.findViewById(R.id.sbSize)).setProgress(40);
        // Swatch 5 sets the brush colour, and size 40 passes through unchanged as 40f.
        assertEquals(Color.parseColor("#1E88E5"), ActivityEditing.mPhotoEditor.getBrushColor());
        assertEquals(40f, ActivityEditing.mPhotoEditor.getBrushSize(), 0);
        Object drawing = editorView.getChildAt(2);
        Object shape = ReflectionHelpers.callInstanceMethod(drawing, "getCurrentShapeBuilder");
        // Opacity 50 out of 100 must arrive as 127 on the drawing view's shape, which matches half
        // of 255 with the fraction dropped.
        assertEquals(Integer.valueOf(127), ReflectionHelpers.callInstanceMethod(shape, "getShapeOpacity"));
        tap(R.id.ll_eraser);
        // The eraser tab must put the drawing view into erasing mode, read by reflection.
        assertTrue(ReflectionHelpers.getField(drawing, "isErasing"));
    }

    @Test
    public void backClosesPanelThenAsksThenDiscards() throws Exception {
        open();
        tap(R.id.ll_sticker);
        row(R.id.rvStickersView, 1);
        // With a sticker added and its panel open, the first back only slides the panel off to the
        // right and shows no dialog.
        a.onBackPressed();
        Idle.until(() -> true);
        assertTrue(a.findViewById(R.id.rvStickersView).getLeft() >= editorView.getWidth());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's neutral button discards the edits and the activity finishes.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Idle.until(a::isFinishing);
        assertTrue(a.isFinishing());

        // With nothing added, a single back finishes at once, without a dialog.
        open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Lists the CuteCapture folder on external storage; listFiles returns null when the folder is
     * missing, which becomes an empty array.
     */
    private File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "CuteCapture").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWaitsForPermissionThenWritesPngWithFrameAndOpensShare() throws Exception {
        open();
        tap(R.id.ll_frame);
        row(R.id.rvFramesView, 1);
        tap(R.id.img_save);
        // No file may be written before the storage permission is granted.
        assertEquals(0, saved().length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the shadow application first, then the result callback is
        // called by hand the way the system would deliver it.
        a.onRequestPermissionsResult(52, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Idle.until(() -> ActivityShareImage.imagepath != null && shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(1, saved().length);
        // The saved name must be digits followed by .png, and its path is what ActivityShareImage
        // will share.
        assertTrue(saved()[0].getName().matches("\\d+\\.png"));
        assertEquals(saved()[0].getPath(), ActivityShareImage.imagepath);
        Bitmap png = BitmapFactory.decodeFile(saved()[0].getPath());
        // The corner pixel comes from the frame and the centre from the photo, so the frame is
        // part of the saved image.
        assertEquals(Color.parseColor("#E53935"), png.getPixel(0, 0));
        assertEquals(RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(ActivityShareImage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
