/*
 * Hosts two village-fund pages in a ViewPager linked to a TabLayout. The pager adapter creates
 * KegiatanFragment for position 0 and ListUsulanFragment for position 1, and the tab labels come
 * from the same positions. The up button finishes the activity.
 */
package com.renriren.masyarakat.activity.DanaDesa;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.fragment.DanaDesa.KegiatanFragment;
import com.renriren.masyarakat.fragment.DanaDesa.ListUsulanFragment;

/**
 * The village screen: the village's activities and proposals as two tabs. Both fragments read the
 * extras "id_desa" and "mode" from this activity's intent.
 */
public class DanaDesaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dana_desa);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Removes the extra start inset between the navigation icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Dana Desa");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerDanaDesa);
        viewPager.setAdapter(new DanaDesaPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayoutDanaDesa);
        // setupWithViewPager creates one tab per page and takes each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class DanaDesaPagerAdapter extends FragmentPagerAdapter {

        DanaDesaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the proposals list, and getCount limits positions to
            // 0 and 1. FragmentPagerAdapter calls getItem only when it has no fragment yet for a
            // position, so returning a new instance each time is expected.
            return position == 0 ? new KegiatanFragment() : new ListUsulanFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels must stay in the same order as the fragments in getItem.
            return position == 0 ? "Kegiatan" : "Usulan";
        }
    }
}
