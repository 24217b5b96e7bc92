/*
 * Backs a ListView of share targets, one row per ShareApps entry with its icon and name. The
 * ArrayAdapter superclass is given no item list, so the count and the row data come only from
 * appModels. Rows are inflated once and then reused through a ViewHolder kept in the view tag, and
 * each bind plays a slide-in animation.
 */
package com.zalmeza.cutecapture.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeza.cutecapture.R;
import com.zalmeza.cutecapture.bean.ShareApps;

import java.util.ArrayList;

public class ShareappAdapter extends ArrayAdapter<ShareApps> {

    public ArrayList<ShareApps> appModels;
    Activity mContext;

    public ShareappAdapter(Activity context, ArrayList<ShareApps> appModels) {
        super(context, R.layout.lv_share_app_item);
        this.mContext = context;
        this.appModels = appModels;
    }

    /**
     * This override is needed because the superclass was built without items and would otherwise
     * report zero rows.
     */
    @Override
    public int getCount() {
        return appModels.size();
    }

    static class ViewHolder {
        public ImageView ivAppIcon;
        public TextView tvAppName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // Only a fresh row is inflated and has its child views looked up; a recycled row brings
        // its holder back from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.lv_share_app_item, null);

            Animation LeftAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
            LeftAnim.setDuration(350);
            rowView.startAnimation(LeftAnim);

            viewHolder = new ViewHolder();

            viewHolder.ivAppIcon = rowView.findViewById(R.id.iv_app_icon);
            viewHolder.tvAppName = rowView.findViewById(R.id.tv_app_name);

            rowView.setTag(viewHolder);
            rowView.setTag(R.id.iv_app_icon, viewHolder.ivAppIcon);
            rowView.setTag(R.id.tv_app_name, viewHolder.tvAppName);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShareApps appModel = appModels.get(position);
        viewHolder.tvAppName.setText(appModel.getAppName());
        viewHolder.ivAppIcon.setImageDrawable(appModel.getAppIcon());

        // This runs on every bind, recycled rows included, so rows slide in again as they scroll
        // back into view.
        Animation LeftAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
        rowView.startAnimation(LeftAnim);

        return rowView;
    }
}
