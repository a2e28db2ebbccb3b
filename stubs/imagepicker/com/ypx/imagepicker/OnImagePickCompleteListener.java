// Stand-in for the ImagePicker library (com.ypx.imagepicker): the result callback of a pick.
package com.ypx.imagepicker;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/** Receives the chosen items, in list order, when the user confirms a non-empty selection. */
public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
