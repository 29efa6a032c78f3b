/*
 * Each resume sets the button's icon from FABImageDrawable and shows it, and each pause hides it
 * again, so its icon always belongs to the FABFragment resumed last. Hosts other than MainActivity
 * get neither step.
 */
package com.bellavik.minutriologa;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that shows MainActivity's floating button, with its own drawable, while resumed.
 */
public abstract class FABFragment extends Fragment {

    public abstract int FABImageDrawable();

    public abstract void onFABClick(View view);

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            MainActivity parent = (MainActivity) getActivity();
            parent.fab.setImageResource(FABImageDrawable());
            parent.fab.show();
        }
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).fab.hide();
        super.onPause();
    }
}
