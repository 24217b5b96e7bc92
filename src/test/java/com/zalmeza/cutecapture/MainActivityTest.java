/*
 * Robolectric tests of the main screen's two ways into the editor. With the gallery, a cancelled
 * pick starts nothing, while a successful pick opens the editor with no extras and leaves the
 * chosen URI in the static MainActivity.imageUri. With the camera and the permission granted, the
 * capture intent writes to a FileProvider URI, and an OK result opens the editor with a "path"
 * extra that names the same file inside the app's external files directory. With the permission
 * denied, nothing opens.
 */
package com.zalmeza.cutecapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance of the test class for each test method, so each test gets its
     * own fully set-up activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(main);

    @After
    public void clearFileProviderCache() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void galleryPickOpensEditorWithImageUriAndCancelOpensNothing() {
        // This also pins the size of the sticker grid, so changing the sticker set means changing
        // this number.
        assertEquals(25, ((GridView) main.findViewById(R.id.gv_sticker_gallery)).getAdapter().getCount());
        main.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Every started intent has been consumed, so null here proves the cancel started nothing
        // new.
        assertNull(shadow.getNextStartedActivity());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The same pick intent is reused, because receiveResult delivers the result for an intent
        // that was started earlier.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ActivityEditing.class.getName(), editor.getComponent().getClassName());
        // No extras means the URI reaches the editor only through the static field checked next.
        assertNull(editor.getExtras());
        assertEquals(uri, MainActivity.imageUri);
    }

    @Test
    public void cameraWithPermissionCapturesIntoAFileAndOpensEditorWithItsPath() {
        // The permission is granted before the click, so the camera intent starts at once instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zalmeza.cutecapture.provider", output.getAuthority());
        // The data is null, as it is when the camera writes to EXTRA_OUTPUT, so the activity must
        // rely on the file path it kept itself.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        String path = shadow.getNextStartedActivity().getStringExtra("path");
        assertTrue(path.startsWith(main.getExternalFilesDir(null).getPath()));
        // The URI's last segment and the path end the same way, which ties both to the same file.
        assertTrue(path.endsWith(output.getLastPathSegment()));
    }

    @Test
    public void cameraDeniedOpensNothing() {
        main.findViewById(R.id.btn_camera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // This drains any intent started by the click, so the null check below only sees what the
        // denial causes.
        shadow.getNextStartedActivity();
        // Robolectric records the permission request but never answers it, so the denial is
        // delivered by calling the callback directly.
        main.onRequestPermissionsResult(52, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
    }
}
