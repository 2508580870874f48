/*
 * Shows a swipeable full-screen pager of drawable resources passed in the starting intent and
 * opens it at the page the intent names. The "data" extra holds the resource ids and "key1" holds
 * the start index as a decimal string. Each page is a new ImageView that is added to the container
 * when the pager asks for it and removed when the pager drops it.
 */
package lanrobex.com.steelgate.activites;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lanrobex.com.steelgate.R;

import java.util.ArrayList;

public class ViewPagerAcivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_acivity);
        // The list comes only from the intent. If "data" is absent this is null, and getCount
        // throws as soon as the pager asks for it.
        final ArrayList<Integer> data = getIntent().getIntegerArrayListExtra("data");
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity test is
                // enough to match a view to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewPagerAcivity.this);
                // Each id is used directly as an image resource. For example, page 6 of the
                // offline gallery's list shows its seventh full-size design.
                imageView.setImageResource(data.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The index comes as a string, so "6" opens the seventh page. A missing or non-numeric
        // "key1" makes parseInt throw NumberFormatException.
        viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("key1")));
    }
}
