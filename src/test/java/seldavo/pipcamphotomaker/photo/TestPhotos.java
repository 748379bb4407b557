/*
 * Writes an all-black JPEG of the given size through desktop ImageIO, so tests get real decodable
 * files, and returns the same file.
 */
package seldavo.pipcamphotomaker.photo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Writes real JPEG files for the tests. */
final class TestPhotos {

    static File jpeg(File file, int width, int height) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
