/*
 * Lists a fixed set of frame drawables in a RecyclerView for the photo editor, where the adapter
 * position is the index into frameList. A tapped frame is laid over the photo as one overlay view
 * inside the PhotoEditorView, aligned to the source image, so it shows on screen and is saved with
 * the photo; the next tap replaces it. Position 0 is a reset entry, like StickerAdapter's: it
 * shows the marker image and removes the frame.
 */
package com.zalmeza.cutecapture.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalmeza.cutecapture.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

    private PhotoEditorView photoEditorView;
    private Activity activity;
    private ImageView frameView;

    private int[] frameList = {
            R.drawable.original,
            R.drawable.frame_red,
            R.drawable.frame_blue,
            R.drawable.frame_green,
            R.drawable.frame_gold
    };

    public FrameAdapter(PhotoEditorView photoEditorView, Activity activity) {
        this.photoEditorView = photoEditorView;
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
        if (position == 0) {
            holder.imgStickerNone.setVisibility(View.VISIBLE);
            Glide.with(activity).load(R.drawable.original).into(holder.imgStickerNone);
        } else
            holder.imgStickerNone.setVisibility(View.GONE);

        Glide.with(activity).load(frameList[position]).into(holder.imgSticker);
    }

    @Override
    public int getItemCount() {
        return frameList.length;
    }

    private void setFrame(int position) {
        if (position == 0) {
            photoEditorView.removeView(frameView);
            frameView = null;
            return;
        }
        if (frameView == null) {
            int sourceId = photoEditorView.getSource().getId();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_LEFT, sourceId);
            params.addRule(RelativeLayout.ALIGN_TOP, sourceId);
            params.addRule(RelativeLayout.ALIGN_RIGHT, sourceId);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, sourceId);
            frameView = new ImageView(activity);
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            photoEditorView.addView(frameView, params);
        }
        frameView.setImageResource(frameList[position]);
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
                    setFrame(getLayoutPosition());
                }
            });
        }
    }
}
