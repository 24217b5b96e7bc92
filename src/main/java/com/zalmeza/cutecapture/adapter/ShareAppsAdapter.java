/*
 * Shows installed share targets as a list and, when one is tapped, sends the current image
 * straight to that app. Each row binds a ShareApps entry's name and icon. The tap handler reads
 * the image path from ActivityShareImage.imagepath at tap time and passes it, with the entry's
 * package name, to sendMsg. sendMsg wraps the file in a FileProvider content URI, launches the
 * chosen app and finishes the hosting activity.
 */
package com.zalmeza.cutecapture.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmeza.cutecapture.ActivityShareImage;
import com.zalmeza.cutecapture.R;
import com.zalmeza.cutecapture.bean.ShareApps;

import java.io.File;
import java.util.ArrayList;

public class ShareAppsAdapter extends RecyclerView.Adapter<ShareAppsAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes made through this list show only after the adapter
     * is told to refresh.
     */
    public ArrayList<ShareApps> appModels;

    Activity mContext;

    public ShareAppsAdapter(Activity context, ArrayList<ShareApps> appModels) {
        this.mContext = context;
        this.appModels = appModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.rv_apps_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ShareApps appModel = appModels.get(position);
        holder.tvAppName.setText(appModel.getAppName());
        holder.ivAppIcon.setImageDrawable(appModel.getAppIcon());

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read when the row is tapped, so it reflects the image current at
                // that moment rather than when the row was bound.
                sendMsg(appModel.getPkgName(), ActivityShareImage.imagepath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAppName;
        public ImageView ivAppIcon;
        public LinearLayout parentView;

        public MyViewHolder(View view) {
            super(view);
            tvAppName = view.findViewById(R.id.tvAppName);
            ivAppIcon = view.findViewById(R.id.tvAppIcon);
            parentView = view.findViewById(R.id.parentView);

        }
    }

    /**
     * When the file is gone this only shows a toast and sends nothing. Otherwise it sends the file
     * and then closes mContext, so the user does not come back to this screen.
     */
    public void sendMsg(String pkgName, String fileName) {
        File file = new File(fileName);
        Intent sendIntent;
        if (file.exists()) {
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            // The authority is the app package plus ".provider" and must match a declared
            // FileProvider. getUriForFile throws IllegalArgumentException if the file lies outside
            // that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(
                    mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider",
                    file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            System.out.println("--file path " + fileName);
            // Setting the package targets exactly the tapped app, so no chooser appears.
            sendIntent.setPackage(pkgName);
            // Without the read grant the receiving app could not open the content URI; setFlags
            // also replaces any flags set earlier.
            sendIntent.setFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(sendIntent);
            mContext.finish();
        } else {
            Toast.makeText(mContext, "Sorry the file not exist on your device. Either you changed or renamed the file",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
