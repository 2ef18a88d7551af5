// Stand-in for the it.sephiroth bottom-navigation library (only its support-library builds are
// served): material's BottomNavigationView, reporting selections through OnMenuItemSelectionListener.
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigation extends BottomNavigationView {

    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private boolean fromUser = true;

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuItemSelectionListener(OnMenuItemSelectionListener listener) {
        setOnItemSelectedListener(item -> {
            listener.onMenuItemSelect(item.getItemId(), indexOf(item), fromUser);
            return true;
        });
        setOnItemReselectedListener(item -> listener.onMenuItemReselect(item.getItemId(), indexOf(item), fromUser));
    }

    /** Selects the item at index as the program's choice (fromUser false). */
    public void setSelectedIndex(int index, boolean animate) {
        // The animate argument is ignored here, while the library uses it to decide whether the
        // change is animated.
        fromUser = false;
        setSelectedItemId(getMenu().getItem(index).getItemId());
        fromUser = true;
    }

    private int indexOf(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
