/*
 * Horizontal scroll container that places a side menu and a full-width content page side by side
 * and slides between them. It expects one LinearLayout child that holds the menu first and the
 * content second. onFinishInflate finds the guide view at the start of the content, the first
 * measure sizes both panels, and layout scrolls to the current open or closed offset. Touch
 * handling, openMenu, closeMenu and toggle all move between scroll 0, where the menu shows, and
 * the menu width, where it is hidden, and they keep isOpen in step.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingMenu extends HorizontalScrollView {
	private int mMenuRightPadding = 30;	//菜单距离屏幕的padding距离
	private int mMenuWidth;				//菜单的宽度
	private int mHalfMenuWidth;			//菜单的一半
	private int mScreenWidth;			//屏幕的宽度
	/**
	 * Set after the first layout with changed bounds; once it is set, onMeasure stops resizing the
	 * panels.
	 */
	private boolean once;
	private ViewGroup mMainLl;
	private ViewGroup mHomepage;
    private ViewGroup mGuideView;
	private boolean isOpen = false;
	
	/**
	 * Zero means no start point yet; the first MOVE event records it and ACTION_UP resets it.
	 */
	private float downx;    //手指点击时的坐标
    private float upx;		//手指抬起时的坐标

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth = getScreenWidth(context);
	}
	public SlidingMenu(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//scrollView的子VIew不多于一个，这里有两个子view
		if(!once){
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			//第一次，动态设置代码[父容器被分为两部分，其中左边菜单部分只留屏幕宽度的1/4]
			mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					mMenuRightPadding, content.getResources().getDisplayMetrics());
			// The menu takes three quarters of the screen and the content the full screen: a 1080
			// px screen gives an 810 px menu and a 1890 px wide strip.
			mMenuWidth = mScreenWidth - mScreenWidth / 4;
			mHalfMenuWidth = mMenuWidth/2;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onFinishInflate() {
		//scrollView[用于装在LinearLayout]
		super.onFinishInflate();
		//scrollView的第一个子view[LinearLayout]
		mMainLl = (ViewGroup) getChildAt(0);
		mHomepage = (ViewGroup) mMainLl.getChildAt(1);
		//隐藏的导航View
        mGuideView = (ViewGroup) mHomepage.getChildAt(0);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		//初始时，隐藏第一页侧边菜单，因此设置隐藏的绝对距离
        if (changed) {
        	// Scrolling by the menu width pushes the menu off the left edge. Every layout with
        	// changed bounds returns to the current open or closed position.
        	this.scrollTo(isOpen ? 0 : mMenuWidth, 0);
            once = true;
        }
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
        	upx = ev.getX();
            // 弹起时判断手指滑动方向，判断menu时打开还是关闭
            if (downx != 0 && upx > downx) {
                openMenu();
            } else if (upx < downx) {
                closeMenu();
            }
            // 恢复数值
            downx = 0;
            // ACTION_UP is consumed here and never passed to the HorizontalScrollView handler, so
            // the smooth scroll started above sets the final position.
            return true;
        case MotionEvent.ACTION_DOWN:
        	//将隐藏的导航View提取到上一层，点击屏幕进行的操作显示
            mGuideView.bringToFront();
            break;
        case MotionEvent.ACTION_MOVE:
        	//将隐藏的导航View提取到上一层，手指在屏幕上来回平移操作显示
            mGuideView.bringToFront();
            if (downx == 0) {
                downx = ev.getX();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    //打开Menu
    public void openMenu() {
        this.smoothScrollTo(0, 0);
        mGuideView.bringToFront();
        mGuideView.setVisibility(View.VISIBLE);
        // isOpen changes at once, before the smooth scroll finishes.
        isOpen = true;

    }

    //关闭Menu
    public void closeMenu() {
        this.smoothScrollTo(mMenuWidth, 0);
        mGuideView.setVisibility(View.GONE);
        isOpen = false;
    }

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public boolean getIsOpen() {
		return this.isOpen;
	}
}
