/*
 * Takes the photo left in the Global application object and shows it. On the save tap it draws a
 * solid border around the photo and writes the result as a JPEG, named by the current time, into
 * the album folder. It then opens the album and closes itself. The border is built again from the
 * held bitmap on every save.
 */
package seldavo.pipcamphotomaker.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the photo that MainActivity handed over through Global inside a frame, and saves the
 * framed photo into the album folder.
 */
public class FrameActivity extends Activity {

    /**
     * Set from Global in onCreate before any save can run; framedBitmap reads it on each save.
     */
    Bitmap bitmap;

    /**
     * The photo with the frame's border drawn around it on every side.
     */
    Bitmap framedBitmap() {
        int border = getResources().getDimensionPixelSize(R.dimen.frame_border);
        // Each side grows by the border at both ends: a 40 by 30 photo with a 5 pixel border gives
        // a 50 by 40 canvas.
        Bitmap framed = Bitmap.createBitmap(bitmap.getWidth() + 2 * border,
                bitmap.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // Filling first and then drawing the photo at offset (border, border) leaves the color
        // showing only in the margin.
        canvas.drawColor(getResources().getColor(R.color.frame_border));
        canvas.drawBitmap(bitmap, border, border, null);
        return framed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        bitmap = ((Global) getApplication()).getBitmap();
        ((ImageView) findViewById(R.id.frame_photo)).setImageBitmap(bitmap);

        findViewById(R.id.frame_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!MainActivity.appDirectory.isDirectory()) {
                    MainActivity.appDirectory.mkdir();
                }
                // Two saves in the same millisecond would share a name, and the second would
                // replace the first.
                File file = new File(MainActivity.appDirectory, System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        framedBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    // On a write error the album is not opened and this screen stays.
                    return;
                }
                Toast.makeText(getApplicationContext(), "Photo saved", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(FrameActivity.this, ViewAlbum.class));
                // Finishing means back navigation from the album does not return here.
                finish();
            }
        });
    }
}
