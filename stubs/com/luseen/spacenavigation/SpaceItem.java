/*
 * Replacement for the SpaceNavigation library, which no registry serves: one item of the bottom
 * bar, a name shown under an icon.
 */
package com.luseen.spacenavigation;

public class SpaceItem {
    final String name;
    final int icon;

    public SpaceItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
