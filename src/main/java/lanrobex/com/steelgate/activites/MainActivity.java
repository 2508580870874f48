/*
 * Hosts two galleries behind a tab bar and puts the offline one in the frame at start. Startup and
 * every tab selection go through show, which replaces whatever fragment is in the frame, so only
 * one gallery is attached at a time.
 */
package lanrobex.com.steelgate.activites;

import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import lanrobex.com.steelgate.Fargment.Offlinefargment;
import lanrobex.com.steelgate.Fargment.OnlineFargment;
import lanrobex.com.steelgate.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        show(new Offlinefargment());
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 gives the offline gallery and any other position gives the online
                // one, each time as a fresh instance. Reselecting the current tab does nothing.
                show(tab.getPosition() == 0 ? new Offlinefargment() : new OnlineFargment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    void show(Fragment fragment) {
        // This uses the framework FragmentManager because the fragments are android.app.Fragment.
        // commit is asynchronous, so the swap only happens once the main looper runs, which is why
        // the tests idle it after a selection.
        getFragmentManager().beginTransaction().replace(R.id.farmlayout, fragment).commit();
    }
}
