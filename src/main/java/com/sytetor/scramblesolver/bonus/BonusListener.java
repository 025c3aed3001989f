/*
 * Callback that receives each bonus type a BonusNotifier dispatches.
 */
package com.sytetor.scramblesolver.bonus;

public interface BonusListener {
    public void onBonus(BonusType bonus);
}
