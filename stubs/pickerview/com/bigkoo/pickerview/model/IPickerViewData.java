// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): an option that names itself.
package com.bigkoo.pickerview.model;

/** An option shown by its own text instead of toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
