// Stand-in for the ImagePicker library (com.ypx.imagepicker): the presenter type the app hands to the picker.
package com.ypx.imagepicker.presenter;

/**
 * What the app supplies to customise the picker. The stand-in's picker is a plain list dialog that
 * shows file names, so it asks nothing of its presenter.
 */
public interface IPickerPresenter {
}
