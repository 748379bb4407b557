/*
 * Builds one ImageView per pager page by decoding the image at that position's path, sampled to
 * the display size. It removes the view when the pager drops the page.
 */
package seldavo.pipcamphotomaker.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One full-screen ImageView page for each image path.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> imagePaths;

    public PhotoPagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // The page count follows the list passed in, which is held by reference.
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Sampled to the display's pixel size rather than the file's; a page is decoded again each
        // time the pager recreates it.
        imageView.setImageBitmap(LastAct.decodeSampledBitmap(imagePaths.get(position),
                dm.widthPixels, dm.heightPixels));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
