/*
 * Shows a store module's name with a more button; the button hands the last bound ModuleItem to
 * the page's ClickListener.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;

public class StoreTitleItem extends RelativeLayout {

    private TextView titleText;
    private ImageView moreButton;
    private ModuleItem moduleItem;

    private IStorePage.ClickListener listener;

    public StoreTitleItem(Context context, IStorePage.ClickListener listener) {
        super(context);
        initView(listener);
    }

    private void initView(IStorePage.ClickListener listener) {
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.hc, this, true);
        titleText = (TextView) findViewById(R.id.yy);
        moreButton = (ImageView) findViewById(R.id.yx);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads moduleItem at click time, so a click before any setData passes null.
                if (StoreTitleItem.this.listener != null) {
                    StoreTitleItem.this.listener.onMoreClick(moduleItem);
                }
            }
        });
    }

    /**
     * The item must carry a module bean, because its name is read without a null check; each bind
     * also makes the more button visible.
     */
    public void setData(ModuleItem moduleItem) {
        this.moduleItem = moduleItem;
        String moduleName = this.moduleItem.getModuleBean().getModuleName();
        titleText.setText(moduleName);
        moreButton.setVisibility(View.VISIBLE);
    }
}
