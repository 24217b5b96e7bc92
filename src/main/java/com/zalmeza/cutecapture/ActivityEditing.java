package com.zalmeza.cutecapture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.ChangeBounds;
import android.support.transition.TransitionManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmeza.cutecapture.adapter.FrameAdapter;
import com.zalmeza.cutecapture.adapter.ShareappAdapter;
import com.zalmeza.cutecapture.adapter.StickerAdapter;
import com.zalmeza.cutecapture.adapter.StickerListener;
import com.zalmeza.cutecapture.base.BaseActivity;
import com.zalmeza.cutecapture.bean.ShareApps;
import com.zalmeza.cutecapture.filters.FilterListener;
import com.zalmeza.cutecapture.filters.FilterViewAdapter;
import com.zalmeza.cutecapture.fragments.EmojiBSFragment;
import com.zalmeza.cutecapture.fragments.PropertiesBSFragment;
import com.zalmeza.cutecapture.fragments.StickerBSFragment;
import com.zalmeza.cutecapture.fragments.TextEditorDialogFragment;
import com.zalmeza.cutecapture.tools.SharedPrefsHelper;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for everything the screen hosts: editor view events, clicks on the tool
 * tabs and toolbar, the properties, emoji and sticker bottom sheets, the filter strip and the
 * sticker strip. Two onStickerClick overloads exist because two sticker interfaces are
 * implemented; one takes a drawable resource id and the other a Bitmap.
 */
public class ActivityEditing extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener,
        PropertiesBSFragment.Properties, EmojiBSFragment.EmojiListener, StickerBSFragment.StickerListener, FilterListener, StickerListener {
    /**
     * The tag is taken from MainActivity, so log lines written here appear under that class's
     * name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int CAMERA_REQUEST = 52;
    private static final int PICK_REQUEST = 53;
    /**
     * Static, so one editor is shared across instances of this screen and with any other class
     * that reads it; each onCreate replaces it with one bound to the new editor view.
     */
    public static PhotoEditor mPhotoEditor;
    private PhotoEditorView mPhotoEditorView;
    private PropertiesBSFragment mPropertiesBSFragment;
    private EmojiBSFragment mEmojiBSFragment;
    private StickerBSFragment mStickerBSFragment;
    private TextView mTxtCurrentTool;
    private Typeface mWonderFont;
    private RecyclerView mRvTools, mRvFilters;
    private RecyclerView mRvStickers;
    private RecyclerView mRvFrames;
    private ConstraintLayout brightnessView;
    /**
     * Built during field initialization with this activity as its listener; a tapped filter comes
     * back through onFilterSelected.
     */
    private FilterViewAdapter mFilterViewAdapter = new FilterViewAdapter(this);
    private StickerAdapter mStickerViewAdapter = new StickerAdapter(this, this);
    private ConstraintLayout mRootView;
    /**
     * One ConstraintSet is reused by all four show methods. Each call first clones the live
     * layout, so constraints set by an earlier call are kept and only the target panel's edges
     * change.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();
    private boolean mIsFilterVisible;
    /**
     * Brightness slider; it starts at 85 and its stop handler keeps it at 25 or above.
     */
    SeekBar brightnessBar;
    Activity activity;
    public static final String EXTRA_IMAGE_PATHS = "extra_image_paths";
    ImageView img_save;
    /**
     * Snapshot of the source bitmap taken when the color-balance tab opens. Task always starts
     * from this bitmap, so moving a hue, saturation or value slider replaces the previous
     * adjustment instead of stacking on it.
     */
    Bitmap bitmapMaster;
    SeekBar hueBar, satBar, valBar;
    /**
     * Holds the cast source drawable from the color-balance case; its bitmap becomes bitmapMaster.
     */
    BitmapDrawable drawable;
    ImageView imgCameras, imgGallerys;
    /**
     * Request code passed with the storage and camera permission request in onCreate.
     */
    int PERMISSION_ALL = 1;
    RelativeLayout shareLayout, selectlay;
    /**
     * Main-tab containers, with the icons and labels below; onClick repaints the icons and text
     * colors to mark the active tab.
     */
    LinearLayout ll_sticker, ll_frames, ll_filters, ll_colorbalance, ll_text, ll_emoji, ll_brush, ll_eraser, ll_brightness, ll_hue, ll_saturation, ll_val;
    ListView listView;
    ShareApps shareApp;
    ShareappAdapter shareAppsAdapter;
    ArrayList<ShareApps> shareApps;
    ImageView iv_sticker, iv_frame, iv_filter, iv_colorbalance, iv_text, iv_emoji, iv_brush, iv_eraser, iv_brightness, iv_hue, iv_saturation, iv_val, iv_none_colorbalance;
    ImageView iv_capture, images;
    /**
     * Static flag consulted by onBackPressed: leaving directly needs it true along with an empty
     * editor cache. It is set true after a successful save and when the user discards. Being
     * static, its value carries over into the next instance of this screen.
     */
    public static Boolean back = true;
    /**
     * Static flag that, when true, makes Back only hide the share layout with a slide-down
     * animation and clear the flag, taking priority over every other Back branch.
     */
    public static Boolean shareback = false;
    TextView tv_sticker, tv_frame, tv_filter, tv_colorbalance, tv_text, tv_emoji, tv_brush, tv_eraser, tv_brightness, tv_hue, tv_saturation, tv_val;
    TextView brightnessText, hueText, satText, valText, tv_label;
    TextView tv_all_photo;
    /**
     * Both must be granted for hasPermissions to pass; otherwise onCreate requests the pair
     * together.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Slider rows of the color-balance panel; each sub-tab case in onClick leaves exactly one of
     * them visible.
     */
    private ConstraintLayout ll_seek_brightness, ll_seek_hue, ll_seek_sat, ll_seek_val;
    /**
     * Shared by the hue, saturation and value bars. Nothing happens while a thumb is dragged; the
     * image is recomputed once on release, because each recompute walks every pixel of
     * bitmapMaster.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // An AsyncTask instance can run only once, so each release builds a fresh Task. The
            // task reads all three bars, so one release applies the current positions of hue,
            // saturation and value together.
            new Task().execute();
        }
    };
    /**
     * Preferences singleton; here it only keeps the counter of how many times this screen was
     * created.
     */
    SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();

    /**
     * Returns false at the first permission not granted and true otherwise. A null context or null
     * array skips the loop and yields true, as does an empty argument list, so a caller cannot
     * tell "nothing to check" from "all granted".
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets up the screen in a fixed order: ad counter, layout, permission request, view lookup,
     * sheets and strips, editor, then image load, which comes last because it needs the editor
     * view built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Counter trace, starting from a stored 0: openings one to five save 1 through 5; the
        // sixth reads 5, calls loadFullscrAd and saves 0, so the call happens on every sixth
        // creation of this screen.
        int count = sharedPrefsHelper.get("ad_count", 0);
        if (count >= 5) {
            adUtil.loadFullscrAd();

            count = 0;
        } else {
            count++;
        }

        sharedPrefsHelper.save("ad_count", count);

        // The layout must be set before any findViewById in initViews.
        setContentView(R.layout.activity_editing);
        // The request is asynchronous: onCreate carries on building the screen whether or not the
        // user has answered yet.
        if (!(hasPermissions(this, PERMISSIONS))) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // initViews assigns the RecyclerViews and the editor view that the rest of onCreate
        // configures, so it must run first.
        initViews();


        mWonderFont = Typeface.createFromAsset(getAssets(), "beyond_wonderland.ttf");

        // The three bottom sheets are created once and reused; each later show call presents the
        // same instance with the listener set here.
        mPropertiesBSFragment = new PropertiesBSFragment();
        mEmojiBSFragment = new EmojiBSFragment();
        mStickerBSFragment = new StickerBSFragment();
        mStickerBSFragment.setStickerListener(this);
        mEmojiBSFragment.setEmojiListener(this);
        mPropertiesBSFragment.setPropertiesChangeListener(this);

        // Each strip gets its own horizontal LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(llmTools);

        LinearLayoutManager llmFilters = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvFilters.setLayoutManager(llmFilters);
        mRvFilters.setAdapter(mFilterViewAdapter);

        LinearLayoutManager llmStickers = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvStickers.setLayoutManager(llmStickers);
        mRvStickers.setAdapter(mStickerViewAdapter);
        // Built after initViews because it needs mPhotoEditorView; pinch scaling is enabled for
        // text as well as other added views.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();
        // Editor events reach the logging callbacks and the text-edit callback below.
        mPhotoEditor.setOnPhotoEditorListener(this);
        // Starts with no added views, the state onBackPressed later checks through isCacheEmpty.
        mPhotoEditor.clearAllViews();

        // The frame adapter receives the editor view itself along with this activity.
        mFrameViewAdapter = new FrameAdapter(mPhotoEditorView, this);
        LinearLayoutManager llmFrame = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvFrames.setLayoutManager(llmFrame);
        mRvFrames.setAdapter(mFrameViewAdapter);


        // With no extras the image comes from MainActivity's static imageUri; with extras it comes
        // from the "path" string. Extras that lack that key give Glide a null path.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Glide.with(activity).load(MainActivity.imageUri).into(mPhotoEditorView.getSource());
        } else {
            String path = extras.getString("path");
            Glide.with(activity).load(path).into(mPhotoEditorView.getSource());
        }


    }

    /**
     * Declared here among the methods; assigned once in onCreate after the editor exists.
     */
    private FrameAdapter mFrameViewAdapter;

    /**
     * Looks up every view the screen uses and routes clicks to onClick; the toolbar buttons are
     * held only in locals because nothing touches them after registration.
     */
    private void initViews() {
        ImageView imgUndo;
        ImageView imgRedo;
        ImageView imgCamera;
        ImageView imgGallery;
        ImageView imgSave;
        ImageView imgClose;

        imgUndo = findViewById(R.id.imgUndo);
        imgUndo.setOnClickListener(this);
        ImageView img_back = findViewById(R.id.img_back);
        // Routing through onBackPressed gives the on-screen arrow the same unwind order as the
        // system Back key.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        mTxtCurrentTool = findViewById(R.id.txtCurrentTool);
        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvFilters = findViewById(R.id.rvFilterView);
        mRootView = findViewById(R.id.rootView);
        mRvStickers = findViewById(R.id.rvStickersView);
        mRvFrames = findViewById(R.id.rvFramesView);
        brightnessView = findViewById(R.id.brightnessView);

        // Rows that hold each color-balance slider; the sub-tab cases in onClick toggle which one
        // is visible.
        ll_seek_brightness = findViewById(R.id.ll_seek_brightness);
        ll_seek_hue = findViewById(R.id.ll_seek_hue);
        ll_seek_sat = findViewById(R.id.ll_seek_sat);
        ll_seek_val = findViewById(R.id.ll_seek_val);
        brightnessBar = findViewById(R.id.brightnessbar);
        hueBar = findViewById(R.id.huebar);
        satBar = findViewById(R.id.satbar);
        valBar = findViewById(R.id.valbar);

        // The three HSV bars share one listener; brightness gets its own below because it acts on
        // every step.
        hueBar.setOnSeekBarChangeListener(seekBarChangeListener);
        satBar.setOnSeekBarChangeListener(seekBarChangeListener);
        valBar.setOnSeekBarChangeListener(seekBarChangeListener);

        imgRedo = findViewById(R.id.imgRedo);
        imgRedo.setOnClickListener(this);

        imgCamera = findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(this);

        imgGallery = findViewById(R.id.imgGallery);
        imgGallery.setOnClickListener(this);

        imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(this);

        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        ll_sticker = findViewById(R.id.ll_sticker);
        ll_frames = findViewById(R.id.ll_frame);
        ll_filters = findViewById(R.id.ll_filter);
        ll_colorbalance = findViewById(R.id.ll_colorbalance);
        ll_text = findViewById(R.id.ll_text);
        ll_emoji = findViewById(R.id.ll_emoji);
        ll_brush = findViewById(R.id.ll_brush);
        ll_eraser = findViewById(R.id.ll_eraser);
        ll_brightness = findViewById(R.id.ll_brightness);
        ll_hue = findViewById(R.id.ll_hue);
        ll_saturation = findViewById(R.id.ll_saturation);
        ll_val = findViewById(R.id.ll_val);

        iv_sticker = findViewById(R.id.iv_sticker);
        iv_frame = findViewById(R.id.iv_frame);
        iv_filter = findViewById(R.id.iv_filter);
        iv_colorbalance = findViewById(R.id.iv_colorbalance);
        iv_text = findViewById(R.id.iv_text);
        iv_emoji = findViewById(R.id.iv_emoji);
        iv_brush= findViewById(R.id.iv_brush);
        iv_eraser = findViewById(R.id.iv_eraser);
        iv_brightness = findViewById(R.id.iv_brightness);
        iv_hue = findViewById(R.id.iv_hue);
        iv_saturation = findViewById(R.id.iv_saturation);
        iv_val = findViewById(R.id.iv_val);
        iv_none_colorbalance = findViewById(R.id.iv_non_colorbalance);
        iv_none_colorbalance.setOnClickListener(this);

        tv_sticker = findViewById(R.id.tv_sticker);
        tv_frame = findViewById(R.id.tv_frames);
        tv_filter = findViewById(R.id.tv_filtere);
        tv_colorbalance = findViewById(R.id.tv_colorbalance);
        tv_text = findViewById(R.id.tv_text);
        tv_label = findViewById(R.id.tv_label);
        tv_emoji = findViewById(R.id.tv_emoji);
        tv_brush = findViewById(R.id.tv_brush);
        tv_eraser = findViewById(R.id.tv_eraser);
        tv_brightness = findViewById(R.id.tv_brightness);
        tv_hue = findViewById(R.id.tv_hue);
        tv_saturation = findViewById(R.id.tv_saturation);
        tv_val = findViewById(R.id.tv_val);

        // Labels beside the sliders: Task writes hueText, satText and valText after each
        // recompute, and brightnessText changes on every brightness step.
        brightnessText = findViewById(R.id.tv_val_brightness);
        hueText = findViewById(R.id.textView3);
        satText = findViewById(R.id.tv_sat_val);
        valText = findViewById(R.id.tv_val_val);

        ll_sticker.setOnClickListener(this);
        ll_frames.setOnClickListener(this);
        ll_filters.setOnClickListener(this);
        ll_colorbalance.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        ll_emoji.setOnClickListener(this);
        ll_brush.setOnClickListener(this);
        ll_eraser.setOnClickListener(this);
        ll_brightness.setOnClickListener(this);
        ll_hue.setOnClickListener(this);
        ll_saturation.setOnClickListener(this);
        ll_val.setOnClickListener(this);
        ll_seek_sat.setOnClickListener(this);
        ll_seek_val.setOnClickListener(this);

        // Set before the listener is attached, so this initial 85 does not fire onProgressChanged,
        // which would touch imageView before the color-balance tab has assigned it. By
        // setBrightness, 85 corresponds to a black overlay of alpha 38.
        brightnessBar.setProgress(85);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers the latest progress so the stop handler can check it without reading the
            // bar.
            int progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
                // The filter is rebuilt from the raw progress on every step, so brightness never
                // compounds; it is a view-level filter on imageView and leaves bitmapMaster's
                // pixels untouched.
                imageView.setColorFilter(setBrightness(progress));
                brightnessText.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Keep the brightness from going below 25
                if (progressValue < 25) {
                    progressValue = 25;
                    // Setting the progress fires onProgressChanged again with 25, which also
                    // refreshes the filter and the text label.
                    brightnessBar.setProgress(progressValue);
                }
            }
        });


        // onClick's save case matches this view's id, R.id.img_save.
        img_save = findViewById(R.id.img_save);
        img_save.setOnClickListener(this);
        shareLayout = findViewById(R.id.share_layout);


    }

    /**
     * Returns a new ARGB_8888 bitmap and does not modify the source. Each offset is added to every
     * pixel's hue, saturation and value. Hue is an angle and wraps round to stay in 0..360; the
     * other two are clamped to 0..1. For example, a pixel at hue 300 with a +180 offset ends at 120.
     */
    private Bitmap updateHSV(Bitmap source, float hueValue, float satValue, float valValue) {

        // Two int arrays of w*h are allocated besides the result: a 1000 by 1000 image needs
        // 1,000,000 ints, about 4 MB, per array.
        int w = source.getWidth();
        int h = source.getHeight();
        int[] mapSrcColor = new int[w * h];
        int[] mapDestColor = new int[w * h];
        float[] newHSV = new float[3];
        // pointer walks both arrays in row-major order, matching the stride w given to getPixels,
        // so it always equals y*w+x.
        int pointer = 0;
        source.getPixels(mapSrcColor, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = mapSrcColor[pointer];
                // Fills newHSV with hue in degrees and saturation and value in 0..1.
                Color.colorToHSV(c, newHSV);

                newHSV[0] += hueValue;

                // A single add or subtract suffices while the offset stays within plus or minus
                // 360: hue 10 with a -90 offset gives -80, then 280.
                if (newHSV[0] < 0.0) newHSV[0] += 360.0f;

                else if (newHSV[0] >= 360.0) newHSV[0] -= 360.0f;

                newHSV[1] += satValue;

                // Clamped rather than wrapped: saturation 0.8 with +0.5 would be 1.3 and is stored
                // as 1.0.
                if (newHSV[1] < 0.0) newHSV[1] = 0;

                else if (newHSV[1] > 1.0) newHSV[1] = 1.0f;

                newHSV[2] += valValue;

                if (newHSV[2] < 0.0) newHSV[2] = 0;

                else if (newHSV[2] > 1.0) newHSV[2] = 1.0f;

                // The one-argument HSVToColor always produces an opaque color, so any transparency
                // in the source pixel is lost in the result.
                mapDestColor[pointer] = Color.HSVToColor(newHSV);
                pointer++;
            }
        }
        // The result is a fresh bitmap; the caller decides where it is shown.
        return Bitmap.createBitmap(mapDestColor, w, h, Bitmap.Config.ARGB_8888);
    }


    /**
     * Source ImageView of the editor, assigned in the color-balance case; the brightness listener
     * and Task both draw on it.
     */
    ImageView imageView;

    /**
     * Called by the editor with an existing text view and its current text and color. The dialog
     * opens pre-filled with them, and onDone rewrites that same view through editText instead of
     * adding a new one.
     */
    @Override
    public void onEditTextChangeListener(final View rootView, String text, int colorCode) {
        TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment.show(this, text, colorCode);
        textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
            @Override
            public void onDone(String inputText, int colorCode) {
                mPhotoEditor.editText(rootView, inputText, colorCode);
                mTxtCurrentTool.setText(R.string.label_text);
            }
        });
    }

    /**
     * These editor callbacks only write debug logs; add, remove and drag events have no further
     * effect on this screen.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
        Log.d(TAG, "onTouchSourceImage() called with: event = [" + event + "]");
    }


    /**
     * Dispatches by view id. Each main-tab case repaints all eight main icons, purple and
     * colorPrimary for the chosen one and black for the rest, then hides panels before showing its
     * own, because the show methods share mIsFilterVisible and the last call decides it. The four
     * sub-tab cases under color balance only swap their own icons and which slider row is visible,
     * leaving the panels alone.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Undo and redo are handed straight to the editor.
            case R.id.imgRedo:
                mPhotoEditor.redo();
                break;

            case R.id.imgUndo:
                mPhotoEditor.undo();
                break;

            case R.id.img_save:
                saveImage();
                break;

            case R.id.ll_frame:
                tv_label.setText("Frames");
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframepurple));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                // showFrames(true) comes after the three hides, so mIsFilterVisible ends true and
                // Back closes the panel first.
                showFilter(false);
                showSticker(false);
                showBrightnessView(false);
                showFrames(true);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);

                break;
            case R.id.ll_sticker:
                tv_label.setText("Sticker");
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetostickerpurple));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                // Same ordering: the sticker panel is shown last, so its true is the value left in
                // mIsFilterVisible.
                showFilter(false);
                showFrames(false);
                showBrightnessView(false);
                showSticker(true);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            case R.id.ll_filter:
                tv_label.setText("Filters");
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicpurple));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                // The filter panel is shown last for the same reason.
                showSticker(false);
                showFrames(false);
                showBrightnessView(false);
                showFilter(true);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            // Text opens a dialog rather than a panel, so every show call passes false and
            // mIsFilterVisible ends false; Back then goes straight to the exit or save-dialog
            // branch.
            case R.id.ll_text:
                tv_label.setText("Text");
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text_purple));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                // Opened without starting text; onDone adds a new text view, unlike
                // onEditTextChangeListener, which edits an existing one.
                TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment.show(this);
                textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode) {
                        mPhotoEditor.addText(inputText, colorCode);
                        mTxtCurrentTool.setText(R.string.label_text);
                    }
                });

                showFilter(false);
                showSticker(false);
                showFrames(false);
                showBrightnessView(false);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            case R.id.ll_emoji:
                // Overwritten below by label_emoji, so the label ends as the emoji string.
                tv_label.setText("Text");
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_purple));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));

                // Picks from the emoji sheet come back through onEmojiClick.
                mEmojiBSFragment.show(getSupportFragmentManager(), mEmojiBSFragment.getTag());
                tv_label.setText(R.string.label_emoji);


                showFilter(false);
                showSticker(false);
                showFrames(false);
                showBrightnessView(false);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            case R.id.ll_brush:
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_purple));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                // Turning on drawing mode and opening the properties sheet go together: color,
                // opacity and size picks then arrive through onColorChanged, onOpacityChanged and
                // onBrushSizeChanged.
                mPhotoEditor.setBrushDrawingMode(true);
                tv_label.setText(R.string.label_brush);
                mPropertiesBSFragment.show(getSupportFragmentManager(), mPropertiesBSFragment.getTag());
                showFilter(false);
                showSticker(false);
                showFrames(false);
                showBrightnessView(false);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            case R.id.ll_eraser:
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolorbalance));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_purple));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                // Switches the editor's drawing to erasing; no sheet is opened for it.
                mPhotoEditor.brushEraser();
                tv_label.setText(R.string.label_eraser);
                showFilter(false);
                showSticker(false);
                showFrames(false);
                showBrightnessView(false);
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            // Sub-tab of color balance: highlights brightness and shows only its slider row.
            // Nothing is recomputed here; the bar acts when moved.
            case R.id.ll_brightness:
                iv_brightness.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightnesspurple));
                tv_brightness.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_hue.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetohue));
                tv_hue.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_saturation.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightness2));
                tv_saturation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_val.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoclarity));
                tv_val.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                ll_seek_brightness.setVisibility(View.VISIBLE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);


                break;
            // Shows the hue row; that bar applies on release through the shared listener.
            case R.id.ll_hue:
                iv_brightness.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightness));
                tv_brightness.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_hue.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetohuepurple));
                tv_hue.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_saturation.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightness2));
                tv_saturation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_val.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoclarity));
                tv_val.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.VISIBLE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            case R.id.ll_saturation:
                iv_brightness.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightness));
                tv_brightness.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_hue.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetohue));
                tv_hue.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_saturation.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightnesspurple2));
                tv_saturation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_val.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoclarity));
                tv_val.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.VISIBLE);
                ll_seek_val.setVisibility(View.GONE);
                break;
            case R.id.ll_val:
                iv_brightness.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightness));
                tv_brightness.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_hue.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetohue));
                tv_hue.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_saturation.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetobrightness2));
                tv_saturation.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_val.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoclaritypurple));
                tv_val.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                ll_seek_brightness.setVisibility(View.GONE);
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.VISIBLE);
                break;
            // Opens the color-balance panel under the label "Brightness" and captures the image
            // the sliders will work on.
            case R.id.ll_colorbalance:
                tv_label.setText("Brightness");
                iv_sticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetosticker));
                tv_sticker.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_frame.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetoframe));
                tv_frame.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_filter.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetomagicblack));
                tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_colorbalance.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.savetocolor));
                tv_colorbalance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                iv_text.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.text));
                tv_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_emoji.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.emoji_black));
                tv_emoji.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_brush.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.brush_black));
                tv_brush.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                iv_eraser.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.rubber_black));
                tv_eraser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
                showFilter(false);
                showSticker(false);
                showFrames(false);
                showBrightnessView(true);
                // The snapshot is taken each time this tab is clicked, from whatever bitmap the
                // source shows then. After Task has put an adjusted bitmap on imageView, reopening
                // the tab makes that result the new master, so later offsets apply on top of it.
                imageView = mPhotoEditorView.getSource();
                // The cast requires the source drawable to be a BitmapDrawable; any other drawable
                // type throws ClassCastException here.
                drawable = (BitmapDrawable) imageView.getDrawable();
                bitmapMaster = drawable.getBitmap();
                // Only three rows are hidden, so the brightness row keeps whatever visibility it
                // had.
                ll_seek_hue.setVisibility(View.GONE);
                ll_seek_sat.setVisibility(View.GONE);
                ll_seek_val.setVisibility(View.GONE);
                break;

            // 256 is the neutral position: Task subtracts 256 from each bar, so all three offsets
            // become 0.
            case R.id.iv_non_colorbalance:
                // Reset hue, saturation and value to neutral
                hueBar.setProgress(256);
                satBar.setProgress(256);
                valBar.setProgress(256);
                // The reset recomputes from bitmapMaster with zero offsets rather than restoring
                // that bitmap object, so the output still goes through the HSV round trip.
                new Task().execute();
                break;

        }
    }

    @SuppressLint("MissingPermission")
    private void saveImage() {
        // When requestPermission returns false nothing is saved here; a later isPermissionGranted
        // with true calls this method again.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoading("Saving...");

            // The output folder CuteCapture sits at the root of external storage and is created on
            // first use.
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CuteCapture";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();

            // Named by the current time in milliseconds, so each save writes a new file.
            File file = new File(dir, System.currentTimeMillis() + ".png");

            // Asks the library to clear the added views after saving and to keep transparent areas
            // transparent in the PNG.
            SaveSettings saveSettings = new SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build();

            mPhotoEditor.saveAsFile(file.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(@NonNull String imagePath) {
                    // On success the saved file replaces the editor's source image, so the screen
                    // shows the flattened result.
                    hideLoading();
                    showSnackbar("Image Saved Successfully");
                    mPhotoEditorView.getSource().setImageURI(Uri.fromFile(new File(imagePath)));

                    // Registers the new file with the media scanner so gallery apps can list it;
                    // no completion callback is needed.
                    MediaScannerConnection.scanFile(activity,
                            new String[]{imagePath}, new String[]{"image/png"}, null);
                    // back is set true so the edits now count as saved for the Back logic, and the
                    // static path is set before startActivity so the share screen can read it when
                    // it starts.
                    back = true;
                    ActivityShareImage.imagepath = imagePath;
                    startActivity(new Intent(activity, ActivityShareImage.class));
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    // On failure the screen stays as it was and back is not changed.
                    hideLoading();
                    showSnackbar("Failed to save Image");
                }
            });

        }
    }

    /**
     * Brush property callbacks from the properties sheet pass each value straight to the editor
     * and keep the tool label on brush.
     */
    @Override
    public void onColorChanged(int colorCode) {
        mPhotoEditor.setBrushColor(colorCode);
        mTxtCurrentTool.setText(R.string.label_brush);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        mPhotoEditor.setOpacity(opacity);
        mTxtCurrentTool.setText(R.string.label_brush);
    }

    @Override
    public void onBrushSizeChanged(int brushSize) {
        mPhotoEditor.setBrushSize(brushSize);
        mTxtCurrentTool.setText(R.string.label_brush);
    }

    /**
     * Adds the picked emoji string as a new view on the image.
     */
    @Override
    public void onEmojiClick(String emojiUnicode) {
        mPhotoEditor.addEmoji(emojiUnicode);
        mTxtCurrentTool.setText(R.string.label_emoji);
    }

    @Override
    public void onStickerClick(int stickerResId) {
        // Decodes the sticker's full resource bitmap on each tap and adds it as a new image view.
        mPhotoEditor.addImage(BitmapFactory.decodeResource(getResources(), stickerResId));
        mTxtCurrentTool.setText(R.string.label_sticker);
    }

    /**
     * Save is retried only on grant; a denial does nothing further.
     */
    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        if (isGranted) {
            saveImage();
        }
    }

    /**
     * Three choices: Save runs saveImage, Cancel closes the dialog and stays, Discard sets back
     * and finishes the screen without saving.
     */
    private void showSaveDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialog.setMessage("Are you want to exit without saving image ?");
        alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveImage();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setNeutralButton("Discard", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                back = true;
                finish();
            }
        });

        alertDialog.create().show();
    }

    /**
     * The selected filter is applied by the editor to the whole image.
     */
    @Override
    public void onFilterSelected(PhotoFilter photoFilter) {
        mPhotoEditor.setFilterEffect(photoFilter);
    }

    void showFilter(boolean isVisible) {
        // mIsFilterVisible is shared by all four show methods and keeps only the value from the
        // last call, so each tab shows its own panel last. That value is what onBackPressed reads.
        mIsFilterVisible = isVisible;
        // Cloning the live layout first keeps every other view's current constraints.
        mConstraintSet.clone(mRootView);

        // Shown: start and end are pinned to the parent's start and end, so the strip spans the
        // width. Hidden: its start is pinned to the parent's end and its end cleared, which puts
        // it just beyond the right edge.
        if (isVisible) {
            mConstraintSet.clear(mRvFilters.getId(), ConstraintSet.START);
            mConstraintSet.connect(mRvFilters.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START);
            mConstraintSet.connect(mRvFilters.getId(), ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            mConstraintSet.connect(mRvFilters.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
            mConstraintSet.clear(mRvFilters.getId(), ConstraintSet.END);
        }

        // 350 ms with an anticipate-overshoot curve at tension 1.0, so the panel pulls back
        // slightly, then overshoots before settling. beginDelayedTransition must be called before
        // applyTo for the constraint change to animate.
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        TransitionManager.beginDelayedTransition(mRootView, changeBounds);

        mConstraintSet.applyTo(mRootView);
    }

    /**
     * Same slide mechanism, applied to the sticker strip.
     */
    void showSticker(boolean isVisible) {
        mIsFilterVisible = isVisible;
        mConstraintSet.clone(mRootView);

        if (isVisible) {
            mConstraintSet.clear(mRvStickers.getId(), ConstraintSet.START);
            mConstraintSet.connect(mRvStickers.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START);
            mConstraintSet.connect(mRvStickers.getId(), ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            mConstraintSet.connect(mRvStickers.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
            mConstraintSet.clear(mRvStickers.getId(), ConstraintSet.END);
        }

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        TransitionManager.beginDelayedTransition(mRootView, changeBounds);

        mConstraintSet.applyTo(mRootView);
    }

    /**
     * Same slide mechanism, applied to the frame strip.
     */
    void showFrames(boolean isVisible) {
        mIsFilterVisible = isVisible;
        mConstraintSet.clone(mRootView);

        if (isVisible) {
            mConstraintSet.clear(mRvFrames.getId(), ConstraintSet.START);
            mConstraintSet.connect(mRvFrames.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START);
            mConstraintSet.connect(mRvFrames.getId(), ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            mConstraintSet.connect(mRvFrames.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
            mConstraintSet.clear(mRvFrames.getId(), ConstraintSet.END);
        }

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        TransitionManager.beginDelayedTransition(mRootView, changeBounds);

        mConstraintSet.applyTo(mRootView);
    }

    /**
     * Same slide mechanism, applied to the color-balance panel.
     */
    void showBrightnessView(boolean isVisible) {
        mIsFilterVisible = isVisible;
        mConstraintSet.clone(mRootView);

        if (isVisible) {
            mConstraintSet.clear(brightnessView.getId(), ConstraintSet.START);
            mConstraintSet.connect(brightnessView.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START);
            mConstraintSet.connect(brightnessView.getId(), ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            mConstraintSet.connect(brightnessView.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
            mConstraintSet.clear(brightnessView.getId(), ConstraintSet.END);
        }

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        TransitionManager.beginDelayedTransition(mRootView, changeBounds);

        mConstraintSet.applyTo(mRootView);
    }

    /**
     * Checks in priority order: an open share layout, then an open panel, then whether the screen
     * can close directly, otherwise the save dialog.
     */
    @Override
    public void onBackPressed() {
        if (shareback) {
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            slideDown.setDuration(250);
            // The animation is attached in the same step as the visibility change, so the layout
            // slides down as it disappears.
            shareLayout.setAnimation(slideDown);
            shareLayout.setVisibility(View.GONE);
            shareback = false;
        } else if (mIsFilterVisible) {
            // Hiding all four panels leaves mIsFilterVisible false after the last call, so the
            // next Back moves on to the exit checks.
            showFilter(false);
            showFrames(false);
            showSticker(false);
            showBrightnessView(false);
            ll_seek_brightness.setVisibility(View.GONE);
            ll_seek_hue.setVisibility(View.GONE);
            ll_seek_sat.setVisibility(View.GONE);
            ll_seek_val.setVisibility(View.GONE);
            // Restores the default title from app_name.
            tv_label.setText(R.string.app_name);

            // Debug output only; it reads the editor's cache state without changing anything.
            System.out.println("--check " + back + "  views: " + mPhotoEditor.isCacheEmpty());

        } else if (mPhotoEditor.isCacheEmpty() && back) {
            System.out.println("--check " + back + "  views: " + mPhotoEditor.isCacheEmpty());
            back = true;
            super.onBackPressed();
            // Applied right after finishing, so this screen slides out upward while the previous
            // one stays put.
            overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
        } else {
            showSaveDialog();
        }
    }

    // At 100 and above the image is lightened with a white overlay, below 100 darkened with black.
    public static PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            // Worked numbers: 150 gives (50*255)/100 = 127, a roughly half-opaque white; 100 gives
            // alpha 0, so no change. SRC_OVER can add white even over transparent pixels.
            int value = (progress - 100) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            // 85 gives (15*255)/100 = 38 after integer truncation. SRC_ATOP keeps the destination
            // alpha, so darkening leaves transparent areas transparent.
            int value = (100 - progress) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Runs the HSV recompute off the UI thread. As an inner class it reads the sliders,
     * bitmapMaster and imageView straight from the activity.
     */
    class Task extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Offsets computed in doInBackground and read again for the labels in onPostExecute, which
         * runs after it on the UI thread.
         */
        float hue, sat, val;

        @Override
        protected void onPreExecute() {
            // The loading indicator appears before the background work starts and is hidden in
            // onPostExecute.
            showLoading("Processing...");
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Each bar is centered at 256: progress 384 gives 128, which becomes a hue offset of
            // 180 degrees and saturation and value offsets of 0.5; progress 0 gives -360 and -1.0.
            int hueValue = hueBar.getProgress() - 256;
            int satValue = satBar.getProgress() - 256;
            int valValue = valBar.getProgress() - 256;
            hue = hueValue * 360f / 256f;
            sat = satValue / 256f;
            val = valValue / 256f;
            // The result is a new bitmap; bitmapMaster itself is not modified.
            return updateHSV(bitmapMaster, hue, sat, val);
        }

        @Override
        protected void onPostExecute(Bitmap newImage) {

            // Runs on the UI thread, where setting the view's bitmap is allowed.
            imageView.setImageBitmap(newImage);

            // The labels show the scaled offsets, for example 180.0, 0.5 and 0.5 with all bars at
            // 384.
            hueText.setText(String.valueOf(hue));
            satText.setText(String.valueOf(sat));
            valText.setText(String.valueOf(val));
            hideLoading();
            super.onPostExecute(newImage);
        }
    }

    /**
     * Builds the share-target list from every activity that accepts an ACTION_SEND of any image
     * type, and shows each one in the ListView with its icon, label and package.
     */
    public void load() {
        listView = findViewById(R.id.lv_app_row);
        final PackageManager pm = this.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_SEND);
        mainIntent.setType("image/*");
        // Flag 0 asks for all matching activities with no extra filtering.
        List<ResolveInfo> pkgAppsList = this.getPackageManager().queryIntentActivities(mainIntent, 0);

        shareApps = new ArrayList<>();
        for (ResolveInfo resolveInfo : pkgAppsList) {
            // Entries without activityInfo are skipped because the package name comes from it.
            if (resolveInfo.activityInfo != null) {
                Drawable icon = resolveInfo.loadIcon(pm);
                // loadLabel returns a CharSequence; the cast expects it to be a String.
                String name = (String) resolveInfo.loadLabel(pm);
                String packageName = resolveInfo.activityInfo.packageName;
                // ResolveInfo.icon is the icon resource declared for the match, 0 when none was
                // set; the Drawable loaded above is the one for display.
                int logoId = resolveInfo.icon;

                shareApp = new ShareApps(icon, name, logoId, packageName);
                shareApps.add(shareApp);

            }
        }

        // Each call replaces any earlier list and adapter with fresh ones.
        this.shareAppsAdapter = new ShareappAdapter(activity, this.shareApps);
        listView.setAdapter(this.shareAppsAdapter);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {

    }
}
