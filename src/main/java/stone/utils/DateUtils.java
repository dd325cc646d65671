/*
 * Formats and parses dates with one pattern chosen at construction, by default month/day/year with
 * 24-hour time, in the device's default locale. Every method builds its own SimpleDateFormat, so
 * no formatter is shared between calls or threads.
 */
package stone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private String format;
	
	public DateUtils() {
		this(DEFAULT_DATE_FORMAT);
	}
	
	public DateUtils(String format) {
		this.format = format;
	}
	
	public String formatDateToString(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return simpleDateFormat.format(date);
	}
	
	public Date fromDate(String stringDate) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		// Throws ParseException when the start of the text does not match the pattern. Text left
		// over after a match is ignored by DateFormat.parse.
		return simpleDateFormat.parse(stringDate);
	}
	
	public Date now() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	public String nowToString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return simpleDateFormat.format(this.now());
	}
}
