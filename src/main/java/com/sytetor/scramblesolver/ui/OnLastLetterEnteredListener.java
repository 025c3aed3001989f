package com.sytetor.scramblesolver.ui;

public interface OnLastLetterEnteredListener
{
	/**
	 * A single callback with no arguments; it carries no letter data.
	 */
	void onLastLetterEntered();
}
