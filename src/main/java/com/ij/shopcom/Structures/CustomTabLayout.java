/*
 * Gives each tab at least an equal share of the layout's width. After the normal measure, it sets
 * TabLayout's private mTabMinWidth field through reflection; for example, 1080 pixels over 3 tabs
 * gives 360.
 */
package com.ij.shopcom.Structures;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    public CustomTabLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // With no tabs there is nothing to share the width among, so the field is left alone.
            if(getTabCount() == 0) {
                return;
            }

            // spread the tabs evenly over the measured width
            Field tabMinWidth = TabLayout.class.getDeclaredField("mTabMinWidth");
            tabMinWidth.setAccessible(true);
            tabMinWidth.set(this, (int) (getMeasuredWidth() / (float) getTabCount()));
        } catch (Exception e) {
            // Reflection failures, such as the field being absent in the material library, are
            // printed and the default widths stay.
            e.printStackTrace();
        }
    }
}
