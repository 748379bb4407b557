/*
 * Robolectric tests of the start screen. Setup grants the three permissions and registers
 * PhoneMediaStore under the media store authority, so gallery Uris and media queries reach a local
 * provider. takePhoto runs the camera round trip: it taps the button, checks the capture intent,
 * writes an 800 by 600 JPEG where that intent asked, and optionally sets its EXIF orientation. It
 * then returns the result and reads the bitmap MainActivity left in Global. Other tests cover the
 * gallery pick, permission requests, the album button and the store links.
 */
package seldavo.pipcamphotomaker.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters: the permission test compares the requested array to this one element by
     * element.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MainActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Without this provider, the activity's media queries would find no media store.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String startedClass() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    Bitmap takePhoto(String exifOrientation) throws Exception {
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // 111 is the request code checked for the camera, 222 below for the gallery, and 123 for
        // permissions.
        assertEquals(111, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // The photo is written to temp.jpg at the external storage root and read back from there.
        assertEquals(Uri.fromFile(temp), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        TestPhotos.jpeg(temp, 800, 600);
        if (exifOrientation != null) {
            ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
            // Only the orientation tag changes; the pixels stay 800 by 600.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
            exif.saveAttributes();
        }
        // The result carries no data intent, so the photo must be found by its output path.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(FrameActivity.class.getName(), startedClass());
        assertTrue(activity.isFinishing());
        return ((Global) activity.getApplication()).getBitmap();
    }

    @Test
    public void startScreenFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity started = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertFalse(started.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, started.findViewById(R.id.adViewb).getVisibility());
        assertEquals(View.VISIBLE, started.findViewById(R.id.adView).getVisibility());
        assertNotNull(started.findViewById(R.id.ne8).getAnimation());
        assertEquals("/sdcard/PhotoFrame", MainActivity.appDirectory.getPath());
    }

    @Test
    public void cameraPhotoIsScaledToWidth400AndHandedToFrame() throws Exception {
        Bitmap bitmap = takePhoto(null);
        // 800 by 600 scaled to width 400 keeps the 4:3 ratio, giving a height of 300.
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    @Test
    public void cameraPhotoIsTurnedByExifOrientation() throws Exception {
        Bitmap bitmap = takePhoto(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // A 90 degree turn swaps the sides, so the 400 width becomes the height.
        assertEquals(300, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
    }

    @Test
    public void galleryPhotoIsLoadedAndHandedToFrame() throws Exception {
        activity.findViewById(R.id.galery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(222, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        File photo = TestPhotos.jpeg(tmp.newFile("picked.jpg"), 800, 600);
        // Every query on PhoneMediaStore answers with this path, whatever the Uri's id.
        PhoneMediaStore.pickedPath = photo.getAbsolutePath();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Global global = (Global) activity.getApplication();
        // Polls for up to ten seconds, idling the main looper between short sleeps so a result
        // posted back from a background load can run.
        for (long end = System.nanoTime() + 10_000_000_000L; global.getBitmap() == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Still 800 wide, unlike the camera path, which scales to 400.
        assertEquals(800, global.getBitmap().getWidth());
        assertEquals(photo, activity.selectedFile);
        assertEquals(FrameActivity.class.getName(), startedClass());
    }

    @Test
    public void galleryFileUriResolvesToItsOwnPath() throws Exception {
        File photo = tmp.newFile("picked.jpg");
        assertEquals(photo, UriFileResolver.getFile(activity, Uri.fromFile(photo)));
    }

    @Test
    public void withoutPermissionsEachButtonAsksForAllThreeAndStartsNothing() {
        // Denying just one of the three is enough for each button to ask again for all of them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest previous = null;
        for (int id : new int[]{R.id.camera, R.id.galery, R.id.viewfiles}) {
            activity.findViewById(id).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // A new request object per click shows that each button asked on its own.
            assertNotSame(previous, request);
            assertEquals(123, request.requestCode);
            assertArrayEquals(PERMISSIONS, request.requestedPermissions);
            previous = request;
        }
        // Drains every started intent; only permission request intents may appear, so no camera,
        // gallery or album screen was opened.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }

    @Test
    public void viewFilesCreatesTheAlbumFolderAndOpensTheAlbum() {
        // A folder that does not exist yet, to show that the button creates it.
        MainActivity.appDirectory = new File(tmp.getRoot(), "PhotoFrame");
        activity.findViewById(R.id.viewfiles).performClick();
        assertTrue(MainActivity.appDirectory.isDirectory());
        assertEquals(ViewAlbum.class.getName(), startedClass());
    }

    @Test
    public void rateAndPromosOpenTheirStorePages() {
        activity.findViewById(R.id.rate123).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=seldavo.pipcamphotomaker.photo",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Each promo button maps by index to the app name its market link ends with.
        int[] promos = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5, R.id.ad6, R.id.ad7, R.id.ad8};
        String[] apps = {"one", "two", "three", "four", "five", "six", "seven", "eight"};
        for (int i = 0; i < promos.length; i++) {
            activity.findViewById(promos[i]).performClick();
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.example.app" + apps[i], market.getDataString());
        }
    }
}
