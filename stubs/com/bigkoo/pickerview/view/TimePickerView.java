// Stand-in for Android-PickerView's TimePickerView: wheels for the chosen parts of a date and time
// (year, month, day, hours, minutes, seconds), kept within the picker's date range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheelsByField = new NumberPicker[FIELDS.length];
    private final Calendar current;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        start = options.startDate != null ? options.startDate : yearStart(1900);
        // With no end date, the range here runs to 1 January 2101, so the year wheel reaches 2101.
        // The library's default range ends with the year 2100.
        end = options.endDate != null ? options.endDate : yearStart(2101);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (int i = 0; i < FIELDS.length; i++) {
                    if (wheelsByField[i] == picker) {
                        setField(i, newVal);
                    }
                }
                refresh();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = addWheel();
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            final String label = options.labels[i] == null ? "" : options.labels[i];
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            wheel.setOnValueChangedListener(onChange);
            wheelsByField[i] = wheel;
        }
        refresh();
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }

    /** Sets one part of the date; a day past the end of a shorter month becomes its last day. */
    private void setField(int index, int wheelValue) {
        int field = FIELDS[index];
        int value = field == Calendar.MONTH ? wheelValue - 1 : wheelValue;
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
    }

    /** Keeps the date within the range and shows it on the wheels. */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        show(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), current.get(Calendar.YEAR));
        show(1, 1, 12, current.get(Calendar.MONTH) + 1);
        show(2, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH), current.get(Calendar.DAY_OF_MONTH));
        show(3, 0, 23, current.get(Calendar.HOUR_OF_DAY));
        show(4, 0, 59, current.get(Calendar.MINUTE));
        show(5, 0, 59, current.get(Calendar.SECOND));
    }

    private void show(int index, int min, int max, int value) {
        NumberPicker wheel = wheelsByField[index];
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(options.cyclic);
        wheel.setValue(value);
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), btnSubmit);
        }
    }
}
