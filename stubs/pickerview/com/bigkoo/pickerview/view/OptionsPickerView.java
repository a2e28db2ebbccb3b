// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the option picker, one list
// dialog per level.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user picks a first-level option, then, when that option has second-level options, one of
 * those; the listener then gets both indexes. Options show their {@link IPickerViewData} text, or
 * else their toString().
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final Integer dividerColor;
    private final Integer textColor;
    private final int textSizeSp;
    private List<? extends T> options1 = Collections.emptyList();
    private List<? extends List<? extends T>> options2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             Integer dividerColor, Integer textColor, int textSizeSp) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColor = textColor;
        this.textSizeSp = textSizeSp;
    }

    /** The first-level options and, per first-level index, its second-level options (may be null). */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        // Only two levels are kept and there is no three-list overload, so the third index sent to
        // the listener is always 0.
        options1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        options2 = options2Items;
    }

    public void show() {
        showLevel(options1, (i, v) -> {
            List<? extends T> next = options2 != null && i < options2.size() ? options2.get(i) : null;
            if (next == null || next.isEmpty()) {
                listener.onOptionsSelect(i, 0, 0, v);
            } else {
                showLevel(next, (j, v2) -> listener.onOptionsSelect(i, j, 0, v2));
            }
        });
    }

    private interface Chosen {
        void on(int index, View list);
    }

    private void showLevel(List<? extends T> options, final Chosen chosen) {
        List<CharSequence> texts = new ArrayList<>();
        for (T o : options) {
            texts.add(o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o));
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (textColor != null) {
                    view.setTextColor(textColor);
                }
                if (textSizeSp > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                }
                return view;
            }
        };
        // A tap on an option picks it at once and closes the dialog, whereas the library's wheel
        // reports only when its confirm button is pressed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, (d, which) -> chosen.on(which, ((AlertDialog) d).getListView()))
                .setNegativeButton("取消", null)
                .show();
        if (dividerColor != null) {
            ListView list = dialog.getListView();
            list.setDivider(new ColorDrawable(dividerColor));
            list.setDividerHeight(1);
        }
    }
}
