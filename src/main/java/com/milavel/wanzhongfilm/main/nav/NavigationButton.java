/*
 * A bottom navigation item: a view inflated from layout_nav_item holding an icon and a title. It
 * also keeps the Fragment class for its page, a Fragment instance the caller stores, and a tag.
 * After construction the caller must run init with the icon, title and class; until then getClx
 * and getTag return null. Selection changes the title colour.
 */
package com.milavel.wanzhongfilm.main.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.milavel.wanzhongfilm.R;

/**
 * 底部导航按钮: 图标(选中时换成选中色的图标)和标题; 保存本页的 Fragment 类和实例, 类名作为 Fragment 的 tag。
 */
public class NavigationButton extends FrameLayout {
    private Fragment mFragment = null;
    private Class<?> mClx;
    private ImageView mIconView;
    private TextView mTitleView;
    private String mTag;

    public NavigationButton(Context context) {
        super(context);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view (the third argument is true), so the icon and title
        // become its children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_item, this, true);
        mIconView = findViewById(R.id.nav_iv_icon);
        mTitleView = findViewById(R.id.nav_tv_title);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The icon is a state selector and follows through the children; the title takes the
        // selected colour. (The title view is null while the super constructor runs.)
        if (mTitleView == null) return;
        mTitleView.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.nav_item_selected : R.color.nav_item_normal));
    }

    public void init(@DrawableRes int resId, @StringRes int strId, Class<? extends Fragment> clx) {
        mIconView.setImageResource(resId);
        mTitleView.setText(strId);
        mClx = clx;
        mTag = clx.getName();
        // Reapplies the current selection so the title colour matches before any later toggle.
        setSelected(isSelected());
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public String getTag() {
        return mTag;
    }
}
