package com.ibm.cim;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * CIMDateTime represents a CIM String(cimdatetime) object.
 * <p>
 * <code>
 * <pre>
  cr = new CIMDateTime();  // Get current date/time
  ID = new CIMDateTime("20010611110518.037579+300");
  CID = new CIMDateTime("00000000012359.000000:000");
 * </pre>
 * </code>
 *
 * @see CIMDataType
 * @see CIMValue
 */
public class CIMDateTime implements Serializable {
	private static String GMT = "GMT"; //$NON-NLS-1$
	/**
	 * Converts milliseconds to minutes, so UTCOffset is in minutes. For example 18000000 ms /
	 * 60000 = 300.
	 */
	private static int UTC_MULTIPLIER = 60000;
	private int UTCOffset = 0;
	private boolean isInterval = false;
	private Calendar cal = null;
	private String dateTime = null;

/**
 * CIMDateTime Constructor
 */
public CIMDateTime() {
	// Get current time.
    this(new Date());
}

/**
 * CIMDateTime Constructor
 * @param dateObj date used to create internal representaion
 */
public CIMDateTime(Date dateObj) {
    // The calendar is always in GMT, so UTCOffset is 0 here and the string shows the GMT
    // wall-clock time.
    Calendar tempCal = Calendar.getInstance(TimeZone.getTimeZone(GMT));
    tempCal.setTime(dateObj);
    cal = (Calendar) tempCal.clone();
    UTCOffset = (tempCal.get(Calendar.ZONE_OFFSET) + tempCal.get(Calendar.DST_OFFSET))
	    / UTC_MULTIPLIER;
    dateTime = getDateString();
}

/**
 * CIMDateTime Constructor
 * @param calObj Calendar used to create internal representaion
 */
public CIMDateTime(Calendar calObj) {
    // The offset includes daylight saving at the calendar's current time. For example (3600000 +
    // 3600000) / 60000 = 120. The fields stay in calObj's own zone.
    UTCOffset = (calObj.get(Calendar.ZONE_OFFSET) + calObj.get(Calendar.DST_OFFSET))
	    / UTC_MULTIPLIER;
    cal = (Calendar) calObj.clone();
    dateTime = getDateString();
}

/**
 * CIMDateTime Constructor
 * @param str String used to create internal representaion
 */
public CIMDateTime(String str) {
    // An empty string is kept as is. cal stays null and isInterval stays false.
    if (str.length() == 0) {
	dateTime = str;
	return;
    }
    boolean valid = true;
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int millisecond = 0;
    // The layout is yyyymmddhhmmss, then '.', six fraction digits, a sign or ':', and a
    // three-digit offset in minutes: 14 + 1 + 6 + 1 + 3 = 25 characters.
    if ((str.length() != 25) || (str.charAt(14) != '.'))
	throw new IllegalArgumentException(str + "has Invalid format");
    // '*' wildcards are read as zero. This happens before parsing, and dateTime keeps the replaced
    // text.
    str = str.replace('*', '0');
    char delimiter = str.charAt(21);
    try {
	int offset = Integer.parseInt(str.substring(22, 25));
	// An interval uses ':' and needs offset 000. Its first eight characters are never parsed, so
	// year, month and day stay 0.
	if (delimiter == ':') { // date is really an interval
	    isInterval = true;
	    if (offset != 0) valid = false;
	} else { // date is really a date
	    if (delimiter == '+') UTCOffset = offset;
	    else if (delimiter == '-') UTCOffset = (-1) * offset;
	    else valid = false;
	    isInterval = false;
	    year = Integer.parseInt(str.substring(0, 4));
	    // CIM months 1-12 map to Calendar's 0-11.
	    month = Integer.parseInt(str.substring(4, 6)) - 1; // indices start
								// at 0
	    day = Integer.parseInt(str.substring(6, 8));
	}
	hour = Integer.parseInt(str.substring(8, 10));
	minute = Integer.parseInt(str.substring(10, 12));
	second = Integer.parseInt(str.substring(12, 14));
	millisecond = Integer.parseInt(str.substring(15, 21)) / 1000;
    } catch (Exception e) {
	throw new IllegalArgumentException(str + " has Invalid date");
    }
    if (!valid) throw new IllegalArgumentException(str + " has Invalid date");
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMinimumIntegerDigits(2);
    // Builds a name such as "GMT-05:00" for UTCOffset -300.
    String tzName = GMT + (UTCOffset < 0 ? "-" : "+") + nf.format(Math.abs(UTCOffset) / 60)
	    + ":" + nf.format(Math.abs(UTCOffset) % 60);
    // SimpleTimeZone takes the raw offset in milliseconds. For example 300 * 60000 = 18000000.
    SimpleTimeZone tz = new SimpleTimeZone(UTCOffset * UTC_MULTIPLIER, tzName);
    Calendar tempCal = Calendar.getInstance(tz);
    tempCal.set(year, month, day, hour, minute, second);
    tempCal.set(Calendar.MILLISECOND, millisecond);
    cal = (Calendar) tempCal.clone();
    // The text is stored as given, not rebuilt from cal, so toString returns the parsed string.
    dateTime = str;
}

/**
 * getDateString
 * @return the String value of the date
 */
private String getDateString() {
    StringBuffer newString = new StringBuffer();
    newString.append(padZero(4, cal.get(Calendar.YEAR)));
    newString.append(padZero(2, cal.get(Calendar.MONTH) + 1));
    newString.append(padZero(2, cal.get(Calendar.DAY_OF_MONTH)));
    newString.append(padZero(2, cal.get(Calendar.HOUR_OF_DAY)));
    newString.append(padZero(2, cal.get(Calendar.MINUTE)));
    newString.append(padZero(2, cal.get(Calendar.SECOND)));
    newString.append(".");
    newString.append(padZero(3, cal.get(Calendar.MILLISECOND))).append("000");
    // A zero offset takes this branch and is written as "-000".
    if (UTCOffset > 0) newString.append("+");
    else newString.append("-");
    newString.append(padZero(3, Math.abs(UTCOffset)));
    return newString.toString();
}

/**
 * Returns a String representation of a CIMDateTime objec.
 * @return String representation of a CIMDateTime
 */
    @Override
    public String toString() {
	
    	return dateTime;
    }


/**
 * getDateTime
 * Returns a String representation of a CIMDateTime objec.
 * @return String representation of a CIMDateTime
 */
public String getDateTime() {
    return dateTime;
}

/**
 * isInterval - this tests if this is an interval
 * @return true if this is an interval
 */
public boolean isInterval() {
    return isInterval;
}

/**
 * getCalendar retrieves the internal representation of the date
 * @return  the java Calendar representation of the object
 */
public Calendar getCalendar() {
    return cal;
}

/**
 * before - this tests if this date is before the given CIMDateTime
 * @param datetime to compare to
 * @return true if occured before the given date
 */
public boolean before(CIMDateTime date) {
    // Intervals are rejected with IllegalArgumentException. Dates are compared as instants, so
    // different offsets are accounted for.
    if (isInterval || date.isInterval()) throw new IllegalArgumentException();
    if (isInterval) {
	if (dateTime.compareTo(date.getDateTime()) < 0) return true;
	else return false;
    }
    return cal.before(date.getCalendar());
}

/**
 * after - this tests if this date is after the given CIMDateTime
 * @param datetime to compare to
 * @return true if occured after the given date
 */
public boolean after(CIMDateTime date) {
    if (isInterval || date.isInterval()) throw new IllegalArgumentException();
    if (isInterval) {
	if (dateTime.compareTo(date.getDateTime()) > 0) return true;
	else return false;
    }
    return cal.after(date.getCalendar());
}

/**
 * padZero
 * @param length
 * @param value
 */
private String padZero(int length, int value) {
    return padZero(length, String.valueOf(value));
}

/**
 * padZero
 * @param length
 * @param digits String to pad
 */
private String padZero(int length, String digits) {
    // Only pads and never truncates. (4, "7") gives "0007", while (2, "123") stays "123".
    int delta = length - digits.length();
    if (delta < 1) return digits;
    String prefix = "0"; //$NON-NLS-1$
    for (int i = 1; i < delta; i++)
	prefix = prefix + "0"; //$NON-NLS-1$
    return prefix + digits;
}

/**
 * Equals - Compare two CIMDateTime objects
 * @param value    CIMDateTime object to compare
 * @return is true if Object is the same
 */
public boolean equals(CIMDateTime date) {
    // This overloads rather than overrides Object.equals. It compares the strings, so the same
    // instant written with different offsets is unequal.
    if (isInterval || date.isInterval()) throw new IllegalArgumentException();
    return dateTime.equals(date.getDateTime());
}
}
