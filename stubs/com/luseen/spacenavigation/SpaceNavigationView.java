/*
 * Replacement for the SpaceNavigation library, which no registry serves: a bottom bar that lays
 * its items out either side of a centre button, the first half of them on the left. Each item is a
 * TextView whose text is the item's name with its icon above; the centre button is an ImageView
 * with the content description "centre". Tapping an item reports onItemClick, or onItemReselected
 * when it is the selected one, and selects it; tapping the centre reports onCentreButtonClick and
 * selects the centre when it is selectable. The selected view is setSelected(true) and opaque,
 * the others are half transparent.
 */
package com.luseen.spacenavigation;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {
    private static final int CENTRE = -1, NONE = -2;
    private final List<SpaceItem> items = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private final ImageView centreView;
    private SpaceOnClickListener listener;
    private boolean centreSelectable = false;
    private int selected = NONE;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        centreView = new ImageView(context);
        centreView.setContentDescription("centre");
        centreView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        centreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centreSelectable)
                    select(CENTRE);
                if (listener != null)
                    listener.onCentreButtonClick();
            }
        });
        build();
    }

    /**
     * Nothing of the bar is kept in the activity's saved state: after a recreation the activity
     * sets the icon, items and selection again, so there is nothing here to restore.
     */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
    }

    public void setCentreButtonIcon(int icon) {
        centreView.setImageResource(icon);
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        build();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    public void setCentreButtonSelectable(boolean selectable) {
        centreSelectable = selectable;
    }

    public void setCentreButtonSelected() {
        select(CENTRE);
    }

    private void build() {
        removeAllViews();
        itemViews.clear();
        int left = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == left)
                addView(centreView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            final int index = i;
            final SpaceItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setText(item.name);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean reselected = selected == index;
                    select(index);
                    if (listener == null)
                        return;
                    if (reselected)
                        listener.onItemReselected(index, item.name);
                    else
                        listener.onItemClick(index, item.name);
                }
            });
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            itemViews.add(itemView);
        }
        if (items.size() == left)
            addView(centreView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        select(selected);
    }

    private void select(int which) {
        selected = which;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == which);
            itemViews.get(i).setAlpha(i == which ? 1f : 0.5f);
        }
        centreView.setSelected(which == CENTRE);
        centreView.setAlpha(which == CENTRE ? 1f : 0.5f);
    }
}
