/*
 * Feeds an AdapterView of sticker thumbnails from a fixed drawable array, one rounded image per
 * entry. Although it is typed as an ArrayAdapter of strings, it holds no string items. getCount
 * and getView read the resource ids in stickerList directly, and Glide loads each position's id
 * into its image. Rows are inflated once and then reused through a ViewHolder stored in the view
 * tag.
 */
package com.zalmeza.cutecapture.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.zalmeza.cutecapture.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class StickerGalleryAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private int[] stickerList = {
            R.drawable.hello,
            R.drawable.happy_birthday_1,
            R.drawable.happy_birthday_2,
            R.drawable.happy_birthday_3,
            R.drawable.happy_monday,
            R.drawable.i_love_dad,
            R.drawable.i_love_you,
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
            R.drawable.hallowen,
            R.drawable.lips,
            R.drawable.morning
    };

    /**
     * The superclass receives no items; the overrides below supply the count and the rows from
     * stickerList instead.
     */
    public StickerGalleryAdapter(Activity activity) {
        super(activity, R.layout.sticker_gellery_item);
        this.activity = activity;
    }

    @Override
    public int getCount() {

        return stickerList.length;
    }

    /**
     * The row id is simply the position in stickerList, which stays stable because the array never
     * changes.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sticker_gellery_item, null);

            holder = new ViewHolder();

            holder.imageview = convertView
                    .findViewById(R.id.iv_gallery_item);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Glide takes the resource id directly and does the decoding and caching itself.
        Glide.with(activity).load(stickerList[position]).into(holder.imageview);
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    class ViewHolder {
        RoundedImageView imageview;
    }
}
