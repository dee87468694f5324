/*
 * A store category chip: a FrameLayout with one label that shows a name, switches between selected
 * and normal colours, and reports clicks together with its stored position. A click on the label
 * calls the listener first and then marks this item checked. The item never unchecks itself, so
 * only an outside call to setChecked(false) clears it.
 */
package com.prilelin.manlyphotoeditor.store.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.Positionable;

public class TypeCheckableItem extends FrameLayout implements Positionable {
    private String name;
    /**
     * Set by the owner through setPosition, 0 until then, and passed to the listener on each
     * click.
     */
    private int position;
    private LayoutParams layoutParams;
    private TextView label;
    private OnItemClickListener listener;

    public TypeCheckableItem(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    /**
     * Inflates the layout into this view and blocks focus for descendants, so the container rather
     * than the label takes focus. The item starts unchecked.
     */
    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.he, this, true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        label = (TextView) findViewById(R.id.a0f);
        layoutParams = (LayoutParams) label.getLayoutParams();

        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(TypeCheckableItem.this, getPosition());
                }

                setChecked(true);
            }
        });
        setChecked(false);
    }

    public interface OnItemClickListener {
        public void onItemClick(TypeCheckableItem item, int position);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        label.setText(this.name);

    }

    /**
     * Checked gives white text on the selected background; unchecked gives the button text colour
     * on the normal background.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            label.setTextColor(getResources().getColor(R.color.white));
            label.setBackgroundResource(R.drawable.store_type_bg_selected);
        } else {
            label.setTextColor(getResources().getColor(R.color.button_text_color));
            label.setBackgroundResource(R.drawable.store_type_bg);
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
