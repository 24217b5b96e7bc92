/*
 * Robolectric tests of the share screen. Each test registers one fake app that answers image SEND
 * intents, points the activity's static imagepath at a file, starts the screen, waits for its list
 * to show that app and taps it. When the file exists, the test expects a SEND intent aimed at that
 * package, carrying a content URI under the app's FileProvider authority, and expects the screen
 * to finish. When the file is missing, nothing is sent, the screen stays open and a toast explains
 * why.
 */
package com.zalmeza.cutecapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareImageTest {

    /**
     * Set inside tapTarget, so the tests can read the started intent and the finishing state after
     * the tap.
     */
    private ActivityShareImage share;

    /**
     * FileProvider keeps a static cache of path strategies, one per authority. Emptying it after
     * each test makes the next test resolve paths against its own application instead of reusing
     * the previous test's.
     */
    @After
    public void clearFileProviderCache() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The order matters here. The target is registered and imagepath is set before the activity is
     * built, because the assertion below expects the list to hold this target once setup finishes.
     */
    private void tapTarget(File image) throws Exception {
        ResolveInfo target = new ResolveInfo();
        target.nonLocalizedLabel = "Messenger";
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.messenger";
        target.activityInfo.name = "com.example.messenger.Send";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.example.messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        // The field is static, so it is set before the activity exists rather than passed in the
        // launch intent.
        ActivityShareImage.imagepath = image.getPath();
        share = Robolectric.buildActivity(ActivityShareImage.class).setup().get();
        RecyclerView apps = share.findViewById(R.id.rv_share_apps);
        // The list can fill in after setup returns, so the main looper is run until row 0 has a
        // bound view holder.
        Idle.until(() -> apps.findViewHolderForAdapterPosition(0) != null);
        // A count of exactly one shows that nothing else in the shadow package manager matched the
        // query.
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parentView).performClick();
    }

    @Test
    public void tappingATargetSendsTheImageToItAndCloses() throws Exception {
        // Robolectric's external storage starts empty. mkdirs and createNewFile make an empty
        // file, which is enough for the existence check.
        File image = new File(Environment.getExternalStorageDirectory(), "CuteCapture/1700000000000.png");
        image.getParentFile().mkdirs();
        image.createNewFile();
        tapTarget(image);
        // getNextStartedActivity returns and consumes the oldest intent that has not been read
        // yet.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("com.example.messenger", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the scheme and authority are compared, because the rest of the URI depends on the
        // provider's path mapping.
        assertEquals("content://com.zalmeza.cutecapture.provider", stream.getScheme() + "://" + stream.getAuthority());
        assertTrue(share.isFinishing());
    }

    @Test
    public void missingFileShowsToastAndSendsNothing() throws Exception {
        // The file is never created, so it does not exist when the row is tapped.
        tapTarget(new File(Environment.getExternalStorageDirectory(), "CuteCapture/gone.png"));
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry the file not exist"));
    }
}
