/*
 * Replacement for the SpaceNavigation library, which no registry serves: hears the taps on the
 * bottom bar's centre button and items.
 */
package com.luseen.spacenavigation;

public interface SpaceOnClickListener {
    void onCentreButtonClick();

    void onItemClick(int itemIndex, String itemName);

    void onItemReselected(int itemIndex, String itemName);
}
