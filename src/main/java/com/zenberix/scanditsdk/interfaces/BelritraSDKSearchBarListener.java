package com.zenberix.scanditsdk.interfaces;

/**
 * {@link BelritraSDKSearchBarListener BelritraSDKSearchBarListener} is an
 * interface used to receive codes that the user enters into the search bar.
 */
public interface BelritraSDKSearchBarListener {

	/**
	 * This is a callback method which informs you that the user has entered a code into the search bar.
	 * @param code {@link String String} containing the entered code
	 */
	public abstract void didEnter(String code);
	
}
