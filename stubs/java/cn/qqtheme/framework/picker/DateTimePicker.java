/*
 * Stand-in for AndroidPicker's DateTimePicker (not served by any registry): wheels for year, month,
 * day and, in 24-hour mode, hour and minute, limited to the ranges set; "确定" reports the picked
 * values as zero-padded strings ("2026", "01", "05", "09", "30").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Builds its wheels in makeCenterView and reads them back in onSubmit. Each wheel's tag holds the
 * first value it shows, so value() is that tag plus the wheel's index. Picking a year refills the
 * month wheel and then the day wheel, a new month refills the days, and a new hour refills the
 * minutes, so only the edge years, months and hours are cut to the set range. For example, with a
 * range of 2024-03-15 to 2025-02-10, the year 2025 offers months 01 to 02. The range setters only
 * store fields that makeCenterView reads, so they take effect only if called before it.
 */
public class DateTimePicker extends WheelPicker {

    /** Time mode without hour and minute wheels (DatePicker); every other mode is 24-hour. */
    static final int NONE = -1;

    private final int timeMode;
    private int startYear, startMonth = 1, startDay = 1;
    private int endYear, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    boolean useWeight = false;
    boolean resetWhileWheel = true;
    private OnYearMonthDayTimePickListener listener;
    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        this.timeMode = timeMode;
        startYear = Calendar.getInstance().get(Calendar.YEAR);
        endYear = startYear + 10;
    }

    public abstract static class OnYearMonthDayTimePickListener {
        /** hour and minute are null when the picker has no time wheels. */
        public abstract void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    /** A day past the month's end rolls into the next month, as a calendar would. */
    public void setDateRangeStart(int year, int month, int day) {
        int[] d = normalize(year, month, day);
        startYear = d[0];
        startMonth = d[1];
        startDay = d[2];
    }

    public void setDateRangeEnd(int year, int month, int day) {
        int[] d = normalize(year, month, day);
        endYear = d[0];
        endMonth = d[1];
        endDay = d[2];
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        yearWheel = addWheel(row, "年");
        monthWheel = addWheel(row, "月");
        dayWheel = addWheel(row, "日");
        fill(yearWheel, startYear, endYear, startYear);
        fillMonths();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillMonths();
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays();
            }
        });
        if (timeMode != NONE) {
            hourWheel = addWheel(row, "时");
            minuteWheel = addWheel(row, "分");
            fill(hourWheel, startHour, endHour, startHour);
            fillMinutes();
            hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillMinutes();
                }
            });
        }
        return row;
    }

    @Override
    protected void onSubmit() {
        if (listener == null) {
            return;
        }
        String hour = null;
        String minute = null;
        if (timeMode != NONE) {
            hour = pad(value(hourWheel));
            minute = pad(value(minuteWheel));
        }
        listener.onDateTimePicked(String.valueOf(value(yearWheel)), pad(value(monthWheel)),
                pad(value(dayWheel)), hour, minute);
    }

    private NumberPicker addWheel(LinearLayout row, String unit) {
        NumberPicker wheel = new NumberPicker(activity);
        LinearLayout.LayoutParams lp = useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(makeWheel(wheel), lp);
        TextView label = new TextView(activity);
        label.setText(unit);
        row.addView(label);
        return wheel;
    }

    private void fillMonths() {
        int year = value(yearWheel);
        int from = year == startYear ? startMonth : 1;
        int to = year == endYear ? endMonth : 12;
        fill(monthWheel, from, to, resetWhileWheel ? from : value(monthWheel));
        fillDays();
    }

    private void fillDays() {
        int year = value(yearWheel);
        int month = value(monthWheel);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int from = year == startYear && month == startMonth ? startDay : 1;
        int to = year == endYear && month == endMonth ? endDay : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(dayWheel, from, to, resetWhileWheel ? from : value(dayWheel));
    }

    private void fillMinutes() {
        int hour = value(hourWheel);
        int from = hour == startHour ? startMinute : 0;
        int to = hour == endHour ? endMinute : 59;
        fill(minuteWheel, from, to, resetWhileWheel ? from : value(minuteWheel));
    }

    /** Shows from..to on the wheel (year as is, the rest zero-padded) and selects want, kept in range. */
    private void fill(NumberPicker wheel, int from, int to, int want) {
        String[] labels = new String[to - from + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = wheel == yearWheel ? String.valueOf(from + i) : pad(from + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setTag(from);
        wheel.setValue(Math.min(to, Math.max(from, want)) - from);
    }

    /** The number a wheel shows; before its first fill, one below any value. */
    private static int value(NumberPicker wheel) {
        Object from = wheel.getTag();
        return from == null ? Integer.MIN_VALUE : (Integer) from + wheel.getValue();
    }

    private static int[] normalize(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }
}
