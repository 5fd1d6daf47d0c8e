/*
 * Describes one save slot for display: a title and a save time, with text forms of each. A zero
 * timestamp marks an empty slot.
 */
import java.util.Calendar;
import java.util.Date;

final class RecordInfo {
	public String title;
	public long timestamp;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, since that field runs from 1 (Sunday) to 7.
	 */
	private static final String[] weekdayNames = { "(\u65e5)", "(\u6708)", "(\u706b)", "(\u6c34)", "(\u6728)", "(\u91d1)", "(\u571f)" };
	
	public final String displayTitle() {
		if (this.timestamp == 0L) {
			return "\uff08\u30c7\u30fc\u30bf\u7121\u3057\uff09";
		}
		// A non-empty slot with a null or empty title gets its own fixed label.
		if (this.title == null || this.title.length() == 0) {
			return "\uff08\u898b\u51fa\u3057\u7121\u3057\uff09";
		}
		return this.title;
	}
	
	private static String pad2(final int v) {
		String s = Integer.toString(v);
		if (s.length() < 2) {
			s = "0" + s;
		}
		return s;
	}
	
	public final String formatTimestamp() {
		if (this.timestamp == 0L) {
			return "----/--/--(--) --:--:--";
		}
		final Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(this.timestamp));
		// Builds year/month/day(weekday) hour:minute:second with two-digit fields. MONTH is
		// zero-based, hence the +1.
		return new StringBuffer("").append(cal.get(Calendar.YEAR)).append("/").append(pad2(cal.get(Calendar.MONTH) + 1)).append("/").append(pad2(cal.get(Calendar.DAY_OF_MONTH))).append(RecordInfo.weekdayNames[cal.get(Calendar.DAY_OF_WEEK) - 1]).append(" ").append(pad2(cal.get(Calendar.HOUR_OF_DAY))).append(":").append(pad2(cal.get(Calendar.MINUTE))).append(":").append(pad2(cal.get(Calendar.SECOND))).toString();
	}
}
