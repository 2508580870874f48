/*
 * Checks the online viewer opened, as a tap in the online gallery would, on the second of three
 * images served by LocalServer. The tests cover paging and its tabs, the Up button, and Share and
 * Set As, which save the image into the public "Steel Gate Designs" folder and record it. They
 * also cover the favourite star, permission handling and the cache helpers. Records are read back
 * through DatabaseHelper's DesignDetails DAO, and chooser intents through Robolectric's record of
 * started activities. setUp blocks network access from the main thread and pauses ImageLoader, so
 * images the viewer saves must be fetched on another thread rather than taken from a display
 * cache. Every test calls open, which sets the controller that tearDown destroys.
 */
package lanrobex.com.steelgate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lanrobex.com.steelgate.activites.ViewPagerOnlineAcivity;
import lanrobex.com.steelgate.data.DatabaseHelper;
import lanrobex.com.steelgate.data.DesignDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerOnlineAcivityTest {
    private LocalServer server;
    private Application app;
    private ArrayList<String> images;
    /**
     * Kept so tearDown can destroy the activity. It is only assigned in open, so a test that never
     * opens the viewer would leave it null.
     */
    private ActivityController<ViewPagerOnlineAcivity> controller;
    private ViewPagerOnlineAcivity viewer;
    private ProxySelector proxySelector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        images = new ArrayList<>(Arrays.asList(server.serveImage("/a.png"), server.serveImage("/b.png"), server.serveImage("/c.png")));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        // On a phone the public folders lie inside external storage, where FileProvider's external-path finds them.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // As on a phone, the network refuses the main thread; the pager's own loads wait, so no image is cached yet.
        proxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Looper.myLooper returns the calling thread's looper, so only calls from the main
                // thread are refused. Any other thread gets a direct connection.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new NetworkOnMainThreadException();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ImageLoader.getInstance().pause();
    }

    @After
    public void tearDown() {
        // The loader and the proxy selector are shared across the JVM, so they are put back before
        // the activity is destroyed and the server stopped.
        ImageLoader.getInstance().resume();
        ProxySelector.setDefault(proxySelector);
        controller.destroy();
        server.stop();
    }

    /** Opens the viewer on the second image, as OnlineFargment does on a tap. */
    private ViewPagerOnlineAcivity open(boolean storagePermission) {
        if (storagePermission) {
            // The permission is granted only when asked for, so open(false) leaves
            // WRITE_EXTERNAL_STORAGE ungranted for the no-permission test.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(app, ViewPagerOnlineAcivity.class)
                .putStringArrayListExtra("data", images).putExtra("key1", "1");
        controller = Robolectric.buildActivity(ViewPagerOnlineAcivity.class, intent).setup();
        viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private List<DesignDetails> rows() throws Exception {
        try {
            // getHelper takes a counted reference to the helper and releaseHelper gives it back.
            // The finally keeps them paired even when the query throws.
            return OpenHelperManager.getHelper(viewer, DatabaseHelper.class).getDesignDao().queryForAll();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private File[] savedImages() {
        // listFiles returns null if the folder was never created, so a test that expected a saved
        // file would fail here.
        return Environment.getExternalStoragePublicDirectory("Steel Gate Designs").listFiles();
    }

    private Intent chooser(String title) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real request, so its title is checked and the inner intent is
        // returned for the test to inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private int starResource() {
        // The star's background drawable is the only visible sign of the favourite state, so tests
        // read which resource it was created from.
        return shadowOf(viewer.findViewById(R.id.star).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pagerTabsAndUpStayInStep() {
        open(true);
        ViewPager pager = viewer.findViewById(R.id.pager);
        TabLayout tabs = viewer.findViewById(R.id.tab_layout);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        // The TabLayout's first child is the strip holding one view per tab, and its selected
        // flags show which tab is highlighted.
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            assertEquals("design " + (i + 1), tabs.getTabAt(i).getText().toString());
            assertEquals(i == 1, tabStrip.getChildAt(i).isSelected());
        }
        tabs.getTabAt(2).select();
        // Selecting a tab moves the pager, and the next lines check that moving the pager selects
        // the matching tab.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals(0, tabs.getSelectedTabPosition());

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareSavesAndRecordsTheImageThenOffersToShareIt() throws Exception {
        open(true);
        viewer.findViewById(R.id.share).performClick();

        File[] saved = savedImages();
        // Sharing page 1 leaves one saved file and one record holding page 1's URL and the file's
        // path, with fav false.
        assertEquals(1, saved.length);
        List<DesignDetails> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(images.get(1), rows.get(0).imageurl);
        assertEquals(saved[0].getAbsolutePath(), rows.get(0).imageaddress);
        assertFalse(rows.get(0).fav);
        Intent send = chooser("Share Image");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        assertEquals("http://play.google.com/store/apps/details?id=lanrobex.com.steelgate", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutStoragePermissionAsksForItAndSharesNothing() {
        open(false);
        viewer.findViewById(R.id.share).performClick();

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        // Drains every started activity and fails if any of them is a chooser, so nothing at all
        // was offered for sharing.
        for (Intent started; (started = shadowOf(viewer).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void setAsOffersTheSavedImageThroughTheFileProvider() throws Exception {
        open(true);
        viewer.findViewById(R.id.setas).performClick();

        Intent attach = chooser("Set Image As");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The image is offered as a content URI under the app's FileProvider authority rather than
        // as a file path.
        assertEquals("content", attach.getData().getScheme());
        assertEquals("lanrobex.com.steelgate.my.package.name.provider", attach.getData().getAuthority());
        assertEquals(images.get(1), rows().get(0).imageurl);
        // Set As saves and records the image the same way Share does.
        assertEquals(savedImages()[0].getAbsolutePath(), rows().get(0).imageaddress);
    }

    @Test
    public void starAddsAndRemovesTheFavouriteAndFollowsThePage() throws Exception {
        open(true);
        viewer.findViewById(R.id.star).performClick();
        // The first press stores the image and its path and marks it as a favourite, with a yellow
        // star and a toast.
        assertTrue(rows().get(0).fav);
        assertEquals(savedImages()[0].getAbsolutePath(), rows().get(0).imageaddress);
        assertEquals(R.drawable.yellowstart, starResource());
        assertEquals("Add To Favourite List", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.star).performClick();
        // The second press clears fav on the same record and turns the star white.
        assertFalse(rows().get(0).fav);
        assertEquals(R.drawable.whitestart, starResource());
        assertEquals("Remove To Favourite List", ShadowToast.getTextOfLatestToast());

        // After a third press, page 0 shows a white star and page 1 a yellow one again. There is
        // still only one record, so the presses updated it rather than adding new ones.
        viewer.findViewById(R.id.star).performClick();
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(0, false);
        assertEquals(R.drawable.whitestart, starResource());
        pager.setCurrentItem(1, false);
        assertEquals(R.drawable.yellowstart, starResource());
        assertEquals(1, rows().size());
    }

    @Test
    public void cacheHelpersDeleteTheAppsFiles() throws Exception {
        open(true);
        File cached = new File(app.getCacheDir(), "image");
        File kept = new File(app.getFilesDir(), "Steel Gate Designs.txt");
        // Both files must be newly created, so the checks below really see them being removed.
        assertTrue(cached.createNewFile() && kept.createNewFile());

        ViewPagerOnlineAcivity.deleteCache(app);
        // deleteCache empties the cache directory but leaves the files directory, and
        // clearApplicationData then removes the kept list too.
        assertFalse(cached.exists());
        assertTrue(kept.exists());
        viewer.clearApplicationData();
        assertFalse(kept.exists());
    }
}
