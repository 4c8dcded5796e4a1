// Stand-in for the B4J toast message library: main.java only creates one and shows none.
package anywheresoftware.giuseppe.salvi.toast;

public class ToastMessageShowWrapper {
}
