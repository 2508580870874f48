/*
 * Supplies a ViewPager with one ImageView page per image address in data, loading each one through
 * the Universal Image Loader singleton. The page view doubles as its own key, so creating,
 * matching and removing a page all work on that same view.
 */
package lanrobex.com.steelgate.Adopter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ADopterViewPagerOnline extends PagerAdapter {
    Context context;
    ArrayList<String> data;
    /**
     * Every page shares these options, which keep loaded images in the memory and disk caches so
     * that revisiting a page need not download again.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public ADopterViewPagerOnline(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Loading is asynchronous: the view is attached at once and filled in when the image
        // arrives.
        ImageLoader.getInstance().displayImage(data.get(position), imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
