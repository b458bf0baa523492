/*
 * An image carousel: a FrameLayout that builds a ViewPager over a list of image views, with a row
 * of dots along its bottom edge, and sets its own height from its width times a ratio attribute.
 * Data enters through setImageViewList or setImgViewsByResId (or Builder.create), which store the
 * list and call reDraw to rebuild every child. The adapter reports a huge page count and maps each
 * position back to an image with modulo, so paging seems endless. Autoplay is one runnable posted
 * on the view: each run advances a page and reposts itself. A touch down or a hidden window
 * cancels it, and a touch up or cancel or a visible window restarts it.
 */
package cn.prirarel.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prirarel.R;
import cn.prirarel.UICRoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UICBannerView extends FrameLayout {
    /**
     * Milliseconds between automatic page changes, and also the wait before autoplay resumes after
     * a touch ends.
     */
    private final int VIEW_PAGER_DELAY=5000;

    private ViewPager mViewPager;
    private WeakRunnable mWeakRunnable;
    /**
     * Height-to-width ratio read from the HByW attribute, defaulting to 0.4; at zero or below,
     * onMeasure keeps the parent's height spec.
     */
    private float mHByW;
    private OnBannerClickListener mOnBannerClickListener;
    /**
     * Assigned only by setImageViewList, which accepts only non-empty lists, so the modulo in
     * reDraw and in the adapter never divides by zero.
     */
    private List<ImageView> imgViews;

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener){
        mOnBannerClickListener=onBannerClickListener;
    }
    public UICBannerView(@NonNull Context context) {
        this(context,null);
    }

    public UICBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UICBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context,attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after the single float is read.
        TypedArray arr=context.obtainStyledAttributes(attrs, R.styleable.UICBannerView);
        mHByW=arr.getFloat(R.styleable.UICBannerView_HByW,0.4f);
        arr.recycle();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if(visibility==VISIBLE){
            startAutoPlay();
        }else{
            stopAutoPlay();
        }
    }

    /**
     * With the huge adapter count and modulo indexing, the last image is followed by the first;
     * e.g. with 3 images, item 30002 goes to 30003, which is image 0.
     */
    private void switchToNextPage() {
        if(mViewPager!=null){
            int nextPage=mViewPager.getCurrentItem()+1;
            mViewPager.setCurrentItem(nextPage);
        }
    }

    public void startAutoPlay(){
        // Removing first keeps at most one pending post, so repeated calls from touches,
        // visibility changes and each run never stack up and speed up the rotation.
        stopAutoPlay();
        postDelayed(mWeakRunnable,VIEW_PAGER_DELAY);
    }

    public void stopAutoPlay(){
        // Null until reDraw has created it.
        if(mWeakRunnable!=null){
            removeCallbacks(mWeakRunnable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec;
        if(mHByW>0){
            // Example: a width of 1000 px with ratio 0.4 gives an EXACTLY height of 400 px; the
            // int cast drops any fraction.
            int width=MeasureSpec.getSize(widthMeasureSpec);
            int height=(int)(width*mHByW);
            newHeightMeasureSpec=MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
        }else{
            newHeightMeasureSpec=heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down pauses autoplay and up or cancel resumes it, so pages don't change while the user
        // drags; the event is still passed on to the children afterwards.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
                startAutoPlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each run advances one page and then calls startAutoPlay to post itself again, which forms
     * the autoplay loop until stopAutoPlay removes the pending post.
     */
    private class WeakRunnable implements Runnable{

        WeakReference<UICBannerView> weakReference;
        WeakRunnable(UICBannerView uicBannerView) {
            weakReference=new WeakReference<>(uicBannerView);
        }

        @Override
        public void run() {
            UICBannerView uicBannerView=weakReference.get();
            if(uicBannerView==null){
                return;
            }
            uicBannerView.switchToNextPage();
            uicBannerView.startAutoPlay();
        }
    }

    /**
     * Rebuilds all children from imgViews on every data change, so any earlier pager and indicator
     * row are thrown away; the pager is added first, so the indicator row draws on top of it.
     */
    private void reDraw() {
        //清空固定的属性或view
        setBackgroundColor(0x00000000);
        removeAllViews();

        //轮播
        mViewPager=new ViewPager(getContext());
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new VPBannerImageAdapter(imgViews));
        addView(mViewPager);
        setRoundByViewpager(mViewPager);
        //indicator
        final LinearLayout indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.removeAllViews();
        // One dot per image, 20 px square with 15 px margins on every side, in raw pixels.
        for (int i = 0; i <imgViews.size() ; i++) {
            ImageView img = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(15, 15, 15, 15);
            img.setLayoutParams(lp);
            img.setImageResource(R.drawable.selector_banner_indicator);
            indicatorLayout.addView(img);
        }
        android.widget.FrameLayout.LayoutParams indicatorlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the dot row at the bottom, 15 px above the banner's bottom edge.
        indicatorlp.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorlp.setMargins(0, 0, 0, 15);

        addView(indicatorLayout, indicatorlp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page back to an image index; with 3 images, page 30001 gives
                // dot 1.
                int currentImgIndex=position%imgViews.size();
                reDrawIndicator(currentImgIndex,indicatorLayout);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts far from page 0, so the user can also swipe backwards; size*10000 is a multiple
        // of the size and maps to image 0, which matches the explicit dot update below. With 3
        // images this is 30000; with one image the count is 1 and ViewPager clamps the item to 0.
        mViewPager.setCurrentItem(imgViews.size()*10000);
        reDrawIndicator(0,indicatorLayout);

        // Created once and kept across rebuilds, so stopAutoPlay always removes the same instance
        // that was posted.
        if(mWeakRunnable==null){
            mWeakRunnable=new WeakRunnable(this);
        }

        //自动切换
        startAutoPlay();
    }

    private void setRoundByViewpager(View viewPager) {
        ViewStyleSetter viewStyleSetter=new ViewStyleSetter(viewPager);
        // Below Lollipop the pager is left with square corners.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            viewStyleSetter.setRound(14);
        }
    }

    /**
     * c is an image index; only the dot at c gets the checked drawable, and every other dot gets
     * the unchecked one.
     */
    private void reDrawIndicator(int c, LinearLayout indicatorLayout) {
        for (int i = 0; i <indicatorLayout.getChildCount() ; i++) {
            if (i == c) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.shape_banner_indicator_checked);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.shape_banner_indicator_uncheck);
            }
        }
    }
    public void setImageViewList(final List<ImageView> imgViews){
        // A null or empty list is ignored and the current content stays as it is.
        if(imgViews!=null && imgViews.size()>0){
            this.imgViews=imgViews;
            reDraw();
        }
    }
    public void setImgViewsByResId(final int[] imgResIds){
        if(imgResIds!=null && imgResIds.length>0){
            List<ImageView> imgViews=new ArrayList<>();
            for (int i = 0; i <imgResIds.length ; i++) {
                // The listener receives the array index of the image, not the virtual pager
                // position.
                final int position=i;
                ImageView img = getCustomImageView();
                img.setImageResource(imgResIds[i]);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnBannerClickListener!=null){
                            mOnBannerClickListener.onClick(position);
                        }
                    }
                });
                imgViews.add(img);
            }
            setImageViewList(imgViews);
        }
    }
    public interface OnBannerClickListener{
        void onClick(int position);
    }

    private class VPBannerImageAdapter extends PagerAdapter{
        private List<ImageView> imgViews;

        VPBannerImageAdapter(List<ImageView> imgViews){
            this.imgViews=imgViews;
        }

        @Override
        public int getCount() {
            // A single image would be shared with the pages on both sides of it, so it gets one page.
            if(imgViews.size()<=1)
                return imgViews.size();
            // Integer.MAX_VALUE/2 virtual pages, each mapped to an image by modulo in
            // instantiateItem.
            return Integer.MAX_VALUE/2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view==o;
        }

        /**
         * Nothing is removed here; instantiateItem detaches a reused view from its old parent
         * before adding it again.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Example: with 3 images, position 30002 uses image 2.
            final int newPos = position%imgViews.size();//复用
            ImageView img =imgViews.get(newPos);
            ViewGroup p=(ViewGroup)img.getParent();
            // A view can have only one parent, and adding it to a second one without removing it
            // first throws IllegalStateException.
            if(p!=null)
                p.removeView(img);
            container.addView(img);
            return img;
        }
    }

    /**
     * Collects data and a listener and applies them in create; a view list takes priority over
     * resource ids if both are set, and with neither set only the listener is applied.
     */
    public static class Builder{
        private UICBannerView bannerView;
        private List<ImageView> imgViews;
        private int[] resIds;
        private OnBannerClickListener onBannerClickListener;
        public Builder(UICBannerView uicBannerView){
            this.bannerView=uicBannerView;
            this.imgViews=null;
            this.resIds=null;
            this.onBannerClickListener=null;
        }

        public Builder setData(List<ImageView> imgViews){
            this.imgViews=imgViews;
            return this;
        }

        public Builder setData(int[] imgResIds){
            this.resIds=imgResIds;
            return this;
        }

        public Builder setOnBannerClickListener(OnBannerClickListener listener){
            this.onBannerClickListener=listener;
            return this;
        }

        public void create(){
            if(this.imgViews!=null){
                this.bannerView.setImageViewList(this.imgViews);
            }else if(this.resIds!=null){
                this.bannerView.setImgViewsByResId(this.resIds);
            }
            // A null listener clears any earlier one; the click handlers read the field when a
            // click happens, so setting it after the images still takes effect.
            this.bannerView.setOnBannerClickListener(this.onBannerClickListener);
        }
    }

    @TargetApi(21)
    public static class RoundViewOutlineProvider extends ViewOutlineProvider {
        private float radius = 0;
        public RoundViewOutlineProvider(float radius) {
            this.radius = radius;
        }
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            // The outline is sized to the view's full width and height and anchored at the view's
            // own 0,0.
            rect.set(0, 0, view.getWidth(), view.getHeight());
            int leftMargin = 0;
            int topMargin = 0;
            // With both margins at 0 this equals the full view bounds, e.g. a 1000x400 view gives
            // (0,0,1000,400) with corners rounded by radius.
            Rect selfRect = new Rect(leftMargin, topMargin, rect.right - rect.left - leftMargin,
                    rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, radius);
        }
    }

    public static class ViewStyleSetter {
        private View mView;
        public ViewStyleSetter(View view) {
            this.mView = view;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void setRound(float radius) {
            // Clips the view's drawing to the outline that the provider supplies.
            mView.setClipToOutline(true);
            mView.setOutlineProvider(new RoundViewOutlineProvider(radius));
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void clearShapeStyle() {
            // Only turns clipping off; the outline provider stays set on the view.
            mView.setClipToOutline(false);
        }
    }

    /**
     * Builds a new image view for each resource in setImgViewsByResId, filling its parent, cropped
     * with CENTER_CROP and given radius 14.
     */
    public ImageView getCustomImageView() {
        UICRoundImageView uicRoundImageView=new UICRoundImageView(getContext());
        uicRoundImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        uicRoundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        uicRoundImageView.setRadius(14);
        return uicRoundImageView;
    }
}
