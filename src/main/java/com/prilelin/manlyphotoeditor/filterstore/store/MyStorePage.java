/*
 * Base class for a page of the user's resources. The constructor casts the context to
 * MyResourceActivity, so a page must be inflated with that activity as its context or the cast
 * throws. Once inflation finishes, initViews builds the page's views. Subclasses implement the
 * reactions to a package being installed or uninstalled, a finished payment, showing and hiding
 * the center progress view, and teardown.
 */
package com.prilelin.manlyphotoeditor.filterstore.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.rey.material.widget.ProgressView;

/**
 * A page of "my resources", inflated from a layout inside MyResourceActivity; it builds its views
 * once inflated.
 */
public abstract class MyStorePage extends FrameLayout {

    protected MyResourceActivity activity;
    protected ProgressView progressView;

    public MyStorePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Throws ClassCastException for any other context.
        activity = (MyResourceActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so subclasses can look up their child views here.
        initViews();
    }

    protected abstract void initViews();

    public abstract void dealInstall(String pkgName);

    public abstract void dealUninstall(String pkgName);

    public abstract void dealPayOver(ExtraNetBean extra);

    public abstract void startCenterProgressView();

    public abstract void stopCenterProgressView();

    public abstract void destory();
}
