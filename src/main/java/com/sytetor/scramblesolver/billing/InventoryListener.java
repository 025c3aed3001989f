/*
 * Callback told when an inventory check ends, and whether it succeeded.
 */
package com.sytetor.scramblesolver.billing;

public interface InventoryListener {
	void onInventoryChecked(boolean success);
}
