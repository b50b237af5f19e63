/*
 * Builds a ViewPager in code inside a RelativeLayout wrapper, both sized to wrap content.
 * setAdapter gives the pager three ImageViews, each full width and 360 pixels high, through an
 * anonymous PagerAdapter that adds and removes these ready-made views as pages.
 */
package com.qc.qcsmallsdk.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView {

    private final Context context;
    private ViewGroup contentView;
    private ViewPager viewPager;

    public BannerView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        viewPager = new ViewPager(context);
        // The pager gets RelativeLayout params because its parent, added below, is a
        // RelativeLayout.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new RelativeLayout(context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.addView(viewPager);
    }

    public void setAdapter(List<String> list) {

        final List<View> views = new ArrayList<>();
        // The page count is fixed at 3, so getCount() always returns 3.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(context);
            // LayoutParams sizes are in pixels, so 360 is raw pixels and is not scaled by density.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 360));
            views.add(imageView);
        }

        // instantiateItem adds the ready-made view and returns it as the page key, and
        // isViewFromObject matches by identity. destroyItem must remove the view, because a view
        // can have only one parent and would fail to be added again.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        // Setting a new adapter replaces any earlier one.
        viewPager.setAdapter(pagerAdapter);


    }
}
