/*
 * Lists the purchasable features, pairing each store product key with whether it is consumed after
 * purchase.
 */
package com.sytetor.scramblesolver.billing;

public enum Feature {
	AD_FREE("full_version", false);
	
	private final String key;
	private final boolean consumable;
	
	Feature(String key, boolean consumable) {
		this.key = key;
		this.consumable = consumable;
	}
	
	public String getKey() {
		return key;
	}
	
	public boolean isConsumable() {
		return consumable;
	}
	
	
	/**
	 * Linear search by store key, so fromKey("full_version") gives AD_FREE; an unknown key returns
	 * null.
	 */
	public static Feature fromKey(String key) {
		for (Feature f : values()) {
			if (f.getKey().equals(key)) return f;
		}
		
		return null;
	}
}
