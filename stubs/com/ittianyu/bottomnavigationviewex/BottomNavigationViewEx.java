// Stand-in for BottomNavigationViewEx (com.ittianyu; not served by the registries here): Material's
// BottomNavigationView with the members the app calls: selection by position and the animation
// switch.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {
    private boolean animationEnabled = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Off: items neither shift nor scale when selected. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        animationEnabled = enable;
        // Only horizontal item translation is switched here; BottomNavigationViewEx also resets
        // the label scale factors and the shift amount through reflection.
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /** Position of the selected item in the menu, or -1. */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == getSelectedItemId()) return i;
        }
        return -1;
    }

    /** Selects the item at this position as a tap would, telling the item selected listener. */
    public BottomNavigationViewEx setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
        return this;
    }
}
