/*
 * Shows a list of image URLs as an endlessly looping pager with a row of dots, moves one page
 * every three seconds and reports taps with the index of the tapped image. setImgUrlData builds
 * one dot per URL, sets a fresh adapter and jumps to page size. The adapter reports
 * Integer.MAX_VALUE pages and maps page p to URL p % size, so swiping either way keeps wrapping.
 * onPageSelected recolours the dots by the same modulo. AutoRollRunnable posts itself on a Handler
 * made in initView to move forward. Touching a page pauses the roll, lifting the finger resumes
 * it, and detaching the view stops it.
 */
package com.obnorel.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.smart.library.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class RollHeaderView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private List<ImageView> dotList = null;//轮播图片的圆点集合
    private ViewPager mViewPager;//滚动轮播
    private MyAdapter mAdapter = null;//轮播图显示适配器
    private LinearLayout mDotLl;//放置圆点的容器
    private List<String> mUrlList;//Url返回数据集合
    private Context mContext;
    private Handler mHandler = null;  //轮播
    private AutoRollRunnable mAutoRollRunnable = null;
    private HeaderViewClickListener headerViewClickListener;

    public RollHeaderView(Context context) {
        this(context, null);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        this.headerViewClickListener = listener;
    }

    private void initView() {
        View.inflate(mContext, R.layout.view_header, this);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mDotLl = (LinearLayout) findViewById(R.id.ll_dot);
        mAutoRollRunnable = new AutoRollRunnable();
        mHandler = new Handler();
        // Replaced by setImgUrlData before any adapter is set on the pager.
        mAdapter = new MyAdapter();
        mViewPager.setOnPageChangeListener(this);
    }

    //设置数据，开始轮播
    public void setImgUrlData(List<String> urlList) {
        mUrlList = urlList;
        // Null or empty data returns before the dots or the adapter are touched, so the previous
        // ones remain.
        if (mUrlList == null || mUrlList.isEmpty()) {
            return;
        }
        dotList = new ArrayList<>();
        // 新数据换掉旧的圆点，从第一个圆点重新开始
        mDotLl.removeAllViews();
        prePosition = 0;
        for (int i = 0; i < mUrlList.size(); i++) {
            ImageView dotIv = new ImageView(mContext);
            if (i == 0) {
                dotIv.setBackgroundResource(R.drawable.shape_black_bg);
            } else {
                dotIv.setBackgroundResource(R.drawable.shape_grey_bg);
            }
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            margin.setMargins(0, 0, DeviceUtil.pxToDip(28), 0);
            margin.height = DeviceUtil.pxToDip(16);
            margin.width = DeviceUtil.pxToDip(16);
            mDotLl.addView(dotIv, margin);
            dotList.add(dotIv);
        }
        // A single image hides the dots and does not roll; two or more show the dots and start the
        // three-second timer.
        if (mUrlList.size() == 1) {
            mDotLl.setVisibility(View.GONE);
            stopRoll();
        } else {
            mDotLl.setVisibility(View.VISIBLE);
            startRoll();
        }
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        // Starting at page size lands on URL index 0 (size % size) with size pages to its left;
        // with 3 URLs the pager starts at page 3, and one swipe back reaches page 2, which is
        // image 2.
        mViewPager.setCurrentItem(urlList.size());
    }

    //开始轮播
    public void startRoll() {
        mAutoRollRunnable.start();
    }

    //停止轮播
    public void stopRoll() {
        mAutoRollRunnable.stop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (dotList != null && dotList.size() != 0) {
            // Maps the page to a dot by modulo, so with 3 dots page 7 selects dot 1; the dot at
            // prePosition turns grey first, so only the selected dot stays black.
            int selcectPosition = position % dotList.size();
            dotList.get(prePosition).setBackgroundResource(R.drawable.shape_grey_bg);
            dotList.get(selcectPosition).setBackgroundResource(R.drawable.shape_black_bg);
            prePosition = selcectPosition;
        }

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Index of the dot now drawn black; setImgUrlData sets it to 0 as it colours the first dot
     * black.
     */
    private int prePosition = 0;//上一个坐标点
    private ImageView iv;

    private class MyAdapter extends PagerAdapter {
        private List<ImageView> imgCache = new ArrayList<>(); //缓存

        @Override
        public int getCount() {
            // Effectively endless paging; instantiateItem picks the real image by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses an ImageView that destroyItem put back, or makes a new one when none is
            // cached.
            if (imgCache.size() > 0) {
                iv = imgCache.remove(0);
            } else {
                iv = new ImageView(mContext);
            }
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnTouchListener(new OnTouchListener() {
                private int downX = 0;
                private long downTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Pressing a page pauses the roll so the pager does not move under the
                        // finger.
                        case MotionEvent.ACTION_DOWN:
                            mAutoRollRunnable.stop();
                            downX = (int) v.getX();
                            downTime = System.currentTimeMillis();
                            break;
                        // A cancelled gesture, such as the pager taking over a swipe, resumes
                        // rolling unless there is only one image.
                        case MotionEvent.ACTION_CANCEL:
                            if (mUrlList.size() != 1)
                                mAutoRollRunnable.start();
                            break;
                        case MotionEvent.ACTION_UP:
                            mAutoRollRunnable.start();
                            // v.getX() is the page's position in the pager and changes while the
                            // pager is dragged, so the same x and under 500 ms between down and up
                            // counts as a tap.
                            int newX = (int) v.getX();
                            long newTime = System.currentTimeMillis();
                            //down up x坐标没有变化 且  时间间隔小于500亳秒
                            if (downX == newX && (newTime - downTime) < 500 && headerViewClickListener != null) {
                                // The listener gets the URL index, not the pager position: with 4
                                // URLs, page 9 reports 1.
                                headerViewClickListener.HeaderViewClick(position % mUrlList.size());//监听回调
                            }
                            break;
                    }
                    return true;
                }
            });
            try {
                // Loads URL position % size through GlideCircleTransform, with all variants cached
                // on disk.
                Glide.with(mContext).load(mUrlList.get(position % mUrlList.size())).transform(new GlideCircleTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
            } catch (Exception e) {
            }

            container.addView(iv);
            return iv;
        }

        //释放资源
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof ImageView) {
                ImageView iv = (ImageView) object;
                container.removeView(iv);
                // Removed pages go back into imgCache for instantiateItem to reuse.
                imgCache.add(iv);
            }
        }

    }


    //重写方法，取消轮播
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending post so the runnable stops paging a view that is off the window.
        stopRoll();
    }

    //轮播广告
    private class AutoRollRunnable implements Runnable {
        boolean isRunning = false;

        public void start() {
            if (!isRunning) {
                this.isRunning = true;
                // Removing first keeps at most one pending post, so the roll never runs faster
                // than one page per 3000 ms.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 3000);
            }
        }

        public void stop() {
            if (isRunning) {
                mHandler.removeCallbacks(this);
                isRunning = false;
            }

        }

        @Override
        public void run() {
            if (isRunning) {
                // Moves one page ahead and reposts itself every 3000 ms until stop clears
                // isRunning; a run that was already dequeued when stop was called does nothing.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                mHandler.postDelayed(this, 3000);

            }
        }
    }

    //广告其他信息的接口回调
    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }


}
