/*
 * Shows a swipeable pager of image URLs passed in the launching Intent and lets the user share the
 * current image, set it as something through another app, or toggle it as a favourite, keeping one
 * record per URL (its URL, a local file path and a fav flag) through an ORMLite DAO. Each of the
 * three buttons first checks its own interstitial ad: if the ad is loaded it is shown and the
 * action runs in that ad's dismissal callback, otherwise the same action runs at once, so each
 * action's code appears twice. Actions find a local file by reusing the path stored for the URL,
 * or by calling download(), which waits while a worker thread writes the image into a public
 * folder named after the app, and they test the result by decoding it. The page listener sets the
 * shared static checkstaron to the star state of the page it last reported, and the star handlers
 * read and advance it. getHelper() opens the database helper on first use and onDestroy() releases
 * it.
 */
package lanrobex.com.steelgate.activites;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import lanrobex.com.steelgate.Adopter.ADopterViewPagerOnline;
import lanrobex.com.steelgate.Momery.ImageViewTouchViewPager;
import lanrobex.com.steelgate.R;
import lanrobex.com.steelgate.data.DatabaseHelper;
import lanrobex.com.steelgate.data.DesignDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects the launching Intent to carry a String list extra "data" and a String extra "key1"
 * holding a decimal page index; onCreate reads both without checking them.
 */
public class ViewPagerOnlineAcivity extends AppCompatActivity {

    /**
     * Its current item index picks the URL in data that share and set-as act on when they run.
     */
    ImageViewTouchViewPager mViewPager;
    Button share, useAS, star;
    ADopterViewPagerOnline pageViewAdopter;
    /**
     * URLs of the pages, one per pager item and per tab; the empty list is replaced in onCreate by
     * the Intent extra, and onBackPressed sets it to null.
     */
    ArrayList<String> data = new ArrayList<>();
    /**
     * Star state for the current page: 0 while a page is being looked up, 1 favourite, 2 stored
     * but not favourite, 3 no record. Being static, the value is shared by every instance of this
     * activity.
     */
    static int checkstaron;
    /**
     * URL of the page the page listener last reported; the favourite handlers update and query by
     * it, not by the pager's current item.
     */
    String imageUrl;
    /**
     * Result of the most recent query by URL; every handler overwrites it, and when a query
     * throws, the previous result stays in place.
     */
    private List<DesignDetails> detailsesList;
    /**
     * Index written together with imageUrl, so data.get(currentPosition) names the same URL.
     */
    int currentPosition;
    /**
     * Created on the first getHelper() call and released in onDestroy().
     */
    private DatabaseHelper databaseHelper = null;
    Bitmap myLogo;

    /**
     * DAO for the records, keyed by Integer, fetched again from the helper before each use.
     */
    private Dao<DesignDetails, Integer> designDetailses;

    /**
     * Interstitial shown by the share button; its dismissal runs the share action.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Interstitial shown by the set-as button; its dismissal runs the set-as action.
     */
    InterstitialAd shareinterstitialAd;
    /**
     * Banner placed in the banner container; the share and set-as handlers hide it and no code
     * shows it again.
     */
    AdView mAdView;
    /**
     * Interstitial shown by the star; its dismissal toggles the favourite.
     */
    InterstitialAd rateInterstitialAd;

    /**
     * Builds the ads and their callbacks, reads the Intent extras, fills the tabs and pager, and
     * wires the page, tab and button listeners. loadAd is called once for each interstitial, here,
     * and the buttons test isAdLoaded each time they are pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_online_acivity);

        // The banner uses the fixed 50dp height size and its ad unit id from the string resources.
        mAdView = new AdView(this, getResources().getString(R.string.viewPager_Activity_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(mAdView);

        // Request an ad
        mAdView.loadAd();

        // Shown by the share button when loaded; the share itself then runs when the user closes
        // the ad.
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.view_more_interstitial));
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            // Repeats the share button's direct path after the ad is closed, reading the pager
            // position at this moment, so it shares whatever page is showing when the ad closes.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                mAdView.setVisibility(View.GONE);
                String imageLoadUrl = data.get(mViewPager.getCurrentItem());

                try {
                    ViewPagerOnlineAcivity.this.designDetailses = getHelper().getDesignDao();
                    // Looks the URL up by the "image url" column; only the first matching row is
                    // used below.
                    ViewPagerOnlineAcivity.this.detailsesList = designDetailses.queryForEq("image url", imageLoadUrl);
                    Log.d("bit", "" + imageLoadUrl);
                } catch (Exception e) {
                }

                String pathtest;

                // A stored record means the image was fetched before, so its saved path is tried
                // first; otherwise the image is downloaded and a non-favourite record is created
                // for it.
                if (detailsesList.size() > 0) {
                    Log.d("bit", "" + ViewPagerOnlineAcivity.this.detailsesList.size());
                    pathtest = detailsesList.get(0).imageaddress;

                } else {
                    // download() returns a path even when nothing was written, so the record can
                    // point at a missing file; the decode below catches that case.
                    pathtest = download(imageLoadUrl);

                    DesignDetails newDetails = new DesignDetails();
                    newDetails.imageurl = imageLoadUrl;
                    newDetails.fav = false;
                    newDetails.imageaddress = pathtest;

                    // The URL now has a record that is not a favourite, so the star state moves
                    // from 3 to 2, which is what the star handlers expect for such a record.
                    checkstaron = 2;

                    try {

                        ViewPagerOnlineAcivity.this.getHelper().getDesignDao().create(newDetails);
                    } catch (Exception k) {
                    }
                }

                try {
                    // decodeFile returns null when the file is missing or is not an image; then
                    // the image is fetched again into a new timestamped file and the record's
                    // address column is pointed at it.
                    Bitmap bit = BitmapFactory.decodeFile(pathtest);
                    if (bit == null) {

                        String pathagain = download(imageLoadUrl);
                        UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                        updateBuilder.where().eq("image url", imageLoadUrl);

                        updateBuilder.updateColumnValue("image address", pathagain);

                        updateBuilder.update();

                        bit = BitmapFactory.decodeFile(pathagain);
                    }
                    if (bit != null) {
                        // Without the storage permission the request dialog is started and nothing
                        // is shared this time; the user has to press again after granting.
                        if (isStoragePermissionGranted()) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // Each share inserts a new row in the shared Images collection and
                            // writes the bitmap there as JPEG at quality 100, so every share adds
                            // another copy to the device gallery; the content URI is what the
                            // receiving app reads.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "title");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            Uri uri = ViewPagerOnlineAcivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            try {
                                OutputStream outstream = ViewPagerOnlineAcivity.this.getContentResolver().openOutputStream(uri);
                                bit.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                                outstream.close();
                            } catch (Exception e) {
                                System.err.println(e.toString());
                            }
                            // The text part of the share is a store page link built from this
                            // app's package name.
                            String extra = "http://play.google.com/store/apps/details?id=" + ViewPagerOnlineAcivity.this.getApplication().getPackageName();
                            shareIntent.putExtra(Intent.EXTRA_TEXT, extra);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            ViewPagerOnlineAcivity.this.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        }
                    }
                } catch (Exception e) {
                }
            }

            // The remaining callbacks of all three interstitials only log.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }

        });

        mInterstitialAd.loadAd();


        // This interstitial backs the set-as button: its dismissal runs the set-as action with
        // ACTION_ATTACH_DATA.
        shareinterstitialAd = new InterstitialAd(this, getResources().getString(R.string.view_share_interstitial));
        shareinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            // Same lookup, download and record steps as the share path, but the re-download result
            // replaces pathtest and the file is decoded again outside the try block, so the final
            // check is on the path that will be handed out.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                mAdView.setVisibility(View.GONE);
                String imageLoadUrl = data.get(mViewPager.getCurrentItem());

                try {
                    ViewPagerOnlineAcivity.this.designDetailses = getHelper().getDesignDao();
                    ViewPagerOnlineAcivity.this.detailsesList = designDetailses.queryForEq("image url", imageLoadUrl);
                } catch (Exception e) {
                }

                String pathtest;

                if (detailsesList.size() > 0) {
                    pathtest = detailsesList.get(0).imageaddress;
                } else {
                    pathtest = download(imageLoadUrl);
                    DesignDetails newDetails = new DesignDetails();
                    newDetails.imageurl = imageLoadUrl;
                    newDetails.fav = false;
                    newDetails.imageaddress = pathtest;
                    checkstaron = 2;
                    try {
                        ViewPagerOnlineAcivity.this.getHelper().getDesignDao().create(newDetails);
                    } catch (Exception k) {
                    }
                }

                try {
                    Bitmap bit = BitmapFactory.decodeFile(pathtest);
                    if (bit == null) {
                        String pathagain = download(imageLoadUrl);
                        UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                        updateBuilder.where().eq("image url", imageLoadUrl);
                        updateBuilder.updateColumnValue("image address", pathagain);
                        updateBuilder.update();
                        pathtest = pathagain;
                    }
                } catch (Exception k) {
                }
                Bitmap bit = BitmapFactory.decodeFile(pathtest);
                if (bit != null) {
                    if (isStoragePermissionGranted()) {
                        // ACTION_ATTACH_DATA asks another app to take the image into use, for
                        // example as a wallpaper or contact photo, instead of sending it.
                        Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        File f = new File(pathtest);
                        Uri contentUri;
                        // From Android 7.0 a file URI passed to another app raises
                        // FileUriExposedException, so a FileProvider content URI is built instead;
                        // the authority string must equal the one the provider is registered with,
                        // and the file must lie inside a path that provider exposes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".my.package.name.provider", f);
                        } else {
                            contentUri = Uri.fromFile(f);
                        }

                        shareIntent.setDataAndType(contentUri, "image/*");
                        shareIntent.putExtra("mimeType", "image/*");
                        // Grants the chosen app read access to the content URI; without it the
                        // receiver cannot open the FileProvider URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Set Image As"));

                    }
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }

        });

        shareinterstitialAd.loadAd();


        // Shown by the star when loaded; its dismissal applies the favourite toggle for imageUrl
        // using the checkstaron value at that moment.
        rateInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.view_rate_interstitial));
        rateInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            // Same three-way toggle as the star's direct path; state 0 matches no branch, so
            // nothing changes.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (checkstaron == 1) {

                    try {
                        designDetailses = getHelper().getDesignDao();
                        UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                        updateBuilder.where().eq("image url", imageUrl);
                        updateBuilder.updateColumnValue("fav", false);
                        updateBuilder.update();
                        star.setBackgroundResource(R.drawable.whitestart);
                        checkstaron = 2;
                        Toast.makeText(ViewPagerOnlineAcivity.this, "Remove To Favourite List", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                    }
                } else if (checkstaron == 2) {

                    // Not favourite to favourite: the stored file is checked first, and if it no
                    // longer decodes the image is fetched again and fav and the new address are
                    // written in one update, so in this branch a favourite is set only with a file
                    // that decoded. If the new file also fails, nothing is written and the star
                    // stays white.
                    try {
                        designDetailses = getHelper().getDesignDao();
                        UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();

                        designDetailses = getHelper().getDesignDao();
                        detailsesList = designDetailses.queryForEq("image url", imageUrl);
                        // get(0) relies on state 2 having a record; an empty list throws here and
                        // is caught and logged below.
                        Bitmap bit = BitmapFactory.decodeFile(detailsesList.get(0).imageaddress);
                        if (bit == null) {
                            String pathagain = download(imageUrl);
                            Bitmap bit1 = BitmapFactory.decodeFile(pathagain);

                            if (bit1 != null) {

                                updateBuilder.where().eq("image url", imageUrl);
                                updateBuilder.updateColumnValue("fav", true);
                                updateBuilder.updateColumnValue("image address", pathagain);
                                updateBuilder.update();

                                star.setBackgroundResource(R.drawable.yellowstart);
                                checkstaron = 1;
                                Toast.makeText(ViewPagerOnlineAcivity.this, "Add To Favourite List", Toast.LENGTH_SHORT).show();

                            }
                        } else {

                            updateBuilder.where().eq("image url", imageUrl);
                            updateBuilder.updateColumnValue("fav", true);
                            updateBuilder.update();

                            star.setBackgroundResource(R.drawable.yellowstart);
                            checkstaron = 1;
                            Toast.makeText(ViewPagerOnlineAcivity.this, "Add To Favourite List", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        Log.d("key3", "" + e);
                    }
                } else if (checkstaron == 3) {

                    String path1 = download(imageUrl);

                    Bitmap bitmap = BitmapFactory.decodeFile(path1);
                    if (bitmap != null) {
                        DesignDetails newDetails = new DesignDetails();
                        newDetails.imageurl = data.get(currentPosition);
                        newDetails.fav = true;
                        newDetails.imageaddress = path1;

                        try {

                            getHelper().getDesignDao().create(newDetails);
                        } catch (Exception e) {
                        }
                        star.setBackgroundResource(R.drawable.yellowstart);
                        checkstaron = 1;
                        Toast.makeText(ViewPagerOnlineAcivity.this, "Add To Favourite List", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }

        });

        rateInterstitialAd.loadAd();

        // Shows the up arrow; onSupportNavigateUp routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mViewPager = findViewById(R.id.pager);
        share = findViewById(R.id.share);
        useAS = findViewById(R.id.setas);
        star = findViewById(R.id.star);

        // A missing extra makes data null, and the size call below then throws.
        data = getIntent().getStringArrayListExtra("data");

        Log.d("kay5", "" + data.size());


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // One tab per URL, labelled from 1 while tab positions start at 0; for example the third
        // URL, index 2, gets the label "design 3".
        for (int i = 1; i <= data.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText("design " + i));

        }

        // The adapter receives this activity and the same URL list the tabs were built from.
        pageViewAdopter = new ADopterViewPagerOnline(this, data);
        mViewPager.setAdapter(pageViewAdopter);

        // key1 is the starting page as a decimal string; a missing or non-numeric value makes
        // parseInt throw and onCreate fails.
        mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("key1")));

        Log.d("kay2", "" + mViewPager.getCurrentItem());


        // Star state is refreshed in onPageScrolled rather than onPageSelected, so it runs on
        // every scroll frame: each call queries the database for data.get(position) and installs a
        // new star click listener bound to that position. During a drag, position is the index of
        // the leftmost visible page, so the state follows that page until the pager settles.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int check = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                try {
                    imageUrl = data.get(position);
                    currentPosition = position;
                    // Reset before the lookup so the state of the previous page is not carried
                    // over.
                    checkstaron = 0;

                    ViewPagerOnlineAcivity.this.designDetailses = getHelper().getDesignDao();
                    ViewPagerOnlineAcivity.this.detailsesList = designDetailses.queryForEq("image url", imageUrl);

                } catch (Exception e) {
                }

                // Maps the record to the star: a favourite gives 1 and a yellow star, a stored
                // non-favourite gives 2 and a white star, no record gives 3 and a white star.
                if (detailsesList.size() > 0) {

                    if (detailsesList.get(0).fav) {

                        checkstaron = 1;
                        star.setBackgroundResource(R.drawable.yellowstart);

                    } else {
                        checkstaron = 2;
                        star.setBackgroundResource(R.drawable.whitestart);


                    }

                } else {

                    checkstaron = 3;
                    star.setBackgroundResource(R.drawable.whitestart);


                }

                // Replaced on each callback; the position captured here is the URL stored when the
                // click creates a new record.
                star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // When the rate ad is loaded the toggle waits for its dismissal; otherwise
                        // it runs at once with the same steps.
                        if (ViewPagerOnlineAcivity.this.rateInterstitialAd.isAdLoaded()) {
                            ViewPagerOnlineAcivity.this.rateInterstitialAd.show();
                        } else {

                            if (checkstaron == 1) {

                                try {
                                    designDetailses = getHelper().getDesignDao();
                                    UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                                    updateBuilder.where().eq("image url", imageUrl);
                                    updateBuilder.updateColumnValue("fav", false);
                                    updateBuilder.update();
                                    star.setBackgroundResource(R.drawable.whitestart);
                                    checkstaron = 2;
                                    Toast.makeText(ViewPagerOnlineAcivity.this, "Remove To Favourite List", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                }
                            } else if (checkstaron == 2) {

                                // Same check, decode and re-download order as the ad path: fav is
                                // set only together with an address whose file decoded.
                                try {
                                    designDetailses = getHelper().getDesignDao();
                                    UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();

                                    designDetailses = getHelper().getDesignDao();
                                    detailsesList = designDetailses.queryForEq("image url", imageUrl);
                                    Bitmap bit = BitmapFactory.decodeFile(detailsesList.get(0).imageaddress);
                                    if (bit == null) {
                                        String pathagain = download(imageUrl);
                                        Bitmap bit1 = BitmapFactory.decodeFile(pathagain);

                                        if (bit1 != null) {

                                            updateBuilder.where().eq("image url", imageUrl);
                                            updateBuilder.updateColumnValue("fav", true);
                                            updateBuilder.updateColumnValue("image address", pathagain);
                                            updateBuilder.update();

                                            star.setBackgroundResource(R.drawable.yellowstart);
                                            checkstaron = 1;
                                            Toast.makeText(ViewPagerOnlineAcivity.this, "Add To Favourite List", Toast.LENGTH_SHORT).show();

                                        }

                                    } else {

                                        updateBuilder.where().eq("image url", imageUrl);
                                        updateBuilder.updateColumnValue("fav", true);
                                        updateBuilder.update();

                                        star.setBackgroundResource(R.drawable.yellowstart);
                                        checkstaron = 1;
                                        Toast.makeText(ViewPagerOnlineAcivity.this, "Add To Favourite List", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.d("key3", "" + e);
                                }

                            } else if (checkstaron == 3) {

                                // The download runs on the click, and the click waits until the
                                // worker thread has finished.
                                String path1 = download(imageUrl);

                                Bitmap bitmap = BitmapFactory.decodeFile(path1);
                                if (bitmap != null) {

                                    DesignDetails newDetails = new DesignDetails();

                                    newDetails.imageurl = data.get(position);
                                    newDetails.fav = true;
                                    newDetails.imageaddress = path1;

                                    try {
                                        getHelper().getDesignDao().create(newDetails);
                                    } catch (Exception e) {
                                    }
                                    star.setBackgroundResource(R.drawable.yellowstart);
                                    checkstaron = 1;
                                    Toast.makeText(ViewPagerOnlineAcivity.this, "Add To Favourite List", Toast.LENGTH_SHORT).show();

                                }


                            }

                        }
                    }
                });

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pager swipes move the tab indicator, and the tab listener below moves the pager when a
        // tab is tapped, keeping both on the same index.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        // Only selecting a tab moves the pager; leaving or reselecting a tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // Share: the banner is hidden first; with the share interstitial loaded the share waits
        // for its dismissal, otherwise the same steps run here.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mAdView.setVisibility(View.GONE);
                if (ViewPagerOnlineAcivity.this.mInterstitialAd.isAdLoaded()) {
                    ViewPagerOnlineAcivity.this.mInterstitialAd.show();
                } else {
                    mAdView.setVisibility(View.GONE);
                    // Uses the pager's current item rather than imageUrl, so the shared image is
                    // the one at the pager's current index.
                    String imageLoadUrl = data.get(mViewPager.getCurrentItem());

                    try {
                        ViewPagerOnlineAcivity.this.designDetailses = getHelper().getDesignDao();
                        ViewPagerOnlineAcivity.this.detailsesList = ViewPagerOnlineAcivity.this.designDetailses.queryForEq("image url", imageLoadUrl);
                        Log.d("bit", "" + imageLoadUrl);
                    } catch (Exception e) {
                    }

                    String pathtest;

                    if (ViewPagerOnlineAcivity.this.detailsesList.size() > 0) {
                        Log.d("bit", "" + ViewPagerOnlineAcivity.this.detailsesList.size());
                        pathtest = ViewPagerOnlineAcivity.this.detailsesList.get(0).imageaddress;

                    } else {
                        pathtest = download(imageLoadUrl);

                        DesignDetails newDetails = new DesignDetails();
                        newDetails.imageurl = imageLoadUrl;
                        newDetails.fav = false;
                        newDetails.imageaddress = pathtest;

                        // As in the ad callback, a freshly created record is not a favourite, so
                        // the star state becomes 2.
                        checkstaron = 2;

                        try {

                            ViewPagerOnlineAcivity.this.getHelper().getDesignDao().create(newDetails);
                        } catch (Exception k) {
                        }
                    }

                    try {
                        Bitmap bit = BitmapFactory.decodeFile(pathtest);
                        // A missing or undecodable file triggers one more download and an address
                        // update; if that also fails to decode, the share is skipped.
                        if (bit == null) {

                            String pathagain = download(imageLoadUrl);
                            UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                            updateBuilder.where().eq("image url", imageLoadUrl);

                            updateBuilder.updateColumnValue("image address", pathagain);

                            updateBuilder.update();

                            bit = BitmapFactory.decodeFile(pathagain);
                        }
                        if (bit != null) {
                            if (ViewPagerOnlineAcivity.this.isStoragePermissionGranted()) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpeg");

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "title");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                Uri uri = ViewPagerOnlineAcivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                try {
                                    OutputStream outstream = ViewPagerOnlineAcivity.this.getContentResolver().openOutputStream(uri);
                                    bit.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                                    outstream.close();
                                } catch (Exception e) {
                                    System.err.println(e.toString());
                                }
                                String extra = "http://play.google.com/store/apps/details?id=" + ViewPagerOnlineAcivity.this.getApplication().getPackageName();
                                shareIntent.putExtra(Intent.EXTRA_TEXT, extra);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                                ViewPagerOnlineAcivity.this.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Set as mirrors the share button, gated by shareinterstitialAd, and hands the file to
        // ACTION_ATTACH_DATA.
        useAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mAdView.setVisibility(View.GONE);
                if (shareinterstitialAd.isAdLoaded()) {
                    shareinterstitialAd.show();
                } else {
                    mAdView.setVisibility(View.GONE);
                    String imageLoadUrl = data.get(mViewPager.getCurrentItem());

                    try {
                        designDetailses = getHelper().getDesignDao();
                        detailsesList = designDetailses.queryForEq("image url", imageLoadUrl);
                    } catch (Exception e) {
                    }

                    String pathtest;

                    if (detailsesList.size() > 0) {
                        pathtest = detailsesList.get(0).imageaddress;
                    } else {
                        pathtest = download(imageLoadUrl);
                        DesignDetails newDetails = new DesignDetails();
                        newDetails.imageurl = imageLoadUrl;
                        newDetails.fav = false;
                        newDetails.imageaddress = pathtest;
                        checkstaron = 2;
                        try {
                            ViewPagerOnlineAcivity.this.getHelper().getDesignDao().create(newDetails);
                        } catch (Exception k) {
                        }
                    }

                    try {
                        Bitmap bit = BitmapFactory.decodeFile(pathtest);
                        if (bit == null) {
                            String pathagain = download(imageLoadUrl);
                            UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                            updateBuilder.where().eq("image url", imageLoadUrl);
                            updateBuilder.updateColumnValue("image address", pathagain);
                            updateBuilder.update();
                            pathtest = pathagain;
                        }
                    } catch (Exception k) {
                    }
                    // Decoding again after the try confirms that the file at the final path is an
                    // image before its URI is handed out.
                    Bitmap bit = BitmapFactory.decodeFile(pathtest);
                    if (bit != null) {
                        if (ViewPagerOnlineAcivity.this.isStoragePermissionGranted()) {
                            Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            File f = new File(pathtest);
                            Uri contentUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(ViewPagerOnlineAcivity.this.getApplication(), ViewPagerOnlineAcivity.this.getApplication().getPackageName() + ".my.package.name.provider", f);
                            } else {
                                contentUri = Uri.fromFile(f);
                            }

                            shareIntent.setDataAndType(contentUri, "image/*");
                            shareIntent.putExtra("mimeType", "image/*");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ViewPagerOnlineAcivity.this.startActivity(Intent.createChooser(shareIntent, "Set Image As"));

                        }
                    }

                }

            }
        });
    }


    /**
     * Copies the image at url into a new file named by the current time in milliseconds, for
     * example 1234567890123.jpg, inside a public external folder named after the app_name string,
     * and returns that file's path. The path comes back even when nothing was written, such as
     * without permission, with a null stream or after any exception, so callers test it with
     * BitmapFactory.decodeFile.
     */
    String download(final String url) {
        String appName = getString(R.string.app_name);
        String extStorageDirectory = Environment.getExternalStoragePublicDirectory(appName).getAbsolutePath();

        File folder = new File(extStorageDirectory);

        // mkdirs also creates missing parent folders; if creation fails, the copy below cannot
        // write and the returned path will not decode.
        if (!folder.exists()) {

            folder.mkdirs();
        }
        final File file = new File(extStorageDirectory + "/" + System.currentTimeMillis() + ".jpg");
        String path = file.getAbsolutePath();

        // On API 23 and later without permission, this call also starts the permission request,
        // and the unwritten path is returned.
        if (!isStoragePermissionGranted()) {
            return path;
        }

        // The network may not be used on the main thread: the image is fetched and saved on a worker, and waited for.
        Thread save = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {

                    // The image loader's disk cache is read first, so a URL it already cached is
                    // copied without a network call; otherwise the stream comes from the image
                    // loader's downloader with no extra options.
                    File f = ImageLoader.getInstance().getDiscCache().get(url);
                    if (f != null && f.exists()) {

                        is = new FileInputStream(f);

                    } else {

                        is = new BaseImageDownloader(ViewPagerOnlineAcivity.this.getApplication()).getStream(url, null);

                    }

                    // No stream means no file is created; the path is still returned.
                    if (is == null) return;

                    os = new FileOutputStream(file);
                    // Copies until the end of the input stream; no progress listener is passed.
                    IoUtils.copyStream(is, os, null);
                } catch (Exception e) {
                } finally {
                    // Output is closed before input, each in its own try, so a failing close does
                    // not skip the other.
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // join makes the caller wait for the copy, so the file is complete or absent when
        // decodeFile runs; if the waiting thread is interrupted, the path is returned and the copy
        // may still be running.
        save.start();
        try {
            save.join();
        } catch (InterruptedException e) {
        }
        return path;
    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is held. On API 23 and later a missing permission
     * starts the system request with code 1 and returns false at once; the answer arrives later in
     * onRequestPermissionsResult, which does not resume the action, so the user must repeat it.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                return true;
            } else {

                Log.v("ContentValues", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues", "Permission is granted");
            return true;
        }
    }

    /**
     * Only logs a grant; grantResults can be empty when the request is cancelled, and the
     * resulting index error is caught.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission: " + permissions[0] + "was " + grantResults[0]);

            }
        } catch (Exception e) {
        }
    }

    /**
     * OpenHelperManager keeps a shared helper with a use count; this method acquires it at most
     * once per activity instance, matched by the single release in onDestroy.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Releases the helper only if it was acquired, then clears the field so a later getHelper call
     * would acquire it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Clears the URL list and finishes the activity, so back closes this screen.
     */
    @Override
    public void onBackPressed() {
        data = null;
        finish();
        super.onBackPressed();
    }

    /**
     * Deletes the app's cache directory and everything in it; any error is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first because File.delete fails on a directory that is not empty. The first
     * child that cannot be deleted stops the walk and returns false, leaving later siblings and
     * the directory in place; null, or a path that is neither a file nor a directory, returns
     * false. Example: for cache/a/b.jpg it deletes b.jpg, then a, then cache.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Treats the parent of the cache directory as the app's data directory and deletes every entry
     * in it except lib, each through deleteDir, logging each name.
     */
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteDir(new File(applicationDirectory, fileName));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + fileName + " DELETED");
                }
            }
        }
    }

    /**
     * The up arrow acts as back; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Log.d("check85", "yes");
        onBackPressed();
        return true;
    }

}
