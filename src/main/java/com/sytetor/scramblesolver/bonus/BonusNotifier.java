/*
 * Passes one bonus type to every registered listener in the order they were added. addListener
 * skips a listener already in the list (by equals), so each one is notified once per dispatch.
 */
package com.sytetor.scramblesolver.bonus;

import java.util.ArrayList;

public class BonusNotifier {

    private ArrayList<BonusListener> listeners;

    public BonusNotifier() {
        listeners = new ArrayList<BonusListener>();

    }

    public void dispatchBonus(BonusType bonus) {
        for (BonusListener listener : listeners) {
            listener.onBonus(bonus);
        }
    }

    public void addListener(BonusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
