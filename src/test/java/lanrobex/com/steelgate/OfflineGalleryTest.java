/*
 * Exercises the offline gallery from grid to viewer: the grid adapter's 34 thumbnail ids, the
 * intent a tap builds, and the ViewPagerAcivity that intent opens. The grid lists thumbnail
 * drawables while the intent carries a separate list of 34 full-size drawables in the same order,
 * so a tap at position n opens the viewer on full-size image n.
 */
package lanrobex.com.steelgate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import lanrobex.com.steelgate.activites.MainActivity;
import lanrobex.com.steelgate.activites.ViewPagerAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OfflineGalleryTest {

    @Test
    public void gridShowsTheThumbnailsAndATapOpensThatFullSizeDesignInTheViewer() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(34, adapter.getCount());
        assertEquals(R.drawable.gat_dsn_img_stl_gat_wdn_re0, adapter.getItem(0));
        assertEquals(R.drawable.gat_dsn_img_stl_gat_re27, adapter.getItem(33));
        // Position 6 shows the thumbnail gat_dsn_img_stl_gat_re0 while the viewer shows
        // gat_dsn_img_stl_gat0 at page 6, so the two lists line up index by index.
        ImageView thumbnail = (ImageView) adapter.getView(6, null, grid);
        assertEquals(R.drawable.gat_dsn_img_stl_gat_re0, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        grid.performItemClick(thumbnail, 6, 6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPagerAcivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Integer> data = intent.getIntegerArrayListExtra("data");
        assertEquals(34, data.size());
        assertEquals(R.drawable.gat_dsn_img_stl_gat_wdn0, (int) data.get(0));
        assertEquals(R.drawable.gat_dsn_img_stl_gat27, (int) data.get(33));
        // The tapped position travels as the string "6", which the viewer parses back into its
        // start page.
        assertEquals("6", intent.getStringExtra("key1"));

        ViewPagerAcivity viewer = Robolectric.buildActivity(ViewPagerAcivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(6, pager.getCurrentItem());
        assertEquals(R.drawable.gat_dsn_img_stl_gat0, shownDrawable(pager));

        // Passing false skips the smooth scroll, so page 7 is in place as soon as the looper is
        // idled.
        pager.setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.gat_dsn_img_stl_gat1, shownDrawable(pager));
    }

    /**
     * Finds the page whose left edge equals the pager's scroll offset, the one on screen, because
     * the pager keeps neighbouring pages attached as well. It throws if no child is aligned.
     */
    private static int shownDrawable(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no page is shown");
    }
}
