// Stand-in for noman.weekcalendar (not served by any registry): told which day the user picked.
package noman.weekcalendar.listener;

import org.joda.time.DateTime;

public interface OnDateClickListener {
    void onDateClick(DateTime dateTime);
}
