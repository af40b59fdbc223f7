/*
 * Subclass of the platform Switch that adds no behaviour. Its three constructors pass straight
 * through, so it can be built in code or inflated from XML with attributes and a default style.
 */
package com.ixtevex.beauty.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：Android 的 Switch，用 setChecked / setOnCheckedChangeListener 读写开关状态。
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
