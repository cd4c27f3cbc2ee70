/*
 * Supplies weather fragment pages to a ViewPager, three at first, each created by
 * InfocuacaFragment.newInstance from its position and titled through InfocuacaFragment.getTitle
 * with the stored context.
 */
package com.renriren.masyarakat.entity.adapter.infocuaca;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renriren.masyarakat.fragment.Infocuaca.InfocuacaFragment;

public class InfocuacaPagerNewAdapter extends FragmentPagerAdapter {

    private int pageCount;

    private final Context ctxt;


    public InfocuacaPagerNewAdapter(Context ctxt, FragmentManager mgr) {

        super(mgr);
        pageCount = 3;
        this.ctxt = ctxt;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // This is called only when the FragmentManager has no fragment saved for this position, so
        // existing pages are reused rather than rebuilt.
        return (InfocuacaFragment.newInstance(position));
    }

    @Override
    public String getPageTitle(int position) {
        return InfocuacaFragment.getTitle(ctxt, position);
    }

    void setPageCount(int count) {
        pageCount = count;
    }

}
