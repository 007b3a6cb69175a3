package com.game.motionelf.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the gamepad model carousel. The pages overlap, so a tap on a neighbour that shows at the
 * edge turns the pager to it.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private ViewPager viewPager;
    private List<View> pageViews;

    public GuidePagerAdapter(Context context, ViewPager viewPager, List<View> pageViews) {
        this.viewPager = viewPager;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = pageViews.get(position);
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
