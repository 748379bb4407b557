/*
 * Shows saved photos in a swipeable pager, starting at the index passed in the intent, and lets
 * the user set the visible photo as wallpaper, share it or delete it. The pager and all three
 * buttons read the same static ViewAlbum.imagePaths list. The page listener keeps currentPage up
 * to date, and each button uses it to pick the path. decodeSampledBitmap loads a file at reduced
 * resolution and is also used by MainActivity. Interstitial ads are requested after back,
 * wallpaper and delete actions, and are shown as soon as they load while adOnLoadEnabled is true.
 */
package seldavo.pipcamphotomaker.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class LastAct extends Activity {

    /**
     * currentPosition starts as the index from the intent and is rewritten by the swipe logic.
     * currentPage is the position from the last onPageScrolled call, and it is the index every
     * button reads.
     */
    private int currentPosition = 0, currentPage = 0;
    ViewPager pager;
    Button setWallpaperButton, shareButton, deleteButton;
    Bundle extras;
    WallpaperManager wallpaperManager;
    String imagePath;
    /**
     * Display size in pixels, filled in onCreate. It is used as the wallpaper decode target and as
     * the suggested wallpaper dimensions.
     */
    int screenWidth, screenHeight;

    AdRequest adRequest;
    private InterstitialAd interstitialAd;


    /**
     * Decodes the file in two passes. The first reads only the dimensions; the second decodes with
     * the largest power-of-two sample size that keeps both sides at or above the request. Returns
     * null when the file can't be opened or decoded, because IOException is swallowed. Example: a
     * 4000x3000 image with request 1080x1920 keeps inSampleSize 1, since 3000/2 = 1500 is below
     * 1920.
     */
    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(pathName);
            // With inJustDecodeBounds set, this call returns null and only fills outWidth and
            // outHeight.
            bitmap = BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            // Calculate inSampleSize
            int inSampleSize = 1;
            // Doubles while halving once more would still keep both sides at or above the request.
            // For example, 4000x3000 with a 400x1 request goes to 2, 4, then 8, and stops because
            // 4000/8/2 = 250 is below 400, so the decode is 500x375.
            while (options.outWidth / inSampleSize / 2 >= reqWidth && options.outHeight / inSampleSize / 2 >= reqHeight) {
                inSampleSize *= 2;
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            // A second stream is opened because the bounds pass consumed and closed the first one.
            FileInputStream stream = new FileInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Read when an interstitial finishes loading; while true, the ad is shown at once.
     */
    volatile boolean adOnLoadEnabled = true;

    /**
     * Each call builds a new InterstitialAd and replaces the field, so the listener's retry
     * reloads whatever instance the field holds at that moment.
     */
    private void loadInterstitialAd() {
        // Create an InterstitialAd object
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));

        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Retries at once with the same request, so the load repeats until it succeeds.
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                if (adOnLoadEnabled)
                    interstitialAd.show();

            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * True only if there is an active network that reports both available and connected. Each
     * condition queries the active network again.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the ad request is still made afterwards.
        super.onBackPressed();
        loadInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.done);

        // The native ad view is made visible and loaded only with a connection; otherwise it keeps
        // its layout visibility.
        if (isNetworkAvailable()) {
            NativeExpressAdView adView3 = (NativeExpressAdView) findViewById(R.id.adView3);
            adView3.setVisibility(View.VISIBLE);
            adView3.loadAd(new AdRequest.Builder().build());
        }



        // The launching intent must carry extras, since getInt is called on them directly. A
        // missing "pos" gives 0, the first photo.
        extras = getIntent().getExtras();
        currentPosition = extras.getInt("pos");
        pager = (ViewPager) findViewById(R.id.pager);
        // Positions in this pager are indexes into the shared ViewAlbum.imagePaths list, the same
        // list the buttons read.
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(LastAct.this,
                ViewAlbum.imagePaths);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;


        setWallpaperButton = (Button) findViewById(R.id.done_setwallpaper);
        shareButton = (Button) findViewById(R.id.done_share);
        deleteButton = (Button) findViewById(R.id.done_delete);

        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                // Returning false lets the pager handle the touch as usual.
                return false;
            }
        });


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // idle and pendingSwitch are driven by onPageScrollStateChanged. positions collects
            // the pixel offsets reported during scrolling.
            private boolean idle = true, pendingSwitch = false;
            ArrayList<Integer> positions = new ArrayList<Integer>();

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

                positions.add(positionOffsetPixels); // save all the values
                currentPage = position;

                try {
                    if (pendingSwitch) {
                        // Compares the third recorded offset with the latest one to tell the swipe
                        // direction. With fewer than three samples, get(2) throws and the empty
                        // catch swallows it, so pendingSwitch stays set for the next scroll
                        // callback.
                        if (positions.get(2) < positions.get(
                                positions.size() - 1)) { // check if user swiped left or right
                            currentPosition = pager.getCurrentItem();
                            pager.setCurrentItem(currentPosition++);
                        } else if (positions.get(2) > positions.get(
                                positions.size() - 1)) {
                            currentPosition = pager.getCurrentItem();
                            pager.setCurrentItem(currentPosition--);
                        }
                        pendingSwitch = false;
                        // The offset history is cleared only after a switch is handled, so until
                        // then it keeps growing across gestures.
                        positions = new ArrayList<Integer>();
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // pendingSwitch is raised only on a call with SCROLL_STATE_SETTLING that follows a
                // call with any other state. Every other call just clears idle.
                if (!idle && state == ViewPager.SCROLL_STATE_SETTLING) {
                    // pending switch is set to true as the finger is lift from
                    // the screen and the viewpager is about to complete its automatic scrolling to the left or to the right
                    idle = true;
                    pendingSwitch = true;
                } else {
                    idle = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        wallpaperManager = WallpaperManager.getInstance(LastAct.this);

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(LastAct.this);
                // Asks for confirmation before the current wallpaper is replaced.
                builder.setMessage("Are you sure,You set this image as wallpaper?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNetworkAvailable()) {
                            loadInterstitialAd();
                        }
                        try {
                            // Uses currentPage, so the image is the one the pager last reported
                            // while scrolling.
                            imagePath = ViewAlbum.imagePaths.get(currentPage);

                            // Decoding at screen size keeps the bitmap near display resolution. A
                            // null result is turned into FileNotFoundException, which is an
                            // IOException, so it reaches the same error toast.
                            Bitmap bitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);
                            if (bitmap == null) throw new FileNotFoundException(imagePath);
                            wallpaperManager.setBitmap(bitmap);
                            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current photo as a file Uri, along with the app name as subject and a
                // promotional text. The chooser lets the user pick the target app.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpg");
                String appName = getResources().getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);

                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey!\nTry this awesome app '" + appName
                                + "' at\n"
                                + "https://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName()
                                + "\nThis photo Frame "
                                + "has been shared with you..\n");

                imagePath = ViewAlbum.imagePaths.get(currentPage);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(intent, "Share Via"));

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In this dialog the positive button is labelled "NO" and the negative one "YES",
                // so deletion runs from the negative listener.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LastAct.this);

                // Setting Dialog Title
                alertDialog.setTitle("Confirm Exit...");

                // Setting Dialog Message
                alertDialog.setMessage("Are you sure, you want to delete?");

                // Setting the "NO" button
                alertDialog.setPositiveButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Setting the "YES" button
                alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNetworkAvailable()) {
                            loadInterstitialAd();
                        }
                        // Deletes the file at currentPage and finishes the existing ViewAlbum
                        // through its static instance. It then starts a new ViewAlbum so the album
                        // list is built again, and finally closes this screen.
                        imagePath = ViewAlbum.imagePaths.get(currentPage);
                        File file = new File(imagePath);
                        file.delete();
                        dialog.dismiss();
                        ViewAlbum.instance.finish();
                        Intent i = new Intent(LastAct.this, ViewAlbum.class);
                        startActivity(i);
                        LastAct.this.finish();
                    }
                });
                // Showing Alert Message
                alertDialog.setCancelable(false);
                // Because setCancelable(false) is set above, back and outside taps don't dismiss
                // the dialog; one of the two buttons must be chosen.
                alertDialog.show();

            }
        });

    }
}
