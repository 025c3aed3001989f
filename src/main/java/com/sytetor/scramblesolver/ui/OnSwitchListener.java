package com.sytetor.scramblesolver.ui;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface OnSwitchListener
{
}
