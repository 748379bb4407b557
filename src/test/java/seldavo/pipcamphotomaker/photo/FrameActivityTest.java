/*
 * Robolectric tests of the frame screen with native graphics, so pixels written and read back are
 * real. Each test puts a white 40 by 30 bitmap into Global. It also points the album folder at a
 * temporary path that does not exist yet, so saving must create it.
 */
package seldavo.pipcamphotomaker.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Global global;
    Bitmap photo;

    @Before
    public void setUp() {
        global = (Global) RuntimeEnvironment.getApplication();
        photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        global.setBitmap(photo);
        MainActivity.appDirectory = new File(tmp.getRoot(), "PhotoFrame");
    }

    FrameActivity open() {
        return Robolectric.buildActivity(FrameActivity.class, new Intent(global, FrameActivity.class))
                .setup().get();
    }

    static void assertColor(int expected, int actual) {
        // Each channel may differ by up to 8, since JPEG at quality 95 does not keep colors exact.
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    @Test
    public void showsThePhotoHandedOverThroughGlobal() {
        ImageView shown = (ImageView) open().findViewById(R.id.frame_photo);
        // Being the same instance shows the activity displays Global's bitmap as handed over.
        assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesTheFramedPhotoIntoTheAlbumAndOpensIt() {
        FrameActivity activity = open();
        activity.findViewById(R.id.frame_save).performClick();

        File[] saved = MainActivity.appDirectory.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap framed = BitmapFactory.decodeFile(saved[0].getPath());
        int border = activity.getResources().getDimensionPixelSize(R.dimen.frame_border);
        assertEquals(40 + 2 * border, framed.getWidth());
        assertEquals(30 + 2 * border, framed.getHeight());
        // Pixel (1, 1) lies in the border when the border is at least 2 pixels wide; (border + 20,
        // border + 15) is the photo's center.
        assertColor(activity.getResources().getColor(R.color.frame_border), framed.getPixel(1, 1));
        assertColor(Color.WHITE, framed.getPixel(border + 20, border + 15));
        assertEquals(ViewAlbum.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Lets a second pass on the main looper before saving again; the check for two files shows
        // the second save got a new time-based name instead of overwriting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open().findViewById(R.id.frame_save).performClick();
        assertEquals(2, MainActivity.appDirectory.listFiles().length);
    }
}
