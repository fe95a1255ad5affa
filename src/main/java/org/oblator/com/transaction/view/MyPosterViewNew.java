/*
 * Shows a list of image URLs as an endlessly scrolling carousel with optional page dots, and moves
 * it on by itself at a set interval. setData builds one ImageView and one dot per URL and a
 * PageAdapter whose huge page count maps every page back to a view by modulo. It then starts a
 * background thread running run, which sleeps for the interval and sends a message to the handler;
 * the handler calls rightScroll on its own thread. Touches, attaching and detaching, window
 * visibility and clearMemory steer that loop through shared flags. PageChangeListener keeps
 * curPosition and the selected dot in step with the page shown.
 */
package org.oblator.com.transaction.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;

public class MyPosterViewNew extends FrameLayout implements Runnable {

    /**
     * Views built while this is null get no click handler at all; views built with it set read the
     * field at click time, so a later replacement takes effect for them.
     */
    private MyPosterOnClick clickListener = null;
    /**
     * 图片滚动放置图片ViewPager
     */
    private ViewPager viewPage = null;
    /**
     * 适配器
     */
    private PageAdapter adapter = null;
    /**
     * 放置图片的View集合
     */
    private List<View> views = null;
    /**
     * 点的集合
     */
    private List<ImageView> imgs = null;
    /**
     * ViewPagerChange监听
     */
    private PageChangeListener listener = null;
    /**
     * 放置点的容器
     */
    private LinearLayout layoutShowPoint = null;
    /**
     * 图片地址集合
     */
    private List<String> imageUrls = null;
    /**
     * Filled lazily by getImageLoader with the library's shared instance.
     */
    private ImageLoader imageLoader;
    /**
     * Built once, on first use, by getDisplayImageOptions.
     */
    private DisplayImageOptions imageOptions;
    /**
     * 是否显示点
     */
    private boolean isPointOut = true;
    /**
     * 滚动时间 毫秒
     */
    private long sleepTime = 1000;
    /**
     * 触摸时间
     */
    private long onTouchMoveTime;
    /**
     * 当前位置
     */
    private int curPosition = 0;
    /**
     * 获取最大的位置
     */
    private int maxPage = 0;

    /**
     * The auto-scroll thread; run loops only while it is still the value of this field, so setting
     * the field to null ends the loop at its next check.
     */
    private Thread thread = null;
    /**
     * 取消动画移动
     */
    private boolean isRun = true, isPause = false, hasDestory = false;
    /**
     * 是否可以继续运行
     */
    private boolean isContinue = true;
    /**
     * 判断线程是否在睡眠 当在触摸屏幕的时候让其睡眠当手指离开屏幕之后差值用于计算时间，然后让其运行，之后重新计算睡眠时间 间隔
     */
    private boolean isSleeping = false;
    /**
     * Handler，用于在主线程中向右滚动
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The Handler was built with the Looper of the thread that constructed the view, so the
        // background thread's message makes the page change happen on that thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rightScroll();
        }

    };

    private int defaultImgRes;

    public MyPosterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the pager and the dot row inflated here can be found by the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.custom_poster_view, this, true);
        listener = new PageChangeListener();
        viewPage = findViewById(R.id.showPage);
        if (null != viewPage) {

            viewPage.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false below leaves every event to the ViewPager, so swiping still
                    // works; these flags only steer run.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://按下屏幕
                            // With isContinue false, run skips posting scroll messages while the
                            // finger is down.
                            isContinue = false;
                            break;
                        case MotionEvent.ACTION_MOVE://移动手指在屏幕中
                            isContinue = false;
                            // isSleeping makes run, after its current sleep, wait out the rest of
                            // the interval counted from the finger lift instead of scrolling.
                            isSleeping = true;
                            break;
                        case MotionEvent.ACTION_UP:// 手指抬起屏幕
                            //获取此时开机时间
                            onTouchMoveTime = SystemClock.elapsedRealtime();
                            isContinue = true;
                            break;
                        default:
                            // Other actions, such as ACTION_CANCEL, let scrolling resume.
                            isContinue = true;
                            break;
                    }
                    return false;
                }
            });

            views = new ArrayList<>();
            layoutShowPoint = findViewById(R.id.showPointLayout);
            // The cast needs the dot row's layout params to be margin params; any margins from the
            // layout file are cleared.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutShowPoint.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewPage.setOnPageChangeListener(listener);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hssy);
        // The placeholder is shown as the background until setData clears it, and while an image
        // loads or fails.
        defaultImgRes = a.getResourceId(R.styleable.hssy_placeholder, 0);
        a.recycle();

        super.setBackgroundResource(defaultImgRes);
    }
    
    /**
     * Passes no click listener, so a listener set earlier stays in place.
     */
    public void setData(List<String> imageUrls, boolean isPointOut, int intervalSeconds) {
        this.setData(imageUrls, null, isPointOut, intervalSeconds);
    }

    /**
     * This resets the run flags, lets go of the old url list (the caller's own, left as it is) and
     * empties the old views and dots before new data is built.
     */
    private void init() {
        isRun = true;
        isPause = false;
        imageUrls = null;
        layoutShowPoint.removeAllViews();
        if (null != imgs) {
            imgs.clear();
        }
        if (null != views) {
            views.clear();
        }
    }

    public void setData(List<String> imageUrls, MyPosterOnClick posterOnClick, boolean isPointOut, int intervalSeconds) {
        // Does nothing once clearMemory has run, or for a null or empty list.
        if (null == imageUrls || hasDestory) {
            return;
        }
        if (imageUrls.isEmpty()) {
            return;
        }
        // equals compares contents, so an equal list with a new interval or listener is ignored as
        // well.
        if (imageUrls.equals(this.imageUrls)) {// 排除重复 。
            return;
        }
        init();
        // Drops the placeholder background now that real pages will fill the view.
        super.setBackgroundDrawable(null);
        this.imageUrls = imageUrls;
        // Set before the views are built, because createView attaches a click handler only when
        // the listener is non-null.
        if (null != posterOnClick)
            setMyOnClickListener(posterOnClick);
        // For example, 3 seconds becomes 3000 ms between scrolls.
        this.sleepTime = intervalSeconds * 1000;
        this.isPointOut = isPointOut;
        // The dot row's parent is the box that is shown or hidden.
        View pointLayout = (View) layoutShowPoint.getParent();

        if (isPointOut) {
            // A fresh dot list for each call; onPageSelected reads it.
            imgs = new ArrayList<>();
            if (!pointLayout.isShown())
                pointLayout.setVisibility(View.VISIBLE);
        } else {
            if (pointLayout.isShown())
                pointLayout.setVisibility(View.GONE);
        }


        LinearLayout.LayoutParams pointLayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointLayoutparams.setMargins(5, 0, 5, 0);
        
        for (int i = 0; i < this.imageUrls.size(); i++) {
            if (isPointOut) {
                ImageView point = new ImageView(getContext());

                if (i == 0) {
                    point.setBackgroundResource(R.drawable.poster_view_selected);
                } else {
                    point.setBackgroundResource(R.drawable.poster_view_nomal);
                }
                point.setLayoutParams(pointLayoutparams);
                imgs.add(point);
                layoutShowPoint.addView(point);
            }
            // i, the index in the URL list, becomes the position given to the click listener.
            views.add(createView(i, this.imageUrls.get(i),0,0));
        }
        // With two URLs the views are doubled to four, so a page and its two neighbours, which the
        // ViewPager keeps at once, map to different View objects; the copies keep click positions
        // 0 and 1.
        if(this.imageUrls.size() == 2){
            for (int i = 0; i < this.imageUrls.size(); i++) {
                views.add(createView(i, this.imageUrls.get(i),0,0));
            }
        }

        if (!isPointOut && null != layoutShowPoint)
            layoutShowPoint.setVisibility(View.GONE);

        adapter = new PageAdapter(views);
        viewPage.setAdapter(adapter);
        // One image: page 0 and no timer. Otherwise paging starts at size*100, a multiple of the
        // size, so the first URL and dot show and there is room to swipe left; for example, 3 URLs
        // start at page 300, and 300 % 3 = 0. Through PageChangeListener this also sets
        // curPosition.
        if (null != this.imageUrls && this.imageUrls.size() == 1) {

            viewPage.setCurrentItem(0);
        } else {
            viewPage.setCurrentItem(this.imageUrls.size() * 100);
        }
        if (this.imageUrls.size() == 1) {
            return;
        }

        // A thread already running keeps going and reads the new sleepTime on its next loop; a new
        // one starts only if none exists or its interrupt flag is set.
        if (thread == null || thread.isInterrupted()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Same steps as the four-argument setData, passing width and height on to createView.
     */
    public void setData(List<String> imageUrls, MyPosterOnClick posterOnClick, boolean isPointOut, int intervalSeconds,int width, int height) {
        if (null == imageUrls || hasDestory) {
            return;
        }
        if (imageUrls.isEmpty()) {
            return;
        }
        if (imageUrls.equals(this.imageUrls)) {// 排除重复 。
            return;
        }
        init();
        super.setBackgroundDrawable(null);
        this.imageUrls = imageUrls;
        if (null != posterOnClick)
            setMyOnClickListener(posterOnClick);
        this.sleepTime = intervalSeconds * 1000;
        this.isPointOut = isPointOut;
        View pointLayout = (View) layoutShowPoint.getParent();
        if (isPointOut) {
            imgs = new ArrayList<>();
            if (!pointLayout.isShown())
                pointLayout.setVisibility(View.VISIBLE);
        } else {
            if (pointLayout.isShown())
                pointLayout.setVisibility(View.GONE);
        }


        LinearLayout.LayoutParams pointLayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointLayoutparams.setMargins(5, 0, 5, 0);
        for (int i = 0; i < this.imageUrls.size(); i++) {
            if (isPointOut) {
                ImageView point = new ImageView(getContext());

                if (i == 0) {
                    point.setBackgroundResource(R.drawable.poster_view_selected);
                } else {
                    point.setBackgroundResource(R.drawable.poster_view_nomal);
                }
                point.setLayoutParams(pointLayoutparams);
                imgs.add(point);
                layoutShowPoint.addView(point);
            }
            views.add(createView(i, this.imageUrls.get(i),width,height));
        }
        if(this.imageUrls.size() == 2){
            for (int i = 0; i < this.imageUrls.size(); i++) {
                views.add(createView(i, this.imageUrls.get(i),width,height));
            }
        }

        if (!isPointOut && null != layoutShowPoint)
            layoutShowPoint.setVisibility(View.GONE);

        adapter = new PageAdapter(views);
        viewPage.setAdapter(adapter);
        if (null != this.imageUrls && this.imageUrls.size() == 1) {

            viewPage.setCurrentItem(0);
        } else {
            viewPage.setCurrentItem(this.imageUrls.size() * 100);
        }
        if (this.imageUrls.size() == 1) {
            return;
        }

        if (thread == null || thread.isInterrupted()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * 创建View
     *
     * @param url 图片地址
     * @return 显示该图片的ImageView
     */
    private View createView(final int position,String url,int width,int height) {
        ImageView view = new ImageView(getContext());
        LayoutParams params = new LayoutParams( LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // The load runs in the background; the placeholder from the display options shows while it
        // loads, for an empty URL and on failure.
        getImageLoader().displayImage(url, view, getDisplayImageOptions());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        if (null != clickListener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onMyclick(MyPosterViewNew.this, v, position);
                }
            });
        }

        return view;
    }

    private ImageLoader getImageLoader() {
        if (null == imageLoader) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    private DisplayImageOptions getDisplayImageOptions() {
        if (null == imageOptions) {
            // The placeholder for loading, empty and failed images is defaultImgRes, already read
            // in the constructor; images are cached in memory and on disk and decoded as RGB_565.
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(defaultImgRes) // resource or drawable
                    .showImageForEmptyUri(defaultImgRes) // resource or drawable
                    .showImageOnFail(defaultImgRes)
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageOptions;
    }

    /**
     * 设置点击事件接口
     */
    public void setMyOnClickListener(MyPosterOnClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 自定义点击接口
     */
    public interface MyPosterOnClick {
        /**
         * 点击事件
         */
        void onMyclick(MyPosterViewNew poster, View v, int position);
    }

    /**
     * 像左滚动
     */
    public void leftScroll() {
        // Steps back one page; at 0 or below it jumps to maxPage, the adapter's last reported
        // count.
        if (viewPage != null) {
            curPosition--;
            viewPage.setCurrentItem(curPosition <= 0 ? maxPage : curPosition);
        }
    }

    /**
     * 像右滚动
     */
    public void rightScroll() {
        if (viewPage != null) {
            // Called from the handler for each timer tick; for example, from page 300 it goes to
            // 301. It wraps to 0 only on reaching maxPage, which with several images is
            // Integer.MAX_VALUE.
            curPosition++;
            viewPage.setCurrentItem(curPosition >= maxPage ? 0 : curPosition);
        }
    }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int position) {
        if (null != imageUrls) {
            // Adds size*100 so the page lands near the start page with the same dot; for example,
            // 3 URLs and position 2 give page 302, and 302 % 3 = 2.
            viewPage.setCurrentItem(position + imageUrls.size() * 100);
        }
    }

    class PageAdapter extends PagerAdapter {
        List<View> views;

        public PageAdapter(List<View> list) {
            this.views = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // More than one view gives an effectively endless count, so pages never run out in
            // either direction. Each call also stores the count in maxPage for leftScroll and
            // rightScroll.
            int count = 1;
            if (null == views) {
                count = 0;
            } else {
                if (views.size() > 1) {
                    count = Integer.MAX_VALUE;
                } else {
                    count = 1;
                }
            }
            maxPage = count;
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                // One View serves many pages, so it is taken out of the container before being
                // added again. An exception here is swallowed and the view is still returned; for
                // example, with 3 views, page 301 uses view 1.
                container.removeView(views.get(position % views.size()));
                container.addView(views.get(position % views.size()));
            } catch (Exception e) {

            }
            return views.size() > 0 ? views.get(position % views.size()) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * 获取指定点的图片
     */
    public String getItemUrl(int position) {
        // position indexes the URL list directly, as the click position does, not a pager page; a
        // value outside the list makes List.get throw.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            return imageUrls.get(position);
        }
        return null;
    }

    /**
     * 获取滚动图片的地址集合
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * 释放资源
     */
    public void clearMemory() {
        // Clearing isRun and interrupting wakes the sleeping loop and ends it; nulling the field
        // also fails its current == thread check.
        if (thread != null) {
            isRun = false;
            thread.interrupt();
            thread = null;
        }
        clickListener = null;
        viewPage = null;
        adapter = null;
        if (views != null) {
            views.clear();
            views = null;
        }
        if (imgs != null) {
            imgs.clear();
            imgs = null;
        }
        listener = null;
        layoutShowPoint = null;
        imageUrls = null;
        handler = null;
        // From here on every setData call returns at once.
        hasDestory = true;
        if (null != imageLoader) {
            imageLoader = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isPause = true;
        // The loop ends after its current sleep. Because run then clears thread, attaching again
        // or a later setData can start a new one.
        isRun = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again with the same data: the loop still sleeping goes on, or a new one starts.
        // The window's visibility, reported right after this, may pause it again.
        isPause = false;
        isRun = true;
        if (thread == null && null != imageUrls && imageUrls.size() > 1) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Called when the visibility of the window containing the view has changed.
     *
     * @param visibility The new visibility of the window.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the posting of scroll messages pauses; the thread keeps sleeping through its
        // intervals.
        if (visibility == View.VISIBLE) {
            isPause = false;
        } else {
            isPause = true;
        }
    }

    /**
     * 图片滚动监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int positionOffset) {
        }

        @Override
        public void onPageSelected(int position) {
            // curPosition follows swipes too, so the next rightScroll continues from the page the
            // user left.
            curPosition = position;
            if (isPointOut && null != imgs) {
                for (int i = 0; i < imgs.size(); i++) {
                    // Only the dot at position modulo the dot count is selected; for example, page
                    // 302 with 3 dots selects dot 2.
                    int num = position % imgs.size();
                    if (num != i)
                        imgs.get(i).setBackgroundResource(R.drawable.poster_view_nomal);
                    else
                        imgs.get(i).setBackgroundResource(R.drawable.poster_view_selected);
                }
            }
        }

    }

    @Override
    public void run() {
        Thread current = Thread.currentThread();
        // The loop ends when isRun is cleared, on an interrupt, or when thread no longer refers to
        // this thread.
        while (isRun && !Thread.interrupted() && (current == thread)) {
            try {
                Thread.sleep(sleepTime);

                // This inner wait repeats while the finger stays down, since isSleeping stays set.
                // For example, with sleepTime 3000 and the finger lifted 1200 ms ago, 1200 % 3000
                // = 1200, so it sleeps 1800 ms more and the next scroll keeps the interval counted
                // from the lift.
                while (isSleeping) {//触摸屏幕时，当isSleeping为true时需要进入以下这个方法
                    if (isContinue) {//当手指离开屏幕时，isContinue被标记为true,将isSleeping标志为false时可以在外面进行时间轮训并重新计算时间间隔
                        isSleeping = false;
                    }
                    long now = SystemClock.elapsedRealtime();//开机到现在的毫秒数
                    long duration = (now - onTouchMoveTime) % sleepTime;//从手指松开到此时在当前间隔内已经过的时间
                    duration = sleepTime - duration;//当前间隔剩余的睡眠时间
                    if (duration > 0) {//间隔时间>0则进行睡眠
                        Thread.sleep(duration);
                    }
                }
            } catch (InterruptedException ex) {
                // Setting the flag again lets Thread.interrupted() in the loop condition end the
                // loop.
                if (null != thread)
                    thread.interrupt();
            }

            // handler is null after clearMemory; the message is skipped while paused or while a
            // finger is down.
            if (handler != null && !isPause && isContinue) {

                handler.sendMessage(Message.obtain(handler));
            }
        }
        thread = null;
    }

}
