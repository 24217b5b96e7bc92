/*
 * Bottom sheet for the brush: the shared colour choices, an opacity bar (0 to 100) and a size bar.
 * Each pick or drag goes straight to the Properties listener.
 */
package com.zalmeza.cutecapture.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zalmeza.cutecapture.R;

/**
 * One listener serves both seek bars, told apart by view id in onProgressChanged.
 */
public class PropertiesBSFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until setPropertiesChangeListener; colour taps and bar moves are dropped while it is
     * null.
     */
    private Properties mProperties;

    public interface Properties {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }

    /**
     * Adds one swatch per colour of R.array.photo_editor_colors to the row. Each swatch carries its
     * colour as its tag, for the listener to read.
     */
    static void addColorChoices(LinearLayout row, View.OnClickListener listener) {
        // The swatch side is 24 density-independent pixels turned into pixels, for example 48 at a
        // density of 2.0; the cast truncates any fraction.
        int size = (int) (24 * row.getResources().getDisplayMetrics().density);
        for (int color : row.getResources().getIntArray(R.array.photo_editor_colors)) {
            View swatch = new View(row.getContext());
            swatch.setBackgroundColor(color);
            // The colour is stored as a boxed Integer tag, which the click handlers unbox with an
            // (int) cast.
            swatch.setTag(color);
            swatch.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels and do not scale with density, unlike the swatch size.
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);
        // The view found under rvColors must be a LinearLayout, because addColorChoices takes one.
        addColorChoices(view.findViewById(R.id.rvColors), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProperties != null) {
                    // Each swatch hands back the colour stored in its tag.
                    mProperties.onColorChanged((int) v.getTag());
                }
            }
        });
        return view;
    }

    public void setPropertiesChangeListener(Properties properties) {
        mProperties = properties;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (mProperties == null) {
            return;
        }
        // The raw progress goes to the listener unchanged: the opacity bar's 0 to 100 and the size
        // bar's value as is.
        if (seekBar.getId() == R.id.sbOpacity) {
            mProperties.onOpacityChanged(i);
        } else if (seekBar.getId() == R.id.sbSize) {
            mProperties.onBrushSizeChanged(i);
        }
    }

    /**
     * Only progress changes matter here, so both tracking callbacks are left empty.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
