/*
 * Modal date picker. The constructor turns a year, month and day into 0-based wheel indices, fills
 * the year and month wheels, then builds the day wheel for that month. The year and month
 * listeners store the new index and rebuild the day wheel so its length matches the month, while
 * the day listener only stores its index. Commit passes the three stored indices to the listener
 * set through setOnConfirmListeners, and cancel closes the dialog.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.view.loopview.LoopView;
import com.melridex.ddandroid.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Year, month and day wheels. The year wheel lists the years passed in, whose index 0 is 1940.
 * All three wheels report 0-based positions. Commit only reports them: the caller dismisses the
 * dialog once the date is saved.
 */
public class DatePickerDialog extends CustomDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView commitButton;
    private TextView titleView;
    private LoopView yearLoopView;
    private LoopView monthLoopView;
    private LoopView dayLoopView;
    private ArrayList<String> years;
    private String title;
    private int selectedYearIndex;
    private int selectedMonthIndex;
    private int selectedDayIndex;
    OnDateConfirmListener listener;

    public DatePickerDialog(Context context, ArrayList<String> years, String title) {
        // Opens on 1 January 1940, which is indices 0, 0 and 0.
        this(context, years, title, 1940, 1, 1);
    }

    /**
     * year is the year itself, month and day start at 1, as the birthday text shows them.
     */
    public DatePickerDialog(Context context, ArrayList<String> years, String title, int year, int month, int day) {
        super(context, Gravity.CENTER, 0, CustomDialog.AnimationDirection.VERTICLE);
        setContentView(R.layout.dialog_date_picker);

        this.years = years;
        this.title = title;
        // For example, 1992, 3 and 15 give the indices 52, 2 and 14.
        this.selectedYearIndex = year - 1940;
        this.selectedMonthIndex = month - 1;
        this.selectedDayIndex = day - 1;

        // Views must be found before initViews fills them, and listeners are attached only after
        // the wheels hold their items.
        bindViews();
        initViews();
        bindListeners();
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        commitButton = (TextView) findViewById(R.id.commit);
        titleView = (TextView) findViewById(R.id.picker_title);
        yearLoopView = (LoopView) findViewById(R.id.loopview_year);
        monthLoopView = (LoopView) findViewById(R.id.loopview_month);
        dayLoopView = (LoopView) findViewById(R.id.loopview_day);
    }

    private void initViews() {
        titleView.setText(title);
        yearLoopView.setTextSize(15);
        monthLoopView.setTextSize(15);
        dayLoopView.setTextSize(15);
        yearLoopView.setItems(years);
        yearLoopView.setInitPosition(selectedYearIndex);

        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }
        monthLoopView.setItems(months);
        monthLoopView.setInitPosition(selectedMonthIndex);
        // Runs last because it reads both the year index and the month index set above.
        updateDayItems();
    }

    public static interface OnDateConfirmListener {
        public void onConfirmClicked(int yearIndex, int monthIndex, int dayIndex);
    }

    public void setOnConfirmListeners(OnDateConfirmListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        yearLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedYearIndex = index;
                // Changing the year matters for February, which can change between 28 and 29 days.
                updateDayItems();
            }
        });
        monthLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMonthIndex = index;
                // Changing the month changes the day count, so the day wheel is rebuilt.
                updateDayItems();
            }
        });
        dayLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDayIndex = index;
            }
        });
    }

    /**
     * Fills the day wheel with the days of the selected month, e.g. 29 for February 1992. A day
     * past the end of the new month moves back to its last day.
     */
    private void updateDayItems() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time so only the given fields count. Calendar months are
        // 0-based, so the month index is passed unchanged. Day 1 keeps the date valid whatever day
        // was selected.
        calendar.set(1940 + selectedYearIndex, selectedMonthIndex, 1);
        // For example, year index 52 with month index 1 is February 1992, which gives 29.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> days = new ArrayList<>();
        for (int i = 1; i <= dayCount; i++) {
            days.add(i + "日");
        }
        // If the 31st (index 30) was selected and the month becomes February 1992, the index drops
        // to 28, which is the 29th.
        selectedDayIndex = Math.min(selectedDayIndex, dayCount - 1);
        dayLoopView.setItems(days);
        // The wheel is repositioned after every refill, so the visible day follows the clamped
        // index.
        dayLoopView.setInitPosition(selectedDayIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Indices are passed, not values: year index 52 stands for 1992 when years starts
                // at 1940.
                listener.onConfirmClicked(selectedYearIndex, selectedMonthIndex, selectedDayIndex);
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }
}
