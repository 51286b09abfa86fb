/*
 * Full-screen pager over image paths or URLs handed in through the launch bundle, opened at a
 * chosen zero-based index. goActivity packs the list and index under the same keys onCreate reads
 * back. The anonymous adapter builds one ImageView per page on demand, which Glide fills, and
 * every page change rewrites the title counter through showIndex.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.manager.AppManager;
import com.smart.library.util.IntentUtil;

import java.util.ArrayList;

/**
 * Pages through images (local paths or URLs), starting at the given one; the title shows "n/total".
 */
public class OnlyPreViewActivity extends BaseActivity {

    private ArrayList<String> list;
    private TextView tvTitle;

    public static void goActivity(Context context, ArrayList<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", list);
        bundle.putInt("position", position);
        IntentUtil.mStartActivityWithBundle(context, OnlyPreViewActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_only_preview);
        // Both extras are read unguarded, so the screen must be started through goActivity or an
        // intent carrying the same bundle keys.
        list = getIntent().getExtras().getStringArrayList("list");
        int position = getIntent().getExtras().getInt("position");

        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        findViewById(R.id.ll_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_only_preview);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(OnlyPreViewActivity.this);
                // The view is added here and removed in destroyItem, so only the pages the pager
                // keeps alive hold an ImageView.
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // fitCenter scales the whole image into the page without cropping it.
                Glide.with(OnlyPreViewActivity.this).load(list.get(position)).fitCenter().into(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // When the start index is 0 it already matches the pager's current item, so no page-change
        // callback fires. The explicit showIndex call sets the title in every case.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // The title shows the 1-based position and the list size: index 2 of five images reads as
        // 3 and 5.
        tvTitle.setText(getString(R.string.preview_title, position + 1, list.size()));
    }
}
