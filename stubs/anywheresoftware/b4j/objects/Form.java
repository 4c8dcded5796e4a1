// Stand-in for the B4J core library's Form: a window on a JavaFX Stage with a root pane.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Form {
	private Stage stage;
	private PaneWrapper rootPane;

	public void initWithStage(BA ba, Stage stage, int width, int height) {
		this.stage = stage;
		Pane root = new Pane();
		rootPane = AbsObjectWrapper.ConvertToWrapper(new PaneWrapper(), root);
		stage.setScene(new Scene(root, width, height));
	}

	public void SetFormStyle(String style) {
		stage.initStyle(StageStyle.valueOf(style));
	}

	public PaneWrapper getRootPane() {
		return rootPane;
	}

	public void setResizable(boolean resizable) {
		stage.setResizable(resizable);
	}

	public void setTitle(String title) {
		stage.setTitle(title);
	}

	public void Show() {
		stage.show();
	}

	public void Close() {
		stage.close();
	}
}
