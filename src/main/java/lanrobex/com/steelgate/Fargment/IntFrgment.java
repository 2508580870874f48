/*
 * Shows a retry screen whose button checks the device's network state. When online it swaps the
 * farmlayout container to OnlineFargment. When offline it tints the image, shows a progress bar
 * and swaps in a fresh copy of itself. The root view is inflated once and reused across
 * onCreateView calls.
 */
package lanrobex.com.steelgate.Fargment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import lanrobex.com.steelgate.R;

public class IntFrgment extends Fragment {
    private View mViewRoot;
    CountDownTimer timer;
    public IntFrgment() {
        // Required empty public constructor
    }

    @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);


        }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the first inflated root, and detaches it from any earlier parent first, since a
        // view can have only one parent.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_int_frgment, container, false);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while finding views or wiring the button is dropped, which leaves the
        // screen without a working click handler instead of crashing.
        try {

            Button btn=view.findViewById(R.id.btn);
           final ProgressBar progressBar=view.findViewById(R.id.pbHeaderProgress);
           final ImageView imageView=view.findViewById(R.id.image);
           progressBar.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity().
                            getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Online means an active network exists and is connected or connecting; a null
                    // active network counts as offline.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if(isConnected) {

                        OnlineFargment myFragment = new OnlineFargment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.farmlayout, myFragment);
                        ft.commit();
                    }
                    else {
                        int color = getActivity().getResources().getColor(R.color.color_preloader_start);
                        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        progressBar.setVisibility(View.VISIBLE);
                        // The new IntFrgment rebuilds the screen, and its onViewCreated hides the
                        // progress bar again.
                        IntFrgment myFragment = new IntFrgment();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.farmlayout, myFragment);
                        ft.commit();
                    }
                }
            });

        }catch (Exception e){}



    }
    }
