/*
 * TextView that draws its own text one character at a time, so it can wrap lines, add spacing
 * between letters and draw chosen index ranges with a second paint. Sizes, colours, paddings and
 * margins come from custom integer attributes in the constructor, or from the second constructor's
 * arguments. onDraw works out the usable width from the parent's measured width and places each
 * character's baseline by line number. When drawing ends it sets the view's height from the number
 * of lines it produced.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义String类型的View
 * 
 * 
 */
public class MyTextView extends TextView {
	/** 命名空间 */
	private final String NAMESPACE = "com.ixtevex.beauty.view.TextView";
	/** 绘制文字的画笔 */
	private Paint mPaint = new Paint();
	/** 绘制高亮文字的画笔 */
	private Paint mPaintColor = new Paint();
	/** 文字间隔 */
	private float Spacing = 0;
	/** 行间距 */
	private float mLineSpacing = 1.3F;
	/**
	 * Refilled from getText() on every draw.
	 */
	private String text;
	/** 字体大小 */
	private float textSize;
	/** 字体颜色 */
	private int textColor;
	/** view的左边距 */
	private float paddingLeft;
	/** view的右边距 */
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	/**
	 * Recomputed in each onDraw call.
	 */
	private float textShowWidth;
	/**
	 * Array of [begin, end] pairs checked by isColor.
	 */
	private JSONArray colorIndex;

	public JSONArray getColorIndex() {
		return colorIndex;
	}

	/** 设置需要高亮的文字的索引 */
	public void setColorIndex(JSONArray colorIndex) {
		this.colorIndex = colorIndex;
	}

	/** 判断该位置的文字是否需要高亮 */
	public boolean isColor(int index) throws JSONException {
		boolean flag = false;
		if (colorIndex != null) {
			for (int i = 0; i < colorIndex.length(); i++) {
				JSONArray jsonArray = colorIndex.getJSONArray(i);
				int begin = jsonArray.getInt(0);
				int end = jsonArray.getInt(1) - 1;
				if (index >= begin && index <= end) {
					return true;
				}
			}
			return flag;
		}
		return flag;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This requires a parent that has already been measured; the parent's full width is used,
		// not this view's own width.
		int parentViewWidth = ((View) getParent()).getMeasuredWidth();
		// 显示文字的宽度 等于父view的宽度减去在布局文件里设置的左边距和右边距
		textShowWidth = parentViewWidth - paddingLeft - paddingRight - marginLeft
				- marginRight;
		int lines = 0;// 文折断的行数
		float lineCharWidth = 0;// 每个字符的宽度
		text = (String) getText().toString();
		if (text == null) {
			return;
		}
		char[] ch = text.toCharArray();
		float widthFromRight = 0;// 当前行下一个字符的起始位置
		for (int i = 0; i < ch.length; i++) {
			// measureText的方法可以根据文字来判断是全角还是非全角，全角字符的宽度是相同的
			lineCharWidth = mPaint.measureText(ch, i, 1);
			// The newline itself is not drawn and takes up no width.
			if (ch[i] == '\n') {// 遇到换行则另起一行
				lines = lines + 1;
				widthFromRight = 0;
			} else {
				boolean flag = false;
				try {// 判断所在区域文字是否需要高亮
					flag = isColor(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 当前行剩余的长度能否容纳该字符，不能容纳则另起一行
				if ((textShowWidth - widthFromRight) < lineCharWidth) {
					lines = lines + 1;
					widthFromRight = 0;
				}
				// 如果该字符需要高亮，调用onDraw的画笔为paintColor
				if (flag) {
					canvas.drawText(ch, i, 1, paddingLeft
							+ widthFromRight, (lines + 1) * textSize
							* mLineSpacing, mPaintColor);
				} else {
					canvas.drawText(ch, i, 1, paddingLeft
							+ widthFromRight, (lines + 1) * textSize
							* mLineSpacing, mPaint);

				}
				// Characters above 127, other than the five listed code points, get the extra
				// letter spacing; ASCII and those code points advance only by their own width.
				if ((ch[i] > 127) && (ch[i] != 12289)
						&& (ch[i] != 65292) && (ch[i] != 12290)
						&& (ch[i] != 65306) && (ch[i] != 65281)) {// 非ASCII且非中文标点的字符，宽度加上字间距
					widthFromRight += Spacing + lineCharWidth;
				} else {
					widthFromRight += lineCharWidth;
				}
			}
		}
		// textSize is truncated to an int before scaling, plus 10px of slack: two lines at size 25
		// and 1.3 give 2*25*1.3+10 = 75.
		setHeight((int) (((lines + 1) * (int) textSize * mLineSpacing) + 10));
	}

	public float getSpacing() {
		return Spacing;
	}

	public void setSpacing(float spacing) {
		Spacing = spacing;
	}

	public float getLineSpacing() {
		return mLineSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		mLineSpacing = lineSpacing;
	}

	@Override
	public float getTextSize() {
		return textSize;
	}

	@Override
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		mPaint.setTextSize(this.textSize);
		mPaintColor.setTextSize(this.textSize);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		// The size, colour, padding and margin values are read as integers from the custom
		// namespace, with defaults of 25, grey and 0.
		textSize = attrs.getAttributeIntValue(NAMESPACE, "textSize", 25);
		textColor = attrs.getAttributeIntValue(NAMESPACE, "textColor",
				Color.GRAY);
		paddingLeft = attrs.getAttributeIntValue(NAMESPACE, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(NAMESPACE, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(NAMESPACE, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(NAMESPACE, "marginRight", 0);
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
		mPaint.setAntiAlias(true);
		mPaintColor.setAntiAlias(true);
		mPaintColor.setTextSize(textSize);
		// The highlight paint is always grey, whatever textColor is.
		mPaintColor.setColor(Color.GRAY);
	}

	public MyTextView(Context context, float textSize, int textColor,
			float paddingLeft, float paddingRight, float marginLeft,
			float marginRight) {
		super(context);
		this.textSize = textSize;
		this.textColor = textColor;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
		mPaint.setAntiAlias(true);
		mPaintColor.setAntiAlias(true);
		mPaintColor.setTextSize(textSize);
		mPaintColor.setColor(Color.GRAY);
	}

}
