/*
 * Shows a date-picker dialog and reports the chosen day as a zero-padded year-month-day string.
 * setDatePicker builds the fragment, stores the callback on it and shows it; onCreateDialog opens
 * the picker on today, limited to the range from a fixed earliest date up to today; and onDateSet
 * formats the pick and passes it to the callback.
 */
package com.evrerex.sia_pakistan.DatePicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerHelper {

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        public DateCompletionInterface dateCompletionInterface;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A picker recreated after a rotation has lost its callback, so it closes instead of
            // showing; the date is picked again from the screen.
            if (dateCompletionInterface == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The same Calendar supplies the starting date and, below, the upper bound, so future
            // days cannot be picked.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // mincal keeps the current time of day and changes only its date fields.
            Calendar mincal = Calendar.getInstance();
            mincal.set(Calendar.YEAR, 2018);
            mincal.set(Calendar.MONTH, Calendar.OCTOBER);
            mincal.set(Calendar.DAY_OF_MONTH, 27);

            datePickerDialog.getDatePicker().setMinDate(mincal.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // DatePicker months run 0 to 11, so one is added, and a month or day under 10 gets a
            // leading zero: month index 8 with day 3 gives the segments 09 and 03.
            String selectedDate = year + "-" + ((month + 1 < 10) ? "0" + (month + 1) : String.valueOf(month + 1)) + "-" + ((day < 10) ? "0" + day : String.valueOf(day));
            dateCompletionInterface.onSelect(selectedDate);

        }
    }

    public void setDatePicker(FragmentManager fragmentManager, DateCompletionInterface dateCompletionInterface) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.dateCompletionInterface = dateCompletionInterface;
        // The callback must be set before show, because onCreate closes the fragment when it is
        // null.
        datePickerFragment.show(fragmentManager, "datePicker");

    }
}
