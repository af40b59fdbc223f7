/*
 * Common show and hide hooks that views such as TabProvinceView implement.
 */
package com.ixtevex.beauty.view;

public interface ViewBaseAction {
	
	public void show();// Display
	
	public void hide();// Hide
}
