/*
 * The launcher. The person picks a photo from the gallery or takes one with the camera, and the
 * editor opens with it: a picked photo through imageUri with no extras, a taken one as the "path"
 * extra. Below the two buttons it shows the sticker gallery.
 */
package com.zalmeza.cutecapture;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;

import com.zalmeza.cutecapture.adapter.StickerGalleryAdapter;
import com.zalmeza.cutecapture.base.BaseActivity;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int CAMERA_REQUEST = 52;
    private static final int PICK_REQUEST = 53;
    /**
     * The picked photo, read by ActivityEditing when it is opened with no extras.
     */
    public static Uri imageUri;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        GridView gridView = findViewById(R.id.gv_sticker_gallery);
        gridView.setAdapter(new StickerGalleryAdapter(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gallery:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_REQUEST);
                break;
            case R.id.btn_camera:
                // Without the permission, the answer comes back through isPermissionGranted.
                if (requestPermission(Manifest.permission.CAMERA)) {
                    openCamera();
                }
                break;
        }
    }

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        if (isGranted) {
            openCamera();
        }
    }

    private void openCamera() {
        cameraFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_REQUEST) {
            imageUri = data.getData();
            startActivity(new Intent(this, ActivityEditing.class));
        } else if (requestCode == CAMERA_REQUEST) {
            Intent intent = new Intent(this, ActivityEditing.class);
            intent.putExtra("path", cameraFile.getAbsolutePath());
            startActivity(intent);
        }
    }
}
