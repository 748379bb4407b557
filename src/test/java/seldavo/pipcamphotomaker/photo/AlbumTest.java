/*
 * Robolectric tests of the album screen and of LastAct opened from it. Each test starts with a
 * temporary album folder holding two JPEGs and one text file. The JPEG named 1000 is written after
 * 2000, so the listed order can only come from sorting. Helpers tap a grid cell and start LastAct
 * from the captured intent, read the file a share sends, and answer the latest dialog.
 */
package seldavo.pipcamphotomaker.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File first, second;
    ViewAlbum album;

    @Before
    public void setUp() throws Exception {
        MainActivity.appDirectory = tmp.newFolder("PhotoFrame");
        // The 1600 by 1200 photo is the one the wallpaper test opens, to check the resulting size.
        second = TestPhotos.jpeg(new File(MainActivity.appDirectory, "2000.jpg"), 300, 400);
        first = TestPhotos.jpeg(new File(MainActivity.appDirectory, "1000.jpg"), 1600, 1200);
        // A non-image file that the album must leave out.
        new File(MainActivity.appDirectory, "notes.txt").createNewFile();
        album = Robolectric.buildActivity(ViewAlbum.class).setup().get();
    }

    /** Taps the album's thumbnail at position and opens the LastAct that the tap starts. */
    LastAct browse(int position) {
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        // A null view is passed because the tap is identified by its position.
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(LastAct.class.getName(), started.getComponent().getClassName());
        // LastAct gets the captured intent, so it sees the "pos" extra.
        return Robolectric.buildActivity(LastAct.class, started).setup().get();
    }

    File shared(LastAct pager) {
        pager.findViewById(R.id.done_share).performClick();
        // The share starts a chooser whose wrapped intent carries the photo as a file Uri in
        // EXTRA_STREAM.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs whatever the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumListsThePhotosAndOpensTheTappedOne() {
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), ViewAlbum.imagePaths);
        assertEquals(2, grid.getAdapter().getCount());
        // With no convertView a new thumbnail view is built; a drawable shows that the decode
        // produced a bitmap.
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());
        assertEquals(View.GONE, album.findViewById(R.id.album_empty).getVisibility());

        assertEquals(1, browse(1).getIntent().getIntExtra("pos", -1));

        first.delete();
        second.delete();
        // With both photos gone, a new album finds no images and shows its empty view.
        ViewAlbum empty = Robolectric.buildActivity(ViewAlbum.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.album_empty).getVisibility());
    }

    @Test
    public void buttonsActOnThePageShown() {
        LastAct pager = browse(1);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(second, shared(pager));

        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0, false);
        assertEquals(first, shared(pager));
    }

    @Test
    public void wallpaperIsSetFromTheShownPhotoAtScreenSize() {
        LastAct pager = browse(0);
        pager.findViewById(R.id.done_setwallpaper).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(pager))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        // A 1600 by 1200 photo is expected to give an 800 by 600 wallpaper; the screen stays open
        // after either answer.
        assertEquals(800, wallpaper.getWidth());
        assertEquals(600, wallpaper.getHeight());
        assertFalse(pager.isFinishing());

        pager.findViewById(R.id.done_setwallpaper).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(pager.isFinishing());
    }

    @Test
    public void shareSendsTheShownPhotoWithTheAppName() {
        LastAct pager = browse(0);
        pager.findViewById(R.id.done_share).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Photo Frame", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheShownPhotoOnlyOnYes() {
        LastAct pager = browse(1);
        pager.findViewById(R.id.done_delete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive button leaves the file in place; the negative one below is the answer that
        // deletes it.
        assertTrue(second.exists());

        pager.findViewById(R.id.done_delete).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(second.exists());
        // After deleting, both the album and the pager close and a new album is started; building
        // it rescans the folder.
        assertTrue(album.isFinishing());
        assertTrue(pager.isFinishing());
        Intent reopened = shadowOf(pager).getNextStartedActivity();
        assertEquals(ViewAlbum.class.getName(), reopened.getComponent().getClassName());
        Robolectric.buildActivity(ViewAlbum.class, reopened).setup();
        assertEquals(Arrays.asList(first.getPath()), ViewAlbum.imagePaths);
    }

    @Test
    public void decodeSampledBitmapHalvesWhileBothSidesStillCoverTheRequest() throws Exception {
        File photo = TestPhotos.jpeg(tmp.newFile("sample.jpg"), 400, 300);
        // From 400 by 300 with a request of 100 by 70, halving gives 200 by 150 and then 100 by
        // 75. A further halving to 50 wide would fall below 100, so 100 by 75 is expected.
        Bitmap decoded = LastAct.decodeSampledBitmap(photo.getPath(), 100, 70);
        assertEquals(100, decoded.getWidth());
        assertEquals(75, decoded.getHeight());
    }
}
