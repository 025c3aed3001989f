/*
 * Kinds of cell bonus; NO_BONUS marks a plain cell and is also sent to clear a bonus.
 */
package com.sytetor.scramblesolver.bonus;

public enum BonusType {
    NO_BONUS,
    DL_BONUS,
    TL_BONUS,
    DW_BONUS,
    TW_BONUS
}
