package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (not served): a vertical layout of header, content and
 * footer. Dragging down when the content is at its top calls the refresh listener; dragging up
 * when it is at its end calls the load-more listener, until setLoadmoreFinished(true).
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;
    private boolean mLoadmoreFinished;
    private boolean mBusy;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                mHeader = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
            } else {
                mContent = child;
                child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    /**
     * The library shows a finished state in the header before hiding it, while this stub hides the
     * header at once.
     */
    public void finishRefresh() {
        mBusy = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
    }

    public void finishLoadmore() {
        mBusy = false;
        if (mFooter != null) {
            mFooter.setText(ClassicsFooter.REFRESH_FOOTER_ALLLOADED);
            mFooter.setVisibility(mLoadmoreFinished ? VISIBLE : GONE);
        }
    }

    public void setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    /**
     * True once a drag has started a refresh or a load.
     */
    private boolean handleTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mBusy) {
            float dy = ev.getY() - mDownY;
            // Unlike the library, whose header follows the finger and starts a refresh only when
            // the drag is released past a pull threshold, this stub leaves the content in place
            // and calls the listener during the move itself, once the drag passes three times the
            // touch slop; load-more below works the same way.
            if (dy > mTouchSlop && !canScroll(mContent, -1) && mRefreshListener != null) {
                mBusy = true;
                if (mHeader != null) {
                    mHeader.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
                    mHeader.setVisibility(VISIBLE);
                }
                mRefreshListener.onRefresh(this);
                return true;
            }
            if (dy < -mTouchSlop && !canScroll(mContent, 1) && mLoadmoreListener != null && !mLoadmoreFinished) {
                mBusy = true;
                if (mFooter != null) {
                    mFooter.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
                    mFooter.setVisibility(VISIBLE);
                }
                mLoadmoreListener.onLoadmore(this);
                return true;
            }
        }
        return false;
    }

    private boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
