/*
 * Shows a bottom-anchored dialog of up to six number wheels (year, month, day, hour, minute,
 * second) for picking a time within a start and end date. The Builder collects the settings, and
 * the constructor works out the range, clamps the initial date into it, inflates the caller's
 * layout and adds the visible wheels to it. Whenever any wheel changes, updateRanges recomputes
 * every wheel's bounds from the top down, so each wheel depends on the values above it. returnData
 * reads all six wheels back into a Date for the listener.
 */
package com.obdera.yanxiu.consult.ui.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.ui.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：从屏幕底部弹出，按setType显示年、月、日、时、分、秒滚轮，可选范围由setRangDate限定。
 * 布局由setLayoutRes给出，其中id为timepicker的LinearLayout放滚轮；returnData把当前选择交给OnTimeSelectListener。
 */
public class TimePickerView {

    /**
     * Indexes into wheels and into the Calendar field arrays, in the same order; updateRanges
     * relies on this top-down order.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private Dialog dialog;
    private View contentView;
    private OnTimeSelectListener timeSelectListener;
    /**
     * All six wheels are always created, including hidden ones, because updateRanges and
     * returnData read every slot.
     */
    private NumberPicker[] wheels = new NumberPicker[6];
    private Calendar startDate;
    private Calendar endDate;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        timeSelectListener = builder.timeSelectListener;
        startDate = builder.startDate;
        endDate = builder.endDate;
        // The builder's calendar is cloned so that clamping never changes it; without one, the
        // current time is used.
        Calendar date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        // A missing bound defaults to 100 years around the date, e.g. a date in 2024 gives
        // 1924-01-01 00:00:00 to 2124-12-31 23:59:59.
        if (startDate == null) {
            startDate = (Calendar) date.clone();
            startDate.set(date.get(Calendar.YEAR) - 100, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (endDate == null) {
            endDate = (Calendar) date.clone();
            endDate.set(date.get(Calendar.YEAR) + 100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        // The initial date is clamped into the range so the wheels never start outside it.
        if (date.before(startDate)) {
            date = (Calendar) startDate.clone();
        } else if (date.after(endDate)) {
            date = (Calendar) endDate.clone();
        }

        Context context = builder.context;
        contentView = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        if (builder.customListener != null) {
            // Runs before the wheels are added, so the callback sees the inflated layout but not
            // the wheels.
            builder.customListener.customLayout(contentView);
        }
        LinearLayout wheelLayout = (LinearLayout) contentView.findViewById(R.id.timepicker);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // The wide temporary range lets setValue accept a full year such as 2024 before
            // updateRanges sets the real bounds.
            wheel.setMinValue(0);
            wheel.setMaxValue(9999);
            int value = date.get(fields[i]);
            // Calendar months run 0 to 11, but the wheel shows 1 to 12.
            wheel.setValue(i == MONTH ? value + 1 : value);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Any change re-clamps all wheels, since a new year or month can change the
                    // allowed days and the start or end limits.
                    updateRanges();
                }
            });
            // A null type shows every wheel; an array shorter than six hides the wheels it does
            // not cover.
            boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
            wheels[i] = wheel;
            if (shown) {
                // A divider goes in front of every visible wheel except the first, so dividers
                // appear only between wheels.
                if (wheelLayout.getChildCount() > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(builder.dividerColor);
                    wheelLayout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // The first pass replaces the temporary 0 to 9999 bounds with the real ones.
        updateRanges();

        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(contentView);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 按上一级的当前值限定每个滚轮的取值范围（如某年某月的天数，起止日期所在的年月日）。
     */
    private void updateRanges() {
        // These stay true only while every wheel above sits exactly on the start or end value, and
        // only then does the start or end limit the next wheel down.
        boolean atStart = true;
        boolean atEnd = true;
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        int[] limits = {0, 11, 0, 23, 59, 59};
        for (int i = 0; i < wheels.length; i++) {
            int min = i == YEAR ? startDate.get(Calendar.YEAR) : (i == DAY ? 1 : 0);
            int max;
            if (i == YEAR) {
                max = endDate.get(Calendar.YEAR);
            } else if (i == DAY) {
                Calendar month = Calendar.getInstance();
                month.clear();
                // Uses the month wheel's value, which was already clamped earlier in this same
                // pass because MONTH comes before DAY; for example, February 2024 gives 29 days.
                month.set(wheels[YEAR].getValue(), wheels[MONTH].getValue() - 1, 1);
                max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                max = limits[i];
            }
            int startValue = startDate.get(fields[i]);
            int endValue = endDate.get(fields[i]);
            // Moves the bounds and the start and end months to the 1-based scale the month wheel
            // shows.
            if (i == MONTH) {
                min += 1;
                max += 1;
                startValue += 1;
                endValue += 1;
            }
            // Example: with a start of 2020-03-15 and the year wheel on 2020, months begin at 3;
            // on month 3 days begin at 15, but on month 4 atStart turns false and days begin at 1.
            if (atStart && i > YEAR) {
                min = Math.max(min, startValue);
            }
            if (atEnd && i > YEAR) {
                max = Math.min(max, endValue);
            }
            NumberPicker wheel = wheels[i];
            // The current value is pulled into the new range, e.g. day 31 becomes 30 after
            // switching to April.
            int value = Math.max(min, Math.min(max, wheel.getValue()));
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(value);
            atStart = atStart && value == startValue;
            atEnd = atEnd && value == endValue;
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 把滚轮当前的时间交给OnTimeSelectListener。
     */
    public void returnData() {
        if (timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the fields that are not set below, including milliseconds.
            calendar.clear();
            // The month wheel is 1-based, so 1 is subtracted to get Calendar's 0-based month.
            calendar.set(wheels[YEAR].getValue(), wheels[MONTH].getValue() - 1, wheels[DAY].getValue(),
                    wheels[HOUR].getValue(), wheels[MINUTE].getValue(), wheels[SECOND].getValue());
            timeSelectListener.onTimeSelect(calendar.getTime(), contentView);
        }
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener timeSelectListener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type;
        /**
         * Unless changed, the dialog can be cancelled by the back key and by touching outside it.
         */
        private boolean cancelable = true;
        private int dividerColor = 0xFFD5D5D5;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** 初始选中的时间 */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 可选的起止时间 */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            // Either bound may be null; the constructor then fills in a default 100 years from the
            // initial date.
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener listener) {
            this.layoutRes = layoutRes;
            this.customListener = listener;
            return this;
        }

        /** 依次为年、月、日、时、分、秒是否显示 */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
