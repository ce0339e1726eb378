// Stand-in for noman.weekcalendar (not served by any registry): a one-week strip of days. setDateArea gives the
// days that can be picked (start to end, "yyyy-MM-dd" at the head of each string) and selects today or the start;
// the arrows at the ends go a week back or on; a tap on a day in the area selects it and tells the listener.
package noman.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import noman.weekcalendar.listener.OnDateClickListener;

import org.joda.time.LocalDate;

public class WeekCalendar extends LinearLayout {
    private static final String[] WEEKDAYS = {"一", "二", "三", "四", "五", "六", "日"};

    private OnDateClickListener listener;
    private LocalDate start;
    private LocalDate end;
    private LocalDate selected = LocalDate.now();
    private LocalDate weekStart = selected.withDayOfWeek(1);
    private final TextView[] days = new TextView[7];

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(arrow("‹", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
        for (int i = 0; i < 7; i++) {
            final int index = i;
            days[i] = new TextView(context);
            days[i].setGravity(Gravity.CENTER);
            days[i].setOnClickListener(v -> pick(weekStart.plusDays(index)));
            addView(days[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(arrow("›", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
        render();
    }

    private TextView arrow(String text, int weeks) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            LocalDate next = weekStart.plusWeeks(weeks);
            if (inArea(next) || inArea(next.plusDays(6))) {
                weekStart = next;
                render();
            }
        });
        return view;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    /** The days from start to end can be picked; today is selected if selectToday, else start. */
    public void setDateArea(String start, String end, boolean selectToday) {
        this.start = parse(start);
        this.end = parse(end);
        selected = selectToday || this.start == null ? LocalDate.now() : this.start;
        weekStart = selected.withDayOfWeek(1);
        render();
    }

    private static LocalDate parse(String text) {
        return text == null || text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
    }

    private boolean inArea(LocalDate day) {
        return (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end));
    }

    private void pick(LocalDate day) {
        if (!inArea(day)) {
            return;
        }
        selected = day;
        render();
        if (listener != null) {
            listener.onDateClick(day.toDateTimeAtStartOfDay());
        }
    }

    private void render() {
        for (int i = 0; i < 7; i++) {
            LocalDate day = weekStart.plusDays(i);
            days[i].setText(WEEKDAYS[i] + "\n" + day.getDayOfMonth());
            days[i].setEnabled(inArea(day));
            days[i].setTextColor(day.equals(selected) ? Color.WHITE : inArea(day) ? Color.DKGRAY : Color.LTGRAY);
            days[i].setBackgroundColor(day.equals(selected) ? 0xff3f8cff : Color.TRANSPARENT);
        }
    }
}
