package unnamed;

import java.util.Calendar;

/** The date and time of day on the phone. */
public final class CalendarDate {
	public int month;
	public int hour;

	public static CalendarDate now() {
		Calendar calendar = Calendar.getInstance();
		CalendarDate date = new CalendarDate();
		date.month = calendar.get(Calendar.MONTH) + 1;
		date.hour = calendar.get(Calendar.HOUR_OF_DAY);
		return date;
	}
}
