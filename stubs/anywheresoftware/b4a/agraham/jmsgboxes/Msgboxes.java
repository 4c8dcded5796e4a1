// Stand-in for the B4J jMsgBoxes library: modal message boxes as JavaFX Alerts.
package anywheresoftware.b4a.agraham.jmsgboxes;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;

public class Msgboxes {
	private String dialogType = "INFO";

	/** ERROR, INFO or QUESTION. */
	public void setDialogType(String type) {
		dialogType = type;
	}

	public void Show(String message, String title) {
		alert(message, title).showAndWait();
	}

	/** Returns -1 for positive, -2 for negative, -3 for cancel; a blank text shows no button. */
	public int Show2(String message, String title, String positive, String cancel, String negative) {
		Alert alert = alert(message, title);
		ButtonType yes = new ButtonType(positive, ButtonData.YES);
		ButtonType no = new ButtonType(negative, ButtonData.NO);
		alert.getButtonTypes().clear();
		for (ButtonType button : new ButtonType[] { yes, no, new ButtonType(cancel, ButtonData.CANCEL_CLOSE) })
			if (!button.getText().isEmpty())
				alert.getButtonTypes().add(button);
		ButtonType result = alert.showAndWait().orElse(null);
		return result == yes ? -1 : result == no ? -2 : -3;
	}

	private Alert alert(String message, String title) {
		Alert alert = new Alert(dialogType.equals("ERROR") ? Alert.AlertType.ERROR
				: dialogType.equals("QUESTION") ? Alert.AlertType.CONFIRMATION : Alert.AlertType.INFORMATION, message);
		alert.setTitle(title);
		alert.setHeaderText(null);
		return alert;
	}
}
