/*
 * Robolectric tests of the hockey activity, each launched through the package's own launch intent.
 * Several tests read or change the static corduroy.workModItem, and the activity reads it on
 * launch. The install tests follow a fixed order of steps: tap download, let the main looper run
 * 2000 ms, then tap again to install. They then check the copied file in internal storage, the
 * VIEW intent that is started, the permission request and the store fallback.
 */
package stor.mbre.akermod24;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class hockeyTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps its resolved path roots in a static map that outlives one test; emptying
     * it makes the next content URI resolve against the current application's files directory.
     */
    @Before
    public void forgetOtherTestsFilesDir() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Using the launch intent gives the activity the same intent a launcher would; setup() carries
     * it through create, start and resume.
     */
    hockey launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(hockey.class, intent).setup().get();
    }

    @Test
    public void start() {
        hockey activity = launch();
        System.out.println("Screen: " + activity.titleView.getText() + " | " + activity.descriptionView.getText() + " | " + activity.downloadButton.getText());
        assertEquals("Hockey", activity.titleView.getText().toString());
        assertEquals(corduroy.workModItem.description, activity.descriptionView.getText().toString());
        assertNotNull(activity.imageView.getDrawable());
    }

    @Test
    public void missingPreviewLeavesControlsInert() {
        // Changed before launch so the activity reads this image name. The asserts then expect no
        // working controls: the download label stays unchanged, back does not finish, and the like
        // box has no click listener.
        corduroy.workModItem.image = "missing.png";
        hockey activity = launch();
        activity.downloadButton.performClick();
        assertEquals("Download", activity.downloadButton.getText().toString());
        activity.backView.performClick();
        assertFalse(activity.likeCheckBox.hasOnClickListeners() || activity.isFinishing());
    }

    @Test
    public void download() {
        Button button = launch().downloadButton;
        button.performClick();
        assertEquals(app.getString(R.string.downloadingbtn), button.getText().toString());
        assertFalse(button.isClickable());
        // Idling 1999 ms and then 1 ms pins the delay at exactly 2000 ms: the button is still
        // disabled at 1999 ms and switches to the install label, clickable again, at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(app.getString(R.string.install_btntxt), button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void like() {
        // The first instance's click sets the shared flag; a second, fresh launch must show the
        // box checked from that flag.
        launch().likeCheckBox.performClick();
        assertTrue(corduroy.workModItem.likeCheckMdBln);
        assertTrue(launch().likeCheckBox.isChecked());
    }

    @Test
    public void back() {
        hockey activity = launch();
        activity.backView.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The second tap comes after the 2000 ms delay, so it acts on the install label, not the
     * download one.
     */
    hockey installTapped() {
        hockey activity = launch();
        activity.downloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.downloadButton.performClick();
        return activity;
    }

    File copied() {
        return new File(app.getFilesDir(), "hockey.mcaddon");
    }

    @Test
    public void install() throws Exception {
        // Pre-writing 4096 bytes makes the check below prove that install replaces an existing
        // file with the asset's exact bytes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Files.write(copied().toPath(), new byte[4096]);
        hockey activity = installTapped();
        try (InputStream asset = app.getAssets().open("child/hockey.mcaddon")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied().toPath()));
        }
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Authority, then the provider's "files" root, then the item's file name.
        assertEquals("content://stor.mbre.akermod24.fileProvider/files/hockey.mcaddon", started.getData().toString());
        assertEquals("com.mojang.minecraftpe", started.getType());
        // Exact equality, so any extra flag would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, started.getFlags());
    }

    @Test
    public void installAsksPermissionAndCopiesAfterAnyAnswer() {
        hockey activity = installTapped();
        // Without a granted permission, the install tap asks for it with request code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards anything started so far, so the null check below sees only what the permission
        // result starts.
        shadowOf(activity).getNextStartedActivity();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // An empty result array, as when the request is cancelled, copies nothing and starts
        // nothing. A denied result (-1) still copies and starts the viewer.
        activity.onRequestPermissionsResult(10, permissions, new int[0]);
        assertFalse(copied().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(10, permissions, new int[]{-1});
        assertTrue(copied().exists());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installOpensStoreWhenNoAppTakesTheFile() {
        String store = "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "store";
        // Only the store URL resolves. With checkActivities(true), starting an intent that no
        // activity matches throws, so the file's VIEW intent fails and the store page opens
        // instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), info);
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hockey activity = installTapped();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
