// Stand-in for the FlingAppBarLayout library (io.github.iamyours.flingappbarlayout): material's
// AppBarLayout, scrolling and flinging as material's does.
package io.github.iamyours.flingappbarlayout;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    /** Hears the offset changes of this app bar, which it receives as this type. */
    public interface OnOffsetChangedListener
            extends com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);

        @Override
        default void onOffsetChanged(com.google.android.material.appbar.AppBarLayout appBarLayout, int verticalOffset) {
            onOffsetChanged((AppBarLayout) appBarLayout, verticalOffset);
        }
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
    }

    /**
     * The form a Kotlin lambda takes: it needs no SAM conversion, so Kotlin picks it over the
     * listener-interface overloads, which a bare lambda would find ambiguous.
     */
    public void addOnOffsetChangedListener(final Function2<? super AppBarLayout, ? super Integer, Unit> listener) {
        addOnOffsetChangedListener((OnOffsetChangedListener) listener::invoke);
    }
}
