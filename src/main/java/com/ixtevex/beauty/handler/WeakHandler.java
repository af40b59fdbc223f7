/*
 * Handler that keeps its target only through a weak reference, so holding it does not stop garbage
 * collection.
 */
package com.ixtevex.beauty.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	WeakReference<Object> mRefObject;

	public WeakHandler(Object target) {
		mRefObject = new WeakReference<Object>(target);
	} 
}
