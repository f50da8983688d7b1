package com.mc.notify.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mc.notify.ApplicationMC;

/**
 * ViewPager that can turn off touch paging and can size its height to the current page.
 */
public class CustomViewPager extends ViewPager
{
    public boolean pagingEnabled = true;
    public boolean recalcHeight = false;

    public CustomViewPager(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Exceptions from changing the page are printed and swallowed.
     */
    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll)
    {
        try
        {
            super.setCurrentItem(item, smoothScroll);
        }
        catch(final Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            // Optionally size the pager to the measured height of the current page
            if(recalcHeight)
            {
                // The child index is not the page number (pages may be skipped or not yet added):
                // the current page is the laid-out page at the scroll position, and the first
                // child is used when none is found.
                View child = null;
                for(int i = 0; i < getChildCount() && child == null; i++)
                {
                    View page = getChildAt(i);
                    if(!((LayoutParams) page.getLayoutParams()).isDecor && page.getVisibility() != View.GONE
                            && page.getLeft() - getPaddingLeft() == getScrollX())
                    {
                        child = page;
                    }
                }

                if(child == null)
                {
                    child = getChildAt(0);
                }

                if(child != null)
                {
                    // An UNSPECIFIED height gives the child's natural height. A height of 40 px or
                    // less leaves the parent's height spec unchanged.
                    child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    int height = child.getMeasuredHeight();

                    if(height > 40)
                    {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                    }
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch(Exception ignored)
        {

        }
    }

    @Override
    public void setCurrentItem(final int item)
    {
        try
        {
            super.setCurrentItem(item);
        }
        catch(final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passing true hands a new listener to addOnPageChangeListener on every call, and passing false only clears the
     * flag. The listener's onPageSelected callback calls requestLayout so onMeasure runs again.
     */
    public void setRecalcHeightMode(final boolean enabled)
    {
        recalcHeight = enabled;

        if(enabled)
        {
            addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageScrollStateChanged(int state)
                {

                }

                @Override
                public void onPageSelected(int position)
                {
                    requestLayout();
                }
            });
        }
    }

    // Touch paging is ignored while disabled or within 5 seconds of ApplicationMC.timeout
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        try
        {
            // Example: if ApplicationMC.timeout was set 3000 ms ago, 3000 > 5000 is false and the
            // touch is ignored. Touches pass again after 5001 ms.
            return pagingEnabled && (System.currentTimeMillis() - ApplicationMC.timeout > 5000) && super.onInterceptTouchEvent(ev);
        }
        catch(final Exception ignored)
        {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev)
    {
        try
        {
            // This uses the same gate as onInterceptTouchEvent, and returning false leaves the
            // event unconsumed.
            return pagingEnabled && (System.currentTimeMillis() - ApplicationMC.timeout > 5000) && super.onTouchEvent(ev);
        }
        catch(final Exception ignored)
        {
            return false;
        }
    }

    public void setPagingEnabled(final boolean enabled)
    {
        pagingEnabled = enabled;
    }
}
