/*
 * Builds a full-screen popup with year, month and day wheels, plus hour and minute wheels when the
 * constructor's optional flag is true, and produces the picked value as yyyy-MM-dd or yyyy-MM-dd
 * HH:mm. Each showWindow call parses the anchor TextView's text, using the current time when that
 * text is empty or yields no fields, and rebuilds every wheel's adapter from the START_/END_ limit
 * fields before showing. setDateLimit changes those fields, so it takes effect on the next
 * showWindow. Confirm turns wheel indexes back into values by adding the start limits, fills the
 * TextView, notifies the listener and closes; cancel only closes.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.date.NumericWheelAdapter;
import com.ixtevex.beauty.view.date.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * 日期、时间选择器
 * 
 */
public class SelectDateWindow {

	Context mContext;

	View view;

	PopupWindow mPop;

	WheelView wvYear;
	WheelView wvMonth;
	WheelView wvDay;
	WheelView wvHour;
	WheelView wvMinute;

	Button btnConfirm;
	Button btnCancel;
	TextView tvTitle;

	// 默认年月日时分限制条件
	int START_YEAR = 1960, END_YEAR = 2050;
	/**
	 * An end month of 0 is replaced by 12 on the first initDateData call; an end day of 0 means
	 * the day range follows the shown month's length.
	 */
	int START_MONTH = 1, END_MONTH = 0;
	int START_DAY = 1, END_DAY = 0;

	TextView tv;// 接收用户传递的textview用来赋值

	/**
	 * Calendar months of 31 days (listBig) and 30 days (listLittle), kept as strings and matched
	 * with String.valueOf of the calendar month.
	 */
	List<String> listBig;
	List<String> listLittle;
	boolean isShowTime = false;// 是否显示时间，默认只显示年月日

	// 用户设置年月日时分限制条件
	DateBean mDateBean;

	/**
	 * Records the same limits setDateLimit writes to the fields; its defaults are copied from
	 * those fields when a bean is created.
	 */
	class DateBean {
		int startYear = START_YEAR, endYear = END_YEAR;
		int startMonth = START_MONTH, endMonth = END_MONTH;
		int startDay = START_DAY, endDay = END_DAY;

		public int getStartYear() {
			return startYear;
		}

		public void setStartYear(int startYear) {
			this.startYear = startYear;
		}

		public int getEndYear() {
			return endYear;
		}

		public void setEndYear(int endYear) {
			this.endYear = endYear;
		}

		public int getStartMonth() {
			return startMonth;
		}

		public void setStartMonth(int startMonth) {
			this.startMonth = startMonth;
		}

		public int getEndMonth() {
			return endMonth;
		}

		public void setEndMonth(int endMonth) {
			this.endMonth = endMonth;
		}

		public int getStartDay() {
			return startDay;
		}

		public void setStartDay(int startDay) {
			this.startDay = startDay;
		}

		public int getEndDay() {
			return endDay;
		}

		public void setEndDay(int endDay) {
			this.endDay = endDay;
		}
	}

	/**
	 * Only the first vararg is read; calling with none leaves the picker date-only.
	 */
	public SelectDateWindow(Context mContext, boolean... isShowTime) {

		this.mContext = mContext;

		if (isShowTime != null && isShowTime.length > 0)
			this.isShowTime = isShowTime[0];

		initView();
	}

	/**
	 * @param startYear
	 *            开始年份，不设置请填-1
	 * @param endYear
	 *            结束年份，不设置请填-1
	 * @param startMonth
	 *            开始月份，不设置请填-1
	 * @param endMonth
	 *            结束月份，不设置请填-1
	 * @param startDay
	 *            开始日期，不设置请填-1
	 * @param endDay
	 *            结束日期，不设置请填-1
	 */
	public void setDateLimit(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {
		// Only positive values are applied, so -1, 0 or any negative keeps the current limit; e.g.
		// setDateLimit(2000, -1, -1, -1, -1, -1) moves only START_YEAR to 2000. Limits set by
		// earlier calls stay in the fields.
		mDateBean = new DateBean();

		if (startYear != -1 && startYear > 0) {
			START_YEAR = startYear;
			mDateBean.setStartYear(startYear);
		}
		if (endYear != -1 && endYear > 0) {
			END_YEAR = endYear;
			mDateBean.setEndYear(endYear);
		}
		if (startMonth != -1 && startMonth > 0) {
			START_MONTH = startMonth;
			mDateBean.setStartMonth(startMonth);
		}
		if (endMonth != -1 && endMonth > 0) {
			END_MONTH = endMonth;
			mDateBean.setEndMonth(endMonth);
		}
		if (startDay != -1 && startDay > 0) {
			START_DAY = startDay;
			mDateBean.setStartDay(startDay);
		}
		if (endDay != -1 && endDay > 0) {
			END_DAY = endDay;
			mDateBean.setEndDay(endDay);
		}
	}

	private void initView() {

		view = LayoutInflater.from(mContext).inflate(R.layout.view_select_date_window, null);

		tvTitle = (TextView) view.findViewById(R.id.tv_select_date_title);
		wvYear = (WheelView) view.findViewById(R.id.wv_select_date_year);
		wvMonth = (WheelView) view.findViewById(R.id.wv_select_date_month);
		wvDay = (WheelView) view.findViewById(R.id.wv_select_date_day);

		wvHour = (WheelView) view.findViewById(R.id.wv_select_date_hour);
		wvMinute = (WheelView) view.findViewById(R.id.wv_select_date_minute);

		btnConfirm = (Button) view.findViewById(R.id.btn_select_date_confirm);
		btnCancel = (Button) view.findViewById(R.id.btn_select_date_cancel);

		// The popup fills the screen; setLocation shrinks the visible part by padding the content
		// view.
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPop.setOutsideTouchable(true);// 设置PopupWindow弹出窗体外点击关闭
		mPop.setTouchable(true);
		mPop.setFocusable(true);
		mPop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));

		btnConfirm.setOnClickListener(myOnClickListener);
		btnCancel.setOnClickListener(myOnClickListener);

		initData();
	}

	private void initData() {

		// 标题
		tvTitle.setText(isShowTime ? "选择时间" : "选择日期");

		// 月份
		String[] monthsbig = { "1", "3", "5", "7", "8", "10", "12" };
		String[] monthsLittle = { "4", "6", "9", "11" };
		listBig = Arrays.asList(monthsbig);
		listLittle = Arrays.asList(monthsLittle);
	}

	/**
	 * month is zero-based here: showWindow subtracts 1 from the parsed month before calling.
	 */
	private void initDateData(int year, int month, int day, int hour, int minute) {

		// 年
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wvYear.setCyclic(true);// 是否可循环滑动
		wvYear.setLabel("年");
		// Wheel items are offsets from START_YEAR; e.g. 2024 with START_YEAR 1960 selects item 64.
		wvYear.setCurrentItem(year - START_YEAR);

		// 月
		if (END_MONTH == 0)// 默认加载12个月份
			END_MONTH = 12;

		wvMonth.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		// Converts the zero-based month to an index from START_MONTH; e.g. March gives month 2
		// and, with START_MONTH 1, item 2, which getTime maps back to 1 + 2 = 3.
		wvMonth.setCurrentItem(month - START_MONTH + 1);

		// 日
		wvDay.setCyclic(true);
		// month + 1 is the calendar month used for lookup; e.g. February gives 2, which is in
		// neither list, so the leap-year branch decides 28 or 29.
		int endDay = END_DAY;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (listBig.contains(String.valueOf(month + 1))) {// 大月

			// The month length is kept locally, so END_DAY stays unset for later shows.
			if (endDay == 0)
				endDay = 31;

			wvDay.setAdapter(new NumericWheelAdapter(START_DAY, endDay));
		} else if (listLittle.contains(String.valueOf(month + 1))) {// 小月

			if (endDay == 0)
				endDay = 30;

			wvDay.setAdapter(new NumericWheelAdapter(START_DAY, endDay));

		} else {// 二月
			// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {// 闰年
				if (endDay == 0)
					endDay = 29;
				wvDay.setAdapter(new NumericWheelAdapter(START_DAY, endDay));
			} else {

				if (endDay == 0)
					endDay = 28;

				wvDay.setAdapter(new NumericWheelAdapter(START_DAY, endDay));
			}
		}
		wvDay.setLabel("日");
		wvDay.setCurrentItem(day - START_DAY);

		if (isShowTime) {
			wvHour.setVisibility(View.VISIBLE);
			wvMinute.setVisibility(View.VISIBLE);

			// 时
			wvHour.setAdapter(new NumericWheelAdapter(0, 23));
			wvHour.setCyclic(true);
			wvHour.setLabel("时");
			// Hour and minute adapters start at 0, so the value itself is the item index.
			wvHour.setCurrentItem(hour);

			// 分
			wvMinute.setAdapter(new NumericWheelAdapter(0, 59));
			wvMinute.setCyclic(true);
			wvMinute.setLabel("分");
			wvMinute.setCurrentItem(minute);
		} else {

			wvHour.setVisibility(View.GONE);
			wvMinute.setVisibility(View.GONE);
		}

		// Widths and text sizes are recomputed on every show.
		setViewWidth();
	}

	/**
	 * 根据是否显示时间调整wheelview的权重大小
	 */
	private void setViewWidth() {
		// In time mode the year wheel wraps its content while month and day share the rest by
		// weight; date-only mode weights all three equally.
		LayoutParams parmasOne = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams parmasTwo = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		parmasTwo.weight = 1;

		int TEXT_SIZE = 0;

		int h = mContext.getResources().getDisplayMetrics().heightPixels;

		if (isShowTime) {
			// Integer division runs first; e.g. a height of 1920 gives 1920 / 100 = 19, so 57 with
			// time and 76 without.
			TEXT_SIZE = h / 100 * 3;
			wvYear.setLayoutParams(parmasOne);
		} else {
			TEXT_SIZE = h / 100 * 4;
			wvYear.setLayoutParams(parmasTwo);
		}

		wvMonth.setLayoutParams(parmasTwo);
		wvDay.setLayoutParams(parmasTwo);

		wvYear.TEXT_SIZE = TEXT_SIZE;
		wvMonth.TEXT_SIZE = TEXT_SIZE;
		wvDay.TEXT_SIZE = TEXT_SIZE;
		wvHour.TEXT_SIZE = TEXT_SIZE;
		wvMinute.TEXT_SIZE = TEXT_SIZE;
	}

	private void setTextView(String date) {
		// Skips empty text, the literal "null" and a missing target view.
		if (date == null || "".equals(date) || "null".equals(date) || tv == null)
			return;

		tv.setText(date);
	}

	OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_select_date_cancel:
				dismissWindow();
				break;

			case R.id.btn_select_date_confirm:

				setTextView(getTime());

				if (selectDateConfirm != null)
					selectDateConfirm.onSelectDateConfirm(getTime());

				dismissWindow();
				break;

			default:
				break;
			}
		}
	};

	OnSelectDateConfirmListener selectDateConfirm;

	public interface OnSelectDateConfirmListener {
		void onSelectDateConfirm(String date);
	}

	public void setOnSelectDateConfirmListener(OnSelectDateConfirmListener listener) {
		this.selectDateConfirm = listener;
	}

	/**
	 * 设置PopupWindow dismiss监听
	 * 
	 * @param listener
	 */
	public void setSelectDateOnDismissListener(OnDismissListener listener) {
		// A null listener is ignored, so any earlier dismiss listener stays in place.
		if (listener != null)
			mPop.setOnDismissListener(listener);
	}

	public void showWindow(View v) {
		// The anchor's current text seeds the wheels, and the confirmed value is written back to
		// it.
		tv = (TextView) v;

		if (mPop != null) {
			if (mPop.isShowing())
				mPop.dismiss();
			else {

				String date = tv.getText().toString().trim();

				if (date == null || "".equals(date)) {

					if (isShowTime)
						date = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm");
					else
						date = TimeUtils.getCurrentTime("yyyy-MM-dd");
				}

				// E.g. "2024-03-05 14:30" in time mode becomes ["2024", "03", "05", "14", "30"].
				String[] yearMonthDayArray = getYearMonthDayArray(date);

				if (yearMonthDayArray == null || yearMonthDayArray.length == 0)
					yearMonthDayArray = getYearMonthDayArray(
							TimeUtils.getCurrentTime(isShowTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd"));

				if (yearMonthDayArray != null && yearMonthDayArray.length > 0) {

					if (isShowTime) {
						// Subtracting 1 turns the calendar month into the zero-based month
						// initDateData expects.
						initDateData(Integer.parseInt(yearMonthDayArray[0]),

								Integer.parseInt(yearMonthDayArray[1]) - 1,

								Integer.parseInt(yearMonthDayArray[2]),

								Integer.parseInt(yearMonthDayArray[3]),

								Integer.parseInt(yearMonthDayArray[4]));
					} else {
						// The -1 hour and minute are not applied because date-only mode hides
						// those wheels without setting them.
						initDateData(Integer.parseInt(yearMonthDayArray[0]),

								Integer.parseInt(yearMonthDayArray[1]) - 1,

								Integer.parseInt(yearMonthDayArray[2]),

								-1,

								-1);
					}
				}

				mPop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * In time mode the text must be longer than 10 characters, otherwise null is returned and
	 * showWindow falls back to the current time. Date-only mode splits the first 10 characters on
	 * '-'.
	 */
	private String[] getYearMonthDayArray(String date) {

		if (date == null || "".equals(date))
			return null;

		String[] str = null;

		if (isShowTime) {

			String[] temp = new String[5];

			if (date.length() > 10) {

				String dateStr = date.substring(0, 10).trim();

				if (dateStr.contains("-")) {
					String[] dateTemp = dateStr.split("-");

					temp[0] = dateTemp[0];
					temp[1] = dateTemp[1];
					temp[2] = dateTemp[2];
				}

				// Takes everything after the 10-character date, trimmed so the separating space is
				// dropped before splitting on ':'.
				String timeStr = date.substring(10, date.length()).trim();

				if (timeStr.contains(":")) {
					String[] timeTemp = timeStr.split(":");

					temp[3] = timeTemp[0];
					temp[4] = timeTemp[1];
				}

				str = temp;
			}
		} else {

			if (date.contains("-")) {
				str = date.substring(0, 10).trim().split("-");
			}
		}

		return str;
	}

	public void dismissWindow() {
		if (mPop != null) {
			if (mPop.isShowing())
				mPop.dismiss();
		}
	}

	/**
	 * Each value is its wheel index plus the start limit, zero-padded to two digits; e.g. month
	 * index 2 with START_MONTH 1 gives 3 and "03". Hour and minute are appended only in time mode.
	 */
	public String getTime() {

		int year = wvYear.getCurrentItem() + START_YEAR;

		int month = wvMonth.getCurrentItem() + START_MONTH;

		int day = wvDay.getCurrentItem() + START_DAY;

		int hour = wvHour.getCurrentItem();

		int minute = wvMinute.getCurrentItem();

		String monthStr, dayStr, hourStr, minuteStr;

		if (month < 10)
			monthStr = "0" + month;
		else
			monthStr = "" + month;

		if (day < 10)
			dayStr = "0" + day;
		else
			dayStr = "" + day;

		if (hour < 10)
			hourStr = "0" + hour;
		else
			hourStr = "" + hour;

		if (minute < 10)
			minuteStr = "0" + minute;
		else
			minuteStr = "" + minute;

		StringBuffer sb = new StringBuffer();

		if (isShowTime) {
			sb.append(year).append("-").append(monthStr).append("-").append(dayStr)

					.append(" ").append(hourStr).append(":").append(minuteStr);
		} else {

			sb.append(year).append("-").append(monthStr).append("-").append(dayStr);
		}

		return sb.toString();
	}

	/**
	 * 设置日期窗口占屏幕宽度和高度的比例(0-1)
	 * 
	 * @param widthMultiple
	 * @param heightMultiple
	 */
	public void setLocation(float widthMultiple, float heightMultiple) {
		// Pads each side by half the unused share; e.g. a width of 1080 with 0.8 gives (1080 -
		// 864) / 2 = 108 pixels left and right.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		int width = (int) ((dm.widthPixels - dm.widthPixels * widthMultiple) / 2);
		int height = (int) ((dm.heightPixels - dm.heightPixels * heightMultiple) / 2);

		view.setPadding(width, height, width, height);

		// Reassigns the same view so the popup picks up the new padding.
		mPop.setContentView(view);

	}
}
