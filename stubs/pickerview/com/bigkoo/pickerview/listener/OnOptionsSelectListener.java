// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the option picker's callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** The chosen index on each level (0 for a level that had nothing to choose) and the list picked from. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
