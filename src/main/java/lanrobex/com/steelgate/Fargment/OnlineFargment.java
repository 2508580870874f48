/*
 * Shows a two-column grid of remote images whose catalogue address is read from the Firebase node
 * named after app_name. Online, the listener compares that address with the one saved in the "url"
 * preferences. A match reads paths from the private file <app_name>.txt, while a new address is
 * saved and mytask downloads the catalogue, rewrites the file and fills the grid. Offline, only
 * the file is read, and if it cannot be opened the screen switches to IntFrgment. Both loaders
 * append to data and dataS, and a tap opens ViewPagerOnlineAcivity with dataS and the position.
 */
package lanrobex.com.steelgate.Fargment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lanrobex.com.steelgate.Adopter.AdopterOnline;
import lanrobex.com.steelgate.Json.JSONParser;
import lanrobex.com.steelgate.Model.Imagemodel;
import lanrobex.com.steelgate.R;
import lanrobex.com.steelgate.RecyclerTouchListener;
import lanrobex.com.steelgate.activites.ViewPagerOnlineAcivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineFargment extends Fragment {
    private View mViewRoot;
    AdopterOnline gridViewAdopter;
    ProgressBar progressBar;
    /**
     * Adapter items as Imagemodel objects, appended in step with dataS so index i in both holds
     * the same path.
     */
    List<Object> data=new ArrayList<>();
    /**
     * Plain path strings in display order, sent to the pager on a tap and written line by line to
     * the cache file.
     */
    ArrayList<String> dataS=new ArrayList<>();
    SharedPreferences sharedPreferences;
    private RecyclerView recyclerView;


    public OnlineFargment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Sets up the process-wide ImageLoader with default settings before any view or adapter of
        // this screen is built.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
        ImageLoader.getInstance().init(config);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates once and reuses the cached root, and detaches it from an earlier parent first,
        // since a view can have only one parent.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_online_fargment, container, false);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // All setup, including the touch listener at the end, shares this try; an exception
         // anywhere is dropped and skips the remaining steps.
         try {

        // The banner is attached to banner_container before loadAd requests its content.
        AdView adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.Gridview_Activity_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = view.findViewById(R.id.banner_container);

        // Add the ad view to the fragment layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.pbHeaderProgress);


        ConnectivityManager cm = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // An absent active network counts as offline, which sends control to the cache-only
        // branch.
        boolean isConnected = activeNetwork != null &&
            activeNetwork.isConnectedOrConnecting();
        if(isConnected) {
            Log.d("check",""+data.size());
            Log.d("check",""+dataS.size());
            String App_title_ref = getString(R.string.app_name);
            mFirebaseInstance = FirebaseDatabase.getInstance();
            // Firebase calls onDataChange once with the current value and again on each change.
            // The handle is kept so onDestroyView can unregister it.
            valueEventListener = mFirebaseInstance.getReference(App_title_ref).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Title updated
                    Log.e("check", "App title updated");
                    // Stored in the static url that doInBackground reads; a missing node yields
                    // null.
                    url = dataSnapshot.getValue(String.class);
                    try {
                        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("url", Context.MODE_PRIVATE);
                        // Null on the first run, before any address has been saved.
                        String savedUrl = sharedpreferences.getString("name", null);
                        Log.d("check5" , "" + url);
                        Log.d("check5" , "5" + savedUrl);

                        // There are three cases. Saved and equal reads the cache; saved but
                        // different stores the new address and downloads; nothing saved does the
                        // same as different. For example, with "A" saved and the node now "B", "B"
                        // is stored and mytask runs.
                        if (savedUrl != null) {
                            if(savedUrl.equals(url)){
                                try {
                                    Log.d("key2","ye");

                                    String filename=getString(R.string.app_name);
                                    // openFileInput throws FileNotFoundException when the file is
                                    // absent, for example when the address matched but no download
                                    // ever finished. The catch below then downloads instead.
                                    InputStream stream = getActivity().getApplication().openFileInput(filename + ".txt");
                                    Log.d("key2", ""+stream);

                                    if (stream !=null) {    progressBar.setVisibility(View.GONE);
                                        InputStreamReader inputStreamReader = new InputStreamReader(stream);
                                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                        String receiveString;
                                        // Each line is one path, in the format mytask writes, and
                                        // every line is appended to both lists.
                                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                                            dataS.add(receiveString);
                                            data.add( new Imagemodel(receiveString));


                                        }

                                        stream.close();
                                        gridViewAdopter=new AdopterOnline(getActivity(),data);
                                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                                        recyclerView.setLayoutManager(mLayoutManager);
                                        // Two columns, with horizontal dividers between cells.
                                        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(gridViewAdopter);
                                    }
                                }

                                catch (Exception e) {
                                    Log.d("check5" , "ex"+e);
                                    try {
                                        // mytask is a single AsyncTask and may execute only once.
                                        // A second execute throws IllegalStateException, which is
                                        // dropped, so later listener calls start no new download.
                                        mytask.execute();
                                    }catch (IllegalStateException e1){}

                                }

                            }else {
                                SharedPreferences.Editor editor =getActivity().getSharedPreferences("url", Context.MODE_PRIVATE).edit();
                                // The address is saved before the download; "" + url stores the
                                // text "null" when the node was missing.
                                editor.putString("name", "" + url);
                                editor.apply();
                                try {
                                    mytask.execute();
                                }catch (IllegalStateException e1){}
                            }
                        }
                        else {
                            SharedPreferences.Editor editor =getActivity().getSharedPreferences("url", Context.MODE_PRIVATE).edit();
                            editor.putString("name", "" + url);
                            editor.apply();
                            try {
                                mytask.execute();
                            }catch (IllegalStateException e1){}

                        }


                    }catch (NullPointerException e){
                        Log.d("check7","yes");
                    }



                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.e("check", "Failed to read app title value.", error.toException());
                }
            });





        }
        else {
            // Offline branch: the cache file is the only source.
            try {
                Log.d("key2","ye");

                String filename=getString(R.string.app_name);
                InputStream stream = getActivity().getApplication().openFileInput(filename + ".txt");
                Log.d("key2", ""+stream);

                if (stream !=null) {    progressBar.setVisibility(View.GONE);
                    InputStreamReader inputStreamReader = new InputStreamReader(stream );
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    while ( (receiveString = bufferedReader.readLine()) != null ) {
                        dataS.add(receiveString);
                        data.add( new Imagemodel(receiveString));


                    }

                    stream.close();
                    gridViewAdopter=new AdopterOnline(getActivity(),data);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(gridViewAdopter);
                }
            }

            catch (Exception e) {
                Log.d("check5" , "ex"+e);
                // With no readable cache while offline, the container switches to IntFrgment so
                // the user can retry once connected.
                IntFrgment myFragment = new IntFrgment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.farmlayout, myFragment);
                ft.commit();

            }

        }


         // Registered in both branches. The tapped position indexes dataS, which the pager
         // receives whole, with the position as a string under key1.
         recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                 recyclerView, new RecyclerTouchListener.ClickListener() {
                     @Override
                     public void onClick(View view, int position) {

                         Intent intent = new Intent(getActivity(), ViewPagerOnlineAcivity.class);
                         intent.putStringArrayListExtra("data", dataS);
                         intent.putExtra("key1", "" + position);
                         startActivity(intent);


                     }

                     @Override
                     public void onLongClick(View view, int position) {

                     }
                 }));
        }catch (Exception e){}


    }



    private FirebaseDatabase mFirebaseInstance;
    private ValueEventListener valueEventListener;
    /**
     * Static, so the address is shared across instances of this fragment; mytask reads it on its
     * background thread.
     */
    static String url;
    public static final int ITEMS_PER_AD = 10;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final int NATIVE_EXPRESS_AD_HEIGHT = 150;
    /**
     * One task per fragment instance, created with the fragment, so at most one download can run
     * for it.
     */
    mytask mytask=new mytask();
    /**
     * Downloads the catalogue from url and appends its paths to the lists, then on the UI thread
     * writes the cache file and sets the adapter.
     */
    class mytask extends AsyncTask<String, String, String> {
        JSONObject json;
        JSONArray jsonArray = null;
        JSONParser jsonParser = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download and shows progress until onPostExecute
            // hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {



            jsonParser = new JSONParser();
            Log.d("aliche", "" + url);
            // If getJSONFromUrl gives null, the next call throws a NullPointerException inside the
            // try, and the error text is returned.
            json = jsonParser.getJSONFromUrl(url);
            try {
                // Expects an object with an "images" array of objects, each holding "path". For
                // example, {"images":[{"path":"a.jpg"}]} appends "a.jpg" to both lists.
                jsonArray = json.getJSONArray("images");

                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);
                    Log.d("check5", "" + json);
                    String path = json.getString("path");

                    Log.d("ali", "" + path);


                    dataS.add(path);
                    data.add( new Imagemodel(path));


                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-null result marks failure for onPostExecute; paths appended before the
                // failing element stay in the lists.
                return "" + e;
            }


            // Null marks success.
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            progressBar.setVisibility(View.GONE);
            Log.d("alich","a"+dataS.size());
            Log.d("alich" , "aa"+data.size());
            if (error != null) {
                // The catalogue was not read: the kept list stays, and the next start fetches the catalogue again.
                getActivity().getSharedPreferences("url", Context.MODE_PRIVATE).edit().remove("name").apply();
            } else {
                // Overwrites <app_name>.txt with every entry of dataS, one per line, in the format
                // the cache readers expect. Entries read from the cache earlier in this instance
                // are written too.
                try {

                    Log.d("file", "try");
                    String filename=getString(R.string.app_name)+".txt";
                    Log.d("filename",""+filename);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getActivity().getApplication().openFileOutput(filename, Context.MODE_PRIVATE));
                    Log.d("file", "try"+outputStreamWriter);
                    for(int i=0;i<dataS.size();i++){
                        Log.d("file", ""+dataS.get(i));
                        outputStreamWriter.write(""+dataS.get(i));
                        outputStreamWriter.write("\n");
                    }

                    outputStreamWriter.close();
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }catch (Exception e){}
            }

            // The adapter is set after both success and failure, so any paths collected before an
            // error are still shown.
            try {
                gridViewAdopter = new AdopterOnline(getActivity(), data);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(gridViewAdopter);
            }catch (Exception e){}

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("check","pause"+data.size());
        Log.d("check","pause"+dataS.size());
        if (mytask.getStatus() == AsyncTask.Status.RUNNING) {
            // A cancelled download keeps no list: the next start fetches the catalogue again.
            getActivity().getSharedPreferences("url", Context.MODE_PRIVATE).edit().remove("name").apply();
        }
        // cancel(true) asks the running download to stop by interrupting its thread. A cancelled
        // task gets onCancelled instead of onPostExecute, so no cache file is written.
        mytask.cancel(true);
        Log.d("check","pause");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("check","resume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("check","stop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handle is null when the offline branch ran and no listener was added. Removal uses
        // the same app_name reference the listener was registered on.
        if (valueEventListener != null) {
            mFirebaseInstance.getReference(getString(R.string.app_name)).removeEventListener(valueEventListener);
        }
    }
}
