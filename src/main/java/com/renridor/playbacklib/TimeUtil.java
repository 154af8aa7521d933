/*
 * Converts second counts to zero-padded clock strings such as hh:mm:ss or mm:ss and to spelled-out
 * text. It also parses hh:mm:ss strings, optionally with a fractional part after a dot, back to
 * seconds. The String overload of toShortTimeString chains the two, parsing first and then
 * formatting.
 */
package com.renridor.playbacklib;

public class TimeUtil {

	public final static String	TIME_SEPARATOR_COLON	= ":";
	public final static String	TIME_SEPARATOR_DOT		= ".";
	
	public final static String TIME_STRING_ZERO		= "00:00";
	public final static String TIME_STRING_ZERO_FULL	= "00:00:00";
	
	public static String toTimeString(long seconds) {
		return toTimeString(seconds, TIME_SEPARATOR_COLON);
	}
	
	/**
	 * Splits the count by integer division and pads each field below 10 with a zero: 3725 gives
	 * h=1, rest 125, m=2, s=5, so "01:02:05". Hours above 99 print in full, so that field can be
	 * wider than two digits.
	 */
	public static String toTimeString(long seconds, String delimiter) {
		long h = seconds / 3600;
		seconds = seconds % 3600;
		
		long m = seconds / 60;
		seconds = seconds % 60;
		
		long s = seconds;
		
		StringBuilder sb = new StringBuilder();
		sb.append(h < 10 ? "0" : "").append(h).append(delimiter);
		sb.append(m < 10 ? "0" : "").append(m).append(delimiter);
		sb.append(s < 10 ? "0" : "").append(s);
		
		return sb.toString();
	}
	
	public static String toShortTimeString(long seconds) {
		return toShortTimeString(seconds, TIME_SEPARATOR_COLON);
	}
	
	public static String toShortTimeString(long seconds, String delimiter) {
		long h = seconds / 3600;
		long rest = seconds % 3600;
		
		long m = rest / 60;
		long s = rest % 60;
		
		StringBuilder sb = new StringBuilder();
		// Under one hour the hour field is dropped: 125 gives "02:05", while 3600 gives
		// "01:00:00".
		if(seconds < 3600) {
			sb.append(m < 10 ? "0" : "").append(m).append(delimiter);
			sb.append(s < 10 ? "0" : "").append(s);
		} else {
			sb.append(h < 10 ? "0" : "").append(h).append(delimiter);
			sb.append(m < 10 ? "0" : "").append(m).append(delimiter);
			sb.append(s < 10 ? "0" : "").append(s);
		}
		
		return sb.toString();
	}
	
	public static String toShortTimeString(String fulltime, String delimiter) {
		// fromTimeString throws IllegalArgumentException or NumberFormatException for text it
		// can't parse.
		long seconds = fromTimeString(fulltime);
		long h = seconds / 3600;
		long rest = seconds % 3600;
		
		long m = rest / 60;
		long s = rest % 60;
		
		StringBuilder sb = new StringBuilder();
		if(seconds < 3600) {
			sb.append(m < 10 ? "0" : "").append(m).append(delimiter);
			sb.append(s < 10 ? "0" : "").append(s);
		} else {
			sb.append(h < 10 ? "0" : "").append(h).append(delimiter);
			sb.append(m < 10 ? "0" : "").append(m).append(delimiter);
			sb.append(s < 10 ? "0" : "").append(s);
		}
		
		return sb.toString();
	}
	
	
	public static String toTimeTextString(long seconds) {
		long h = seconds / 3600;
		long rest = seconds % 3600;
		
		long m = rest / 60;
		long s = rest % 60;
		
		StringBuilder sb = new StringBuilder();
		// No zero padding here: 3725 gives "1 hour 2 min 5 sec", and 65 gives "1 min 5 sec".
		if(seconds < 3600) {
			sb.append(m).append(" min ");
			sb.append(s).append(" sec");
		} else {
			sb.append(h).append(" hour ");
			sb.append(m).append(" min ");
			sb.append(s).append(" sec");
		}
		
		return sb.toString();
	}
	
	private final static int SECONDS_OF_HOUR = 60 * 60;
	public static long fromTimeString(String time) {
		String subtime = time;
		// Everything from the last dot on is dropped, so "01:02:05.500" is read as "01:02:05",
		// giving 3600 + 120 + 5 = 3725.
		if(time.lastIndexOf(TIME_SEPARATOR_DOT) != -1) {
			subtime = time.substring(0, time.lastIndexOf(TIME_SEPARATOR_DOT));
		}
		String[] args = subtime.split(TIME_SEPARATOR_COLON);
		// Exactly three colon-separated fields are required, so "02:05" is rejected; a non-numeric
		// field makes Long.parseLong throw NumberFormatException.
		if(args.length != 3) {
			throw new IllegalArgumentException("Can't parse time string: " + subtime);
		}
		return Long.parseLong(args[0]) * SECONDS_OF_HOUR 
				+ Long.parseLong(args[1]) * 60
				+ Long.parseLong(args[2]);
	}
}
