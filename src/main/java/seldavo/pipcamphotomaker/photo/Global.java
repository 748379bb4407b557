package seldavo.pipcamphotomaker.photo;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * Application object. It carries the photo from MainActivity to FrameActivity.
 */
public class Global extends Application {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
