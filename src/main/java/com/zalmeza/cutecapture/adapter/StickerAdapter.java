/*
 * Lists a fixed set of sticker drawables in a RecyclerView for the photo editor, where the adapter
 * position is the index into stickerList. Position 0 is a reset entry: it shows an extra marker
 * image and, when tapped, clears every view on ActivityEditing.mPhotoEditor. A tap on any other
 * position hands that drawable's resource id to the StickerListener.
 */
package com.zalmeza.cutecapture.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmeza.cutecapture.ActivityEditing;
import com.zalmeza.cutecapture.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private StickerListener mStickerListener;
    private Activity activity;

    /**
     * Order matters here: index 0 must stay the reset entry, because both binding and clicks treat
     * position 0 specially.
     */
    private int[] stickerList = {
            R.drawable.original,
            R.drawable.hallowen,
            R.drawable.happy_birthday_1,
            R.drawable.happy_birthday_2,
            R.drawable.happy_birthday_3,
            R.drawable.happy_monday,
            R.drawable.hello,
            R.drawable.round_flower,
            R.drawable.sun,
            R.drawable.sunday,
            R.drawable.wow,
            R.drawable.aa,
            R.drawable.bb,
            R.drawable.beautiful,
            R.drawable.bonfire,
            R.drawable.cake,
            R.drawable.candle,
            R.drawable.flower_crown,
            R.drawable.flowers_frame,
            R.drawable.good_evening,
            R.drawable.good_morning,
            R.drawable.good_night,
            R.drawable.i_love_dad,
            R.drawable.i_love_you,
            R.drawable.lips,
            R.drawable.morning
    };

    /**
     * A null listener is allowed; taps on positions other than 0 are then ignored.
     */
    public StickerAdapter(StickerListener stickerListener, Activity activity) {
        this.mStickerListener = stickerListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_new, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // For other positions the marker must be hidden again. Holders are recycled, so one could
        // still show the marker from an earlier bind at position 0.
        if (position == 0) {
            holder.imgStickerNone.setVisibility(View.VISIBLE);
            Glide.with(activity).load(R.drawable.original).into(holder.imgStickerNone);

        } else
            holder.imgStickerNone.setVisibility(View.GONE);

        Glide.with(activity).load(stickerList[position]).into(holder.imgSticker);
    }

    @Override
    public int getItemCount() {
        return stickerList.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSticker, imgStickerNone;

        ViewHolder(View itemView) {
            super(itemView);

            imgSticker = itemView.findViewById(R.id.imgSticker);
            imgStickerNone = itemView.findViewById(R.id.imgStickerNone);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, so it follows the row's current place
                    // even after the row has been rebound.
                    if (getLayoutPosition() == 0) {
                        ActivityEditing.mPhotoEditor.clearAllViews();
                    } else if (mStickerListener != null) {
                        // OutOfMemoryError is caught along with other exceptions, so a sticker
                        // that fails in the listener is only logged and the editor keeps running.
                        try {
                            mStickerListener.onStickerClick(stickerList[getLayoutPosition()]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
