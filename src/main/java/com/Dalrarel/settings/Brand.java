package com.Dalrarel.settings;

/**
 * Product brands that the product code (ApplicationConfig.product) is compared against.
 */
public enum Brand {
	/**
	 * Keep this spelling: the product code is compared against this brand.
	 */
	Mahindra
}
