/*
 * An EditText that shows a date and time and opens a dialog with date and time pickers when
 * clicked. The chosen value lives in the public Calendar time and is shown through the shared
 * format. Every constructor goes through init, which installs the click handler and writes the
 * first text from the current time. The picker listeners update time as the user edits. Confirming
 * copies the final picker values into time and refreshes the label, and setDate parses text in the
 * same format.
 */
package com.prinerex.carpool.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.prinerex.carpool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerEditText extends EditText {
	// 点击时弹出日期时间选择对话框的编辑框

	private DatePicker datePicker;
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private TimePicker timePicker;
	private AlertDialog dialog;
	/**
	 * One static format is shared by every instance, and its two spaces between date and time must
	 * match the pattern in TimeUtil.stringToLong for text to round-trip.
	 */
	public final static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd  HH:mm");

	public DateTimePickerEditText(Context context) {
		super(context);
		init();
	}

	public DateTimePickerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DateTimePickerEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.data_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);

			}
		};
		timePicker.setOnTimeChangedListener(timeListener);

		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			}

		};
		// The pickers start from time, so reopening the dialog shows the last value written rather
		// than the current clock.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), dateListener);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		// The builder uses the parent of the hosting activity. getContext must therefore be an
		// Activity that is embedded in a parent activity, or the cast or the builder fails.
		dialog = new AlertDialog.Builder(((Activity) getContext()).getParent())
				.setTitle("设置日期时间").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields are copied again from both pickers so that, on confirm, time
						// matches exactly what the pickers show.
						time.set(Calendar.YEAR, datePicker.getYear());
						time.set(Calendar.MONTH, datePicker.getMonth());
						time.set(Calendar.DAY_OF_MONTH,
								datePicker.getDayOfMonth());
						time.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						updateLabel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// Cancelling does nothing here: values the listeners have already written into
					// time stay there, while the label keeps its earlier text until updateLabel
					// runs again.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

		return dialog;
	}

	private void init() {
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePickerDialog();
			}
		});
		updateLabel();
	}

	public void updateLabel() {
		setText(format.format(time.getTime()));
	}
	
	public String getDateString(){
		return format.format(time.getTime());
	}
	
	/**
	 * Text that does not match format is logged and ignored, which leaves time and the label
	 * unchanged.
	 */
	public void setDate(String datestr){
		try {
			time.setTime(format.parse(datestr));
			updateLabel();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
