/*
 * Collects the image files in the album folder, sorts them by path and shows them as thumbnails in
 * a grid. A tap opens LastAct with the tapped position. The list is a static field replaced on
 * every onCreate, so the position passed as "pos" indexes the same list LastAct reads.
 */
package seldavo.pipcamphotomaker.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The album: a grid of the photos saved in MainActivity.appDirectory. A tap opens LastAct on that
 * photo.
 */
public class ViewAlbum extends Activity {

    /**
     * Absolute paths of the album's images, sorted by name. LastAct pages through this list.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Holds the album screen most recently created.
     */
    public static ViewAlbum instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);
        instance = this;

        imagePaths = new ArrayList<String>();
        // A fresh list is built each time; listFiles gives null when the folder is missing, which
        // leaves the list empty and shows the empty view.
        File[] files = MainActivity.appDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // The check runs on the lowercased name, so "IMG.JPG" counts; folders and other
                // files such as notes.txt are skipped.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
        // Plain string order of full paths: "1000.jpg" comes before "2000.jpg", but "900.jpg"
        // sorts after both.
        Collections.sort(imagePaths);

        final int thumbSize = getResources().getDimensionPixelSize(R.dimen.thumbnail);
        GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setEmptyView(findViewById(R.id.album_empty));
        // Resource id 0 is never inflated, because getView builds its own views.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, imagePaths) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(ViewAlbum.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(thumbSize, thumbSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Recycled views are reused, but the thumbnail is always decoded again at
                // thumbnail size.
                imageView.setImageBitmap(LastAct.decodeSampledBitmap(getItem(position), thumbSize, thumbSize));
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewAlbum.this, LastAct.class);
                // The grid position equals the index in imagePaths, because the adapter is backed
                // by that list.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }
}
