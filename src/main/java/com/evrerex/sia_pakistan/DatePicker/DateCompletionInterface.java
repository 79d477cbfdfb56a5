/*
 * Callback through which the date picker hands back the chosen date string.
 */
package com.evrerex.sia_pakistan.DatePicker;

public interface DateCompletionInterface {
    void onSelect(String date);
}
