/*
 * Checks that MainActivity starts with the offline gallery in its frame and that selecting the
 * second tab replaces it with the online gallery.
 */
package lanrobex.com.steelgate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import lanrobex.com.steelgate.Fargment.Offlinefargment;
import lanrobex.com.steelgate.Fargment.OnlineFargment;
import lanrobex.com.steelgate.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheOfflineGalleryAndTheOnlineTabOpensTheOnlineGallery() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment transaction from onCreate only runs when the main looper is idled, so the
        // frame would still be empty without this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.farmlayout) instanceof Offlinefargment);

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the tab queues another replace, which again needs the looper to run before the
        // frame changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.farmlayout) instanceof OnlineFargment);
    }
}
