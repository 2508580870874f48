/*
 * A ViewPager that adds no behaviour. Its only constructor takes attributes, so it is meant to be
 * built from layout XML.
 */
package lanrobex.com.steelgate.Momery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ImageViewTouchViewPager extends ViewPager {

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
