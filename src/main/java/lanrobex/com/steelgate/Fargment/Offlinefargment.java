/*
 * Shows a grid of bundled drawable thumbnails under a banner ad, and opens ViewPagerAcivity on the
 * matching large images when a cell is tapped. getdata fills two parallel lists of 34 drawable
 * ids: small ones for the grid adapter and large ones for the pager. Both lists keep the same
 * order, so a grid position indexes the same entry in each. The tapped position travels to the
 * pager as a string beside the full large list.
 */
package lanrobex.com.steelgate.Fargment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import lanrobex.com.steelgate.Adopter.AdopterGridView;
import lanrobex.com.steelgate.R;
import lanrobex.com.steelgate.activites.ViewPagerAcivity;

import java.util.ArrayList;

public class Offlinefargment extends Fragment {
    private View mViewRoot;
    GridView gridView;
    AdopterGridView gridViewAdopter;
    /**
     * Small drawable ids shown by the grid adapter; index i matches index i of dataL.
     */
    ArrayList<Integer> dataS=new ArrayList<>();
    /**
     * Large drawable ids, sent whole to the pager on each tap.
     */
    ArrayList<Integer> dataL=new ArrayList<>();
    public Offlinefargment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates once and reuses the cached root, and detaches it from any earlier parent first,
        // because a view may have only one parent.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_offlinefargment, container, false);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad, the grid and the click listener share this try, so an exception from the ad code
        // also leaves the grid empty and unwired; the exception is dropped.
        try {
            // The banner unit id comes from a string resource, and the view is added to
            // banner_container before loadAd requests content.
            AdView adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.Gridview_Activity_banner_ad_unit_id1), AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            LinearLayout adContainer = view.findViewById(R.id.banner_container);

            // Add the ad view to the fragment layout
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();


        gridView=view.findViewById(R.id.grid_view);
        // Must run before the adapter is built, since the adapter receives dataS. getdata appends
        // without clearing, so each call adds 34 more ids to each list.
        getdata();

            gridViewAdopter=new AdopterGridView(getActivity(),dataS);
            gridView.setAdapter(gridViewAdopter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(getActivity(),ViewPagerAcivity.class);
                    intent.putIntegerArrayListExtra("data",dataL);
                    // The position is sent as a string under key1: tapping the seventh cell sends
                    // "6", which indexes gat0 in the large list.
                    intent.putExtra("key1",""+position);
                    startActivity(intent);
                }
            });

        }catch (Exception e){}

    }
    /**
     * Builds the two lists from fixed drawable tables. Both tables have 34 entries in matching
     * order, so index i names the same entry in each.
     */
    void getdata(){
        int[]largeImages = new int[]{
                R.drawable.gat_dsn_img_stl_gat_wdn0, R.drawable.gat_dsn_img_stl_gat_wdn1,
                R.drawable.gat_dsn_img_stl_gat_wdn2, R.drawable.gat_dsn_img_stl_gat_wdn3,
                R.drawable.gat_dsn_img_stl_gat_wdn4, R.drawable.gat_dsn_img_stl_gat_wdn5,
                R.drawable.gat_dsn_img_stl_gat0, R.drawable.gat_dsn_img_stl_gat1,
                R.drawable.gat_dsn_img_stl_gat2, R.drawable.gat_dsn_img_stl_gat3,
                R.drawable.gat_dsn_img_stl_gat4, R.drawable.gat_dsn_img_stl_gat5,
                R.drawable.gat_dsn_img_stl_gat6, R.drawable.gat_dsn_img_stl_gat7,
                R.drawable.gat_dsn_img_stl_gat8, R.drawable.gat_dsn_img_stl_gat9,
                R.drawable.gat_dsn_img_stl_gat10, R.drawable.gat_dsn_img_stl_gat11,
                R.drawable.gat_dsn_img_stl_gat12, R.drawable.gat_dsn_img_stl_gat13,
                R.drawable.gat_dsn_img_stl_gat14, R.drawable.gat_dsn_img_stl_gat15,
                R.drawable.gat_dsn_img_stl_gat16, R.drawable.gat_dsn_img_stl_gat17,
                R.drawable.gat_dsn_img_stl_gat18, R.drawable.gat_dsn_img_stl_gat19,
                R.drawable.gat_dsn_img_stl_gat20, R.drawable.gat_dsn_img_stl_gat21,
                R.drawable.gat_dsn_img_stl_gat22, R.drawable.gat_dsn_img_stl_gat23,
                R.drawable.gat_dsn_img_stl_gat24, R.drawable.gat_dsn_img_stl_gat25,
                R.drawable.gat_dsn_img_stl_gat26, R.drawable.gat_dsn_img_stl_gat27
        };
        // Boxes each int into dataL, because putIntegerArrayListExtra needs an ArrayList<Integer>.
        for (int j = 0; j < largeImages.length; j++) {
            dataL.add(largeImages[j]);
        }
        // The grid table mirrors largeImages entry for entry: index 6 is gat_re0 beside gat0.
        // Adding or removing an id here needs the same change there, or taps will open the wrong
        // large image.
        int[]smallImages = new int[]{
                R.drawable.gat_dsn_img_stl_gat_wdn_re0, R.drawable.gat_dsn_img_stl_gat_wdn_re1,
                R.drawable.gat_dsn_img_stl_gat_wdn_re2, R.drawable.gat_dsn_img_stl_gat_wdn_re3,
                R.drawable.gat_dsn_img_stl_gat_wdn_re4, R.drawable.gat_dsn_img_stl_gat_wdn_re5,
                R.drawable.gat_dsn_img_stl_gat_re0, R.drawable.gat_dsn_img_stl_gat_re1,
                R.drawable.gat_dsn_img_stl_gat_re2, R.drawable.gat_dsn_img_stl_gat_re3,
                R.drawable.gat_dsn_img_stl_gat_re4, R.drawable.gat_dsn_img_stl_gat_re5,
                R.drawable.gat_dsn_img_stl_gat_re6, R.drawable.gat_dsn_img_stl_gat_re7,
                R.drawable.gat_dsn_img_stl_gat_re8, R.drawable.gat_dsn_img_stl_gat_re9,
                R.drawable.gat_dsn_img_stl_gat_re10, R.drawable.gat_dsn_img_stl_gat_re11,
                R.drawable.gat_dsn_img_stl_gat_re12, R.drawable.gat_dsn_img_stl_gat_re13,
                R.drawable.gat_dsn_img_stl_gat_re14, R.drawable.gat_dsn_img_stl_gat_re15,
                R.drawable.gat_dsn_img_stl_gat_re16, R.drawable.gat_dsn_img_stl_gat_re17,
                R.drawable.gat_dsn_img_stl_gat_re18, R.drawable.gat_dsn_img_stl_gat_re19,
                R.drawable.gat_dsn_img_stl_gat_re20, R.drawable.gat_dsn_img_stl_gat_re21,
                R.drawable.gat_dsn_img_stl_gat_re22, R.drawable.gat_dsn_img_stl_gat_re23,
                R.drawable.gat_dsn_img_stl_gat_re24, R.drawable.gat_dsn_img_stl_gat_re25,
                R.drawable.gat_dsn_img_stl_gat_re26, R.drawable.gat_dsn_img_stl_gat_re27
        };
        for (int j = 0; j < smallImages.length; j++) {
            dataS.add(smallImages[j]);
        }


    }

}
