/*
 * Date picker logic over wheels found in a given view. initDateTimePicker binds adapters, initial
 * positions and labels to the year, month and day wheels, and to the hour and minute wheels when
 * time is wanted. It also hooks year and month changes to resize the day wheel. getTime reads the
 * wheel positions back as a string. screenheight must be assigned before initDateTimePicker for it
 * to affect text size.
 */
package com.ixtevex.beauty.view.date;

import android.view.View;

import com.ixtevex.beauty.activity.R;

import java.util.Arrays;
import java.util.List;

/**
 * 年月日(可选时分)的滚轮组，装在传入的 view(R.layout.view_timepicker)里的 year、month、day、hour、min 五个 WheelView 上。
 * 换年或换月时日的个数随之改变；getTime() 给出 "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

	/**
	 * The year wheel holds 201 entries, and an item's index is its year minus 1900.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度(像素)，用来算滚轮字号 */
	public int screenheight;
	private boolean hasSelectTime;

	// 大月、小月
	private final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
	private final List<String> list_little = Arrays.asList("4", "6", "9", "11");

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/**
	 * month 从 0 开始(同 Calendar.MONTH)
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The wheel is cyclic, so an out-of-range year wraps: 1899 gives index -1, which becomes
		// 200, that is 2100.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// A 0-based month is already the item index, because item 0 shows 1.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setAdapter(new NumericWheelAdapter(1, getDayCount(year, month + 1)));
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(h);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(m);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		// 换年、换月时重设日的个数
		OnWheelChangedListener dateChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int yearNum = wv_year.getCurrentItem() + START_YEAR;
				int monthNum = wv_month.getCurrentItem() + 1;
				int dayCount = getDayCount(yearNum, monthNum);
				// The day ends up within the new month: index 30 (the 31st) becomes 27 when
				// switching to a 28-day February.
				wv_day.setAdapter(new NumericWheelAdapter(1, dayCount));
				if (wv_day.getCurrentItem() > dayCount - 1) {
					wv_day.setCurrentItem(dayCount - 1);
				}
			}
		};
		wv_year.addChangingListener(dateChangedListener);
		wv_month.addChangingListener(dateChangedListener);

		// 根据屏幕高度设置字号
		int textSize = (screenheight / 100) * (hasSelectTime ? 3 : 4);
		// The division happens first, so screenheight 1920 gives 19*4 = 76 px, or 57 with time. A
		// screenheight of 0 leaves the wheels' default size.
		if (textSize > 0) {
			wv_day.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_year.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
		}
	}

	private int getDayCount(int year, int month) {
		if (list_big.contains(String.valueOf(month))) {
			return 31;
		} else if (list_little.contains(String.valueOf(month))) {
			return 30;
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			// Gregorian leap rule: 2000 gives 29 and 1900 gives 28.
			return 29;
		}
		return 28;
	}

	/**
	 * Pads to two digits, so 7 becomes 07.
	 */
	private String twoDigits(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Requires initDateTimePicker first, because the wheel fields are set only there.
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(twoDigits(wv_month.getCurrentItem() + 1)).append("-")
				.append(twoDigits(wv_day.getCurrentItem() + 1));
		if (hasSelectTime) {
			sb.append(" ").append(twoDigits(wv_hours.getCurrentItem())).append(":")
					.append(twoDigits(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}
}
