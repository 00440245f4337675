/*
 * A dialog of year, month and day NumberPickers whose positive button reports the chosen date
 * through ResultHandler. The year range comes from the first four characters of startDate and
 * endDate. Changing the year or month calls updateDays, so the day picker's maximum matches that
 * month. The pickers are built in the constructor, so setMode and setDefaultTime act on them
 * directly and can run before show.
 */
package com.example.risenstapp.view.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框：年、月、日三个滚轮，年份限定在 startDate..endDate（yyyy-MM-dd HH:mm）之间。
 * YEAR 模式只选年，回调 "yyyy"；YMD 模式回调 "yyyy-MM-dd"。
 */
public class TimeSelector {
	public enum MODE {YEAR, YMD}

	public interface ResultHandler {
		void handle(String time);
	}

	private NumberPicker year, month, day;
	private AlertDialog dialog;
	private MODE mode = MODE.YMD;

	public TimeSelector(Context context, final ResultHandler resultHandler, String startDate, String endDate) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		year = picker(context, layout, Integer.parseInt(startDate.substring(0, 4)), Integer.parseInt(endDate.substring(0, 4)));
		month = picker(context, layout, 1, 12);
		day = picker(context, layout, 1, 31);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(listener);
		month.setOnValueChangedListener(listener);
		// This runs once so the day maximum fits the initial year and January before any change.
		updateDays();
		dialog = new AlertDialog.Builder(context).setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The output is zero-padded, so month 3 and day 7 appear as 03 and 07
						// after the four-digit year.
						resultHandler.handle(mode == MODE.YEAR ? String.valueOf(year.getValue())
								: String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
					}
				}).create();
	}

	private static NumberPicker picker(Context context, LinearLayout layout, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		layout.addView(picker);
		return picker;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Using day 1 avoids rollover, since setting day 31 in a 30-day month would move the
		// calendar into the next month.
		c.set(year.getValue(), month.getValue() - 1, 1);
		// February of a leap year gives 29. NumberPicker lowers a current day that is above the
		// new maximum.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void show() {
		dialog.show();
	}

	public void setMode(MODE mode) {
		this.mode = mode;
		int visibility = mode == MODE.YEAR ? View.GONE : View.VISIBLE;
		month.setVisibility(visibility);
		day.setVisibility(visibility);
	}

	/** time 为 yyyy-MM-dd HH:mm */
	public void setDefaultTime(String time) {
		year.setValue(Integer.parseInt(time.substring(0, 4)));
		month.setValue(Integer.parseInt(time.substring(5, 7)));
		// Setting values in code does not fire the change listener, so the days are updated by
		// hand. This happens before the day is set, so the day is not clamped to the earlier
		// month's length.
		updateDays();
		day.setValue(Integer.parseInt(time.substring(8, 10)));
	}
}
