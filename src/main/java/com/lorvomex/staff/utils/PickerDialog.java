/*
 * Shows AlertDialogs that report the user's choice as one string through PickListener.onPicked.
 * showList returns the tapped item itself. showDateTime builds a row of NumberPickers, keeps the
 * day range in step with the chosen year and month, and formats the result on OK.
 * setOnPickListener must be called before the user picks, because both dialogs call the listener
 * without a null check. Cancel closes the dialog without calling it.
 */
package com.lorvomex.staff.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks one name from a list, or a date and time. The date and time come back as
 * "yyyy年MM月dd日HH时mm分", the form DateUtil.ConverToDate1 reads.
 */
public class PickerDialog {

    public interface PickListener {
        void onPicked(String value);
    }

    private Context context;
    private PickListener listener;

    public PickerDialog(Context context) {
        this.context = context;
    }

    public void setOnPickListener(PickListener listener) {
        this.listener = listener;
    }

    /**
     * A tap on a row picks it and closes the dialog.
     */
    public void showList(String title, final String[] items) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in items, so the listener gets that
                        // exact string.
                        listener.onPicked(items[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Starts at the current date and time; the year runs from this year to next year.
     *
     * @param withTime false leaves out hour and minute and returns "yyyy年MM月dd日"
     */
    public void showDateTime(String title, final boolean withTime) {
        Calendar now = Calendar.getInstance();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);

        // The year range is only this year and next, so earlier years cannot be picked.
        final NumberPicker year = addPicker(row, now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 1, now.get(Calendar.YEAR), "年");
        final NumberPicker month = addPicker(row, 1, 12, now.get(Calendar.MONTH) + 1, "月");
        // The first day range comes from the current month; the listener below changes it when the
        // year or month moves.
        final NumberPicker day = addPicker(row, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), "日");
        // Without time these stay null; the OK handler reads them only when withTime is true.
        final NumberPicker hour = withTime ? addPicker(row, 0, 23, now.get(Calendar.HOUR_OF_DAY), "时") : null;
        final NumberPicker minute = withTime ? addPicker(row, 0, 59, now.get(Calendar.MINUTE), "分") : null;

        // Days follow the chosen month, e.g. February of a leap year has 29.
        NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                // clear() removes the current time, leaving only the chosen year and month on day
                // 1 for getActualMaximum. Month is 1-based in the picker, hence the minus one.
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        // Year is watched too because February's length depends on it.
        year.setOnValueChangedListener(monthDays);
        month.setOnValueChangedListener(monthDays);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pads to fixed widths, so month 3, day 7, hour 9 and minute 5 give
                        // "03月07日" followed by "09时05分". Locale.CHINA keeps the digits ASCII.
                        String date = String.format(Locale.CHINA, "%04d年%02d月%02d日", year.getValue(), month.getValue(), day.getValue());
                        if (withTime) {
                            date += String.format(Locale.CHINA, "%02d时%02d分", hour.getValue(), minute.getValue());
                        }
                        listener.onPicked(date);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Adds a picker with equal weight next to its unit label, so all pickers share the row width
     * evenly.
     */
    private NumberPicker addPicker(LinearLayout row, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView label = new TextView(context);
        label.setText(unit);
        row.addView(label);
        return picker;
    }
}
