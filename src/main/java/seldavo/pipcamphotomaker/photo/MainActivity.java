/*
 * Home screen that gets a photo from the camera or the gallery, scales it to about 400 pixels
 * wide, stores it in the Global application object and hands off to FrameActivity. On Android 6.0
 * and newer, the camera, gallery and album buttons first require read, write and camera
 * permissions. The camera and gallery buttons then start the matching app for a result with
 * request code 111 or 222. onActivityResult reads the image back; on the camera path it finds
 * temp.jpg on external storage and applies the EXIF rotation. Other buttons open the saved album,
 * the app's store page and eight store links, and banner and native ads load when a network is
 * present.
 */
package seldavo.pipcamphotomaker.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends ActionBarActivity implements OnClickListener {

    /**
     * Static, and set in onCreate from a string resource. The album button creates the directory
     * if it is missing.
     */
    public static File appDirectory;
    ImageView viewFilesButton, rateButton;
    /**
     * Holds the scaled camera image. Only the camera path assigns it, and onDestroy recycles it.
     */
    Bitmap bitmap;
    /**
     * The application object, cast in onCreate; its bitmap is how the chosen image reaches
     * FrameActivity.
     */
    Global global;
    /**
     * The file being decoded: temp.jpg for the camera, or the file from UriFileResolver for the
     * gallery.
     */
    File selectedFile;


    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    volatile boolean adOnLoadEnabled = true;

    /**
     * Same interstitial flow as in LastAct. A new ad object replaces the field, it is shown as
     * soon as it loads while adOnLoadEnabled is true, and a failed load is retried at once with
     * the same request.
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
     * Opens a market URI. NO_HISTORY keeps the opened screen out of the back stack, and
     * NEW_DOCUMENT with MULTIPLE_TASK launches it in a separate task each time.
     */
    public void openMarketLink(String urlString) {
        Uri uri = Uri.parse(urlString);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(goToMarket);

    }

    /**
     * True only with an active network that is both available and connected; each check queries
     * the active network again.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
        if (resultCode == RESULT_OK) {
            // Final so that the asynchronous Glide callback can start it too.
            final Intent intent = new Intent(MainActivity.this, FrameActivity.class);
            // 111 is the request code used by the camera button.
            if (requestCode == 111) {
                // Starts as the external storage root and is replaced by temp.jpg, the file the
                // camera app was told to write.
                selectedFile = new File(Environment.getExternalStorageDirectory()
                        .toString());
                try {
                    // If temp.jpg is absent, selectedFile stays the root directory. Decoding then
                    // yields null, the exception that follows shows an error message, and
                    // FrameActivity never starts.
                    for (File temp : selectedFile.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            selectedFile = temp;
                            break;
                        }
                    }

                    try {
                        int rotate = 0;
                        try {
                            // Orientation is read from the file's EXIF tag. Values other than the
                            // three rotations, or a failure to read the tag, leave rotate at 0.
                            ExifInterface exif = new ExifInterface(
                                    selectedFile.getAbsolutePath());
                            int orientation = exif
                                    .getAttributeInt(
                                            ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);

                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotate = 270;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotate = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotate = 90;
                                    break;
                            }

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        // Decoded at no less than 400 wide, not at full size, so a large photo
                        // doesn't run out of memory.
                        bitmap = LastAct.decodeSampledBitmap(selectedFile
                                .getAbsolutePath(), 400, 1);
                        // Scales to exactly 400 wide while keeping the aspect ratio. A 500x375
                        // sampled image gives a factor of 0.8 and a height of 300, ending at
                        // 400x300.
                        double scalingFactor = 400.0 / bitmap.getWidth();
                        int newHeight = (int) (scalingFactor * bitmap.getHeight());
                        bitmap = Bitmap.createScaledBitmap(bitmap, 400, newHeight, true);

                        // Rotate by the EXIF orientation
                        Matrix mtx = new Matrix();
                        mtx.postRotate(rotate);
                        // A 90 or 270 degree turn swaps the sides, so 400x300 becomes 300x400.
                        // With rotate at 0 the matrix is the identity.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), mtx, true);

                        // FrameActivity reads the image from Global. Finishing here removes this
                        // screen from the back stack.
                        global.setBitmap(rotatedBitmap);
                        startActivity(intent);
                        finish();

                    } catch (Exception e) {
                        // Any failure in decoding, scaling or starting ends here with a toast,
                        // including a null bitmap from a missing file.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // If listFiles returns null, the loop throws and this outer catch only logs
                    // it, so the user sees no message.
                    e.printStackTrace();
                }

            } else if (requestCode == 222) {
                // 222 is the gallery picker; data carries the Uri of the chosen image.
                Uri selectedGalleryImage = data.getData();
                try {

                    // Resolves the content Uri to a File. If that throws, the catch below only
                    // logs it and FrameActivity isn't started.
                    selectedFile = UriFileResolver.getFile(
                            MainActivity.this, selectedGalleryImage);

                    // Glide decodes in the background for a 400x400 target. onResourceReady runs
                    // later, stores the bitmap in Global and moves on to FrameActivity.
                    Glide.with(this)
                            .load(selectedFile)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(400, 400) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation animation) {
                                    global.setBitmap(resource);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every RESULT_OK gallery result, even when resolving the file failed,
                // and with no network check.
                loadInterstitialAd();

            }
        }
    }


    @Override
    protected void onDestroy() {
        // bitmap is set only on the camera path. When it is null, recycle throws and the catch
        // logs it.
        try {
            bitmap.recycle();
            bitmap = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Asks for a garbage collection after the reference is dropped; the runtime may ignore the
        // request.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each of the eight promotional views opens its own store listing; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.ad6:
                openMarketLink("market://details?id=" + "com.example.appsix");
                break;
            case R.id.ad1:
                openMarketLink("market://details?id=" + "com.example.appone");
                break;
            case R.id.ad2:
                openMarketLink("market://details?id=" + "com.example.apptwo");
                break;

            case R.id.ad3:
                openMarketLink("market://details?id=" + "com.example.appthree");
                break;

            case R.id.ad4:
                openMarketLink("market://details?id=" + "com.example.appfour");
                break;

            case R.id.ad5:
                openMarketLink("market://details?id=" + "com.example.appfive");
                break;

            case R.id.ad7:
                openMarketLink("market://details?id=" + "com.example.appseven");
                break;

            case R.id.ad8:
                openMarketLink("market://details?id=" + "com.example.appeight");
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Pans the window instead of resizing it when a soft keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        viewFilesButton = (ImageView) findViewById(R.id.viewfiles);

        // The banner and the native ad are made visible and loaded only with a connection;
        // otherwise they keep the layout's visibility.
        if (isNetworkAvailable()) {
            AdView mAdView = (AdView) findViewById(R.id.adViewb);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            mAdView.loadAd(request);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());

        }

        // One animation instance is shared by all eight ne views.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkanimation);

        findViewById(R.id.ad1).setOnClickListener(this);
        findViewById(R.id.ad2).setOnClickListener(this);
        findViewById(R.id.ad3).setOnClickListener(this);
        findViewById(R.id.ad4).setOnClickListener(this);
        findViewById(R.id.ad5).setOnClickListener(this);
        findViewById(R.id.ad6).setOnClickListener(this);
        findViewById(R.id.ad7).setOnClickListener(this);
        findViewById(R.id.ad8).setOnClickListener(this);

        findViewById(R.id.ne1).startAnimation(animation);
        findViewById(R.id.ne2).startAnimation(animation);
        findViewById(R.id.ne3).startAnimation(animation);
        findViewById(R.id.ne4).startAnimation(animation);
        findViewById(R.id.ne5).startAnimation(animation);
        findViewById(R.id.ne6).startAnimation(animation);
        findViewById(R.id.ne7).startAnimation(animation);
        findViewById(R.id.ne8).startAnimation(animation);
        appDirectory = new File(getResources().getString(
                R.string.app_file_path));
        // The manifest's application class must be Global, or this cast fails.
        global = (Global) getApplication();

        rateButton = (ImageView) findViewById(R.id.rate123);

        viewFilesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runtime permissions apply from API 23, the first level above LOLLIPOP_MR1; older
                // devices skip the check.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int readpermission = ContextCompat
                            .checkSelfPermission(MainActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                    int cameraPermission = ContextCompat.checkSelfPermission(
                            MainActivity.this,
                            Manifest.permission.CAMERA);
                    int writepermission = ContextCompat
                            .checkSelfPermission(MainActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If any of the three is not granted, all three are requested together
                    // under code 123 and the click is dropped, so the user must tap again.
                    if (readpermission != PackageManager.PERMISSION_GRANTED
                            || cameraPermission != PackageManager.PERMISSION_GRANTED
                            || writepermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                123);
                        return;
                    }
                }
                Intent intent = new Intent(getApplicationContext(),
                        ViewAlbum.class);
                // mkdir creates only the last path element, so the parent of appDirectory must
                // already exist.
                if (!appDirectory.isDirectory()) {
                    appDirectory.mkdir();
                }
                startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens this app's own store page through ACTION_VIEW, in whichever app handles
                // the URL.
                String urlString = "https://play.google.com/store/apps/details?id="
                        + getApplicationContext().getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(urlString)));
            }
        });

        findViewById(R.id.camera).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same three-permission gate as the album button: if any permission is
                        // missing, the click is dropped after the request.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            int readpermission = ContextCompat.checkSelfPermission(
                                    MainActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            int writepermission = ContextCompat
                                    .checkSelfPermission(MainActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int cameraPermission = ContextCompat.checkSelfPermission(
                                    MainActivity.this,
                                    Manifest.permission.CAMERA);
                            if (readpermission != PackageManager.PERMISSION_GRANTED
                                    || cameraPermission != PackageManager.PERMISSION_GRANTED
                                    || writepermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        123);
                                return;
                            }
                        }
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full photo to temp.jpg at the external storage
                        // root, where onActivityResult looks for it by name. The result intent
                        // isn't read on this path.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        "temp.jpg")));
                        startActivityForResult(intent, 111);

                    }
                });

        findViewById(R.id.galery).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same permission gate again, which also requests camera permission before
                        // the picker opens.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            int readpermission = ContextCompat.checkSelfPermission(
                                    MainActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            int writepermission = ContextCompat
                                    .checkSelfPermission(MainActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int cameraPermission = ContextCompat.checkSelfPermission(
                                    MainActivity.this,
                                    Manifest.permission.CAMERA);
                            if (readpermission != PackageManager.PERMISSION_GRANTED
                                    || cameraPermission != PackageManager.PERMISSION_GRANTED
                                    || writepermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        123);
                                return;
                            }
                        }
                        // Picks from the external image store through a chooser; the result
                        // arrives with request code 222.
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent, "Select File"),
                                222);
                    }
                });
    }

}
