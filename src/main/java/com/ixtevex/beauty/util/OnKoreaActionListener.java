/*
 * Single-method callback that passes one int value to its listener.
 */
package com.ixtevex.beauty.util;

public interface OnKoreaActionListener {
	
	void onKoreaAction(int korea);
	
}
