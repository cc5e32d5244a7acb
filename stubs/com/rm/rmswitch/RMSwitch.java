/*
 * Replacement for the RMSwitch library, which no registry serves, handing on to appcompat's
 * SwitchCompat. Every observer hears each change of state made after it was added, whether the
 * user toggled the switch or setChecked gave it a new value.
 */
package com.rm.rmswitch;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class RMSwitch extends SwitchCompat {
    private final List<RMSwitchObserver> observers = new ArrayList<>();

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (RMSwitchObserver observer : observers)
                    observer.onCheckStateChange(RMSwitch.this, isChecked);
            }
        });
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }
}
