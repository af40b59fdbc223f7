/*
 * Callback interface reporting an action on the item at a given position.
 */
package com.ixtevex.beauty.interfaces;

public interface OnKoreaActionListener {

	public void onKoreaAction(int position);
}
