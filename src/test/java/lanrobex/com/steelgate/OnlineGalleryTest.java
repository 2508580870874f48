/*
 * Runs the online gallery with its Firebase database URL pointed at LocalServer. There the node
 * "/Steel Gate Designs.json" holds the catalogue address, and the catalogue lists three image
 * URLs. The tests expect the gallery to keep image URLs one per line in a list file and the last
 * catalogue address in the "url" preferences under "name". They also expect a download only when a
 * network is up and the address differs from the stored one. The kept list must survive a failed
 * or abandoned download, and IntFrgment must show when offline with nothing kept.
 */
package lanrobex.com.steelgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import lanrobex.com.steelgate.Fargment.IntFrgment;
import lanrobex.com.steelgate.Fargment.OnlineFargment;
import lanrobex.com.steelgate.activites.MainActivity;
import lanrobex.com.steelgate.activites.ViewPagerOnlineAcivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineGalleryTest {
    /**
     * Name of the kept list in the app's files directory, which tests seed with keepList and read
     * back to check what was stored.
     */
    private static final String LIST_FILE = "Steel Gate Designs.txt";
    private LocalServer server;
    private Context context;
    private String catalogue;
    private List<String> images;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        // Gives the database client the local server's root, so the node requested below is
        // answered by LocalServer. tearDown clears the property again.
        System.setProperty("firebase.database.url", server.url(""));
        catalogue = server.url("/catalogue.json");
        // The node's value is a JSON string, so the address is wrapped in quotes.
        server.serve("/Steel Gate Designs.json", "\"" + catalogue + "\"");
        images = Arrays.asList(server.serveImage("/a.png"), server.serveImage("/b.png"), server.serveImage("/c.png"));
        // The catalogue lists the three image URLs in the order a, b, c, which is the order the
        // tests expect in the kept list and the viewer intent.
        server.serve("/catalogue.json", "{\"images\":[{\"path\":\"" + images.get(0) + "\"},{\"path\":\""
                + images.get(1) + "\"},{\"path\":\"" + images.get(2) + "\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("firebase.database.url");
    }

    private MainActivity openOnlineTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.farmlayout);
    }

    /**
     * Overwrites the kept list with the given lines, one per line, so a test starts as if an
     * earlier run had stored them.
     */
    private void keepList(String... lines) throws Exception {
        Files.write(new File(context.getFilesDir(), LIST_FILE).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /** Takes the phone offline and returns the network it had. */
    private NetworkInfo goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the shadow reports no connection. The old value is returned
        // so a test can restore it.
        shadowOf(cm).setActiveNetworkInfo(null);
        return network;
    }

    @Test
    public void aNewAddressDownloadsTheCatalogueKeepsItAndATapOpensTheViewer() throws Exception {
        MainActivity main = openOnlineTab();
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Three children means all catalogue entries are bound. The download happens off the main
        // thread, so the looper alone would not get there.
        LocalServer.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3);

        // The list is written in catalogue order and the catalogue's address is stored as the one
        // last used.
        assertEquals(images, Files.readAllLines(new File(context.getFilesDir(), LIST_FILE).toPath()));
        assertEquals(catalogue, context.getSharedPreferences("url", Context.MODE_PRIVATE).getString("name", null));
        for (int i = 0; i < 3; i++) {
            final ImageView cell = (ImageView) grid.getChildAt(i);
            // Each cell fetches its image from the local server in the background, so each one is
            // waited for separately.
            LocalServer.idleUntil(() -> cell.getDrawable() != null);
        }

        View second = grid.getChildAt(1);
        // Tapping the centre of the second cell with a down and an up 10 ms apart counts as a
        // single tap rather than a long press.
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPagerOnlineAcivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the whole list plus the tapped position as the string "1".
        assertEquals(images, intent.getStringArrayListExtra("data"));
        assertEquals("1", intent.getStringExtra("key1"));
    }

    @Test
    public void aGalleryLeftBeforeTheDatabaseAnswersNoLongerHearsIt() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Selecting tabs 1, 0, 1 and running each transaction at once creates an online gallery,
        // leaves it and opens a second one, all before the database can answer.
        for (int tab : new int[]{1, 0, 1}) {
            tabs.getTabAt(tab).select();
            main.getFragmentManager().executePendingTransactions();
        }
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        LocalServer.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        // Only the second gallery should react to the database, so exactly one "App title updated"
        // entry is expected under the tag "check".
        long answers = ShadowLog.getLogsForTag("check").stream().filter(log -> log.msg.equals("App title updated")).count();
        assertEquals(1, answers);
    }

    @Test
    public void theSameAddressOrNoNetworkShowsTheKeptList() throws Exception {
        // Stores the same address the database will return, so the gallery has no reason to
        // download.
        context.getSharedPreferences("url", Context.MODE_PRIVATE).edit().putString("name", catalogue).commit();
        keepList(images.get(2), images.get(0));
        MainActivity main = openOnlineTab();
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        LocalServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The database node is read once, but the catalogue is never fetched because its address
        // matched the stored one.
        assertEquals(1, server.hits("/Steel Gate Designs.json"));
        assertEquals(0, server.hits("/catalogue.json"));

        goOffline();
        // The kept list now has one entry, and the offline gallery is expected to show that list
        // without contacting the server.
        keepList(images.get(1));
        main = openOnlineTab();
        RecyclerView offlineGrid = main.findViewById(R.id.recycler_view);
        // No wait is needed here because the adapter is already set by the time openOnlineTab has
        // idled the looper.
        assertEquals(1, offlineGrid.getAdapter().getItemCount());
        assertEquals(1, server.hits("/Steel Gate Designs.json"));
    }

    @Test
    public void aCatalogueThatIsNotReadOrIsLeftKeepsTheOldListAndDoesNotSaveItsAddress() throws Exception {
        File kept = new File(context.getFilesDir(), LIST_FILE);
        context.getSharedPreferences("url", Context.MODE_PRIVATE).edit().putString("name", catalogue).commit();
        keepList(images.get(2), images.get(0));
        // The node now names "/new.json", which the server has no body for, so fetching it gets a
        // 404.
        server.serve("/Steel Gate Designs.json", "\"" + server.url("/new.json") + "\"");
        MainActivity main = openOnlineTab();
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        LocalServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(1, server.hits("/new.json"));
        assertEquals(Arrays.asList(images.get(2), images.get(0)), Files.readAllLines(kept.toPath()));
        // After the failed fetch, the kept list is unchanged and no address is stored under
        // "name".
        assertNull(context.getSharedPreferences("url", Context.MODE_PRIVATE).getString("name", null));

        final List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is captured in the list instead of run, so the catalogue download starts
        // but never finishes.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        main = openOnlineTab();
        // Waits until the download is queued and then leaves for tab 0 while it is still pending.
        LocalServer.idleUntil(() -> !downloads.isEmpty());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(images.get(2), images.get(0)), Files.readAllLines(kept.toPath()));
        assertNull(context.getSharedPreferences("url", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void offlineWithNothingKeptShowsTheNoInternetScreenWhoseButtonRetries() {
        // The returned network is kept so it can be restored before the second button press.
        NetworkInfo network = goOffline();
        MainActivity main = openOnlineTab();
        IntFrgment noInternet = (IntFrgment) shown(main);
        ImageView image = main.findViewById(R.id.image);

        // With no network, the button brings up a new IntFrgment instance and gives the image a
        // colour filter.
        main.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(image.getColorFilter());
        assertTrue(shown(main) instanceof IntFrgment);
        assertNotSame(noInternet, shown(main));

        // Once a network is active again, the same button brings back the online gallery.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        main.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof OnlineFargment);
    }
}
