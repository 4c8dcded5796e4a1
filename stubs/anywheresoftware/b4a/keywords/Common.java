// Stand-in for the B4X core library's Common keywords that main.java calls.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import javafx.application.Platform;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final String CRLF = "\n";
	public static final File File = new File();

	public static class DateTime {
		private static String dateFormat = "MM/dd/yyyy";
		private static String timeFormat = "HH:mm:ss";

		public static void setDateFormat(String format) {
			dateFormat = format;
		}

		public static void setTimeFormat(String format) {
			timeFormat = format;
		}

		public static String Date(long ticks) {
			return new SimpleDateFormat(dateFormat).format(new java.util.Date(ticks));
		}

		public static String Time(long ticks) {
			return new SimpleDateFormat(timeFormat).format(new java.util.Date(ticks));
		}

		public static long getNow() {
			return System.currentTimeMillis();
		}
	}

	public static class Bit {
		public static int And(int a, int b) {
			return a & b;
		}

		public static String ToHexString(int value) {
			return Integer.toHexString(value);
		}
	}

	public static void Log(String message) {
		System.out.println(message);
	}

	public static void LogDebug(String message) {
		System.out.println(message);
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static int Asc(char c) {
		return c;
	}

	public static long Round(double value) {
		return Math.round(value);
	}

	public static String NumberFormat2(double number, int minInts, int maxFractions, int minFractions, boolean grouping) {
		NumberFormat f = NumberFormat.getInstance(Locale.US);
		f.setMinimumIntegerDigits(minInts);
		f.setMaximumFractionDigits(maxFractions);
		f.setMinimumFractionDigits(minFractions);
		f.setGroupingUsed(grouping);
		return f.format(number);
	}

	/** Layouts here are FXML in pixels and are not scaled. */
	public static void setDensity(double dpi) {
	}

	/** Calls the sub later, on the FX thread, once the current event is done. */
	public static void CallSubDelayed(BA ba, Object component, String sub) {
		// The component argument is ignored: the sub is looked up in this BA's module, whereas B4X
		// calls it in the module that the component names.
		Platform.runLater(() -> ba.raiseEvent(null, sub));
	}

	public static Object Sender(BA ba) {
		return ba.getSender();
	}
}
