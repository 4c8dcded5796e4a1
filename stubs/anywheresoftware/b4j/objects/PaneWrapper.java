// Stand-in for the B4J core library's pane wrapper: loads a layout (an FXML file named <name>.fxml among the
// program's resources), binds each view with an fx:id to the module's field of that name, if there is one, and raises its events.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;

public class PaneWrapper extends AbsObjectWrapper<Pane> {
	public void LoadLayout(BA ba, String name) throws IOException, ReflectiveOperationException {
		FXMLLoader loader = new FXMLLoader(PaneWrapper.class.getResource("/" + name + ".fxml"));
		getObject().getChildren().add(loader.load());
		Class<?> module = Class.forName(ba.className);
		for (Map.Entry<String, Object> view : loader.getNamespace().entrySet()) {
			String id = view.getKey().toLowerCase();
			for (Field field : module.getFields())
				if (field.getName().equals("_" + id))
					AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) field.get(null), view.getValue());
			raiseEvents(ba, id, view.getValue());
		}
	}

	/**
	 * Only button and menu actions, checked changes and combo box selection changes are raised
	 * here, unlike B4J, whose views also raise mouse and key events. The event prefix is the
	 * lower-cased fx:id rather than an event name set for each view.
	 */
	private static void raiseEvents(BA ba, String id, Object view) {
		if (view instanceof Button b)
			b.setOnAction(e -> ba.raiseEvent(b, id + "_Action"));
		else if (view instanceof CheckBox c)
			c.selectedProperty().addListener((o, was, checked) -> ba.raiseEvent(c, id + "_CheckedChange", checked));
		else if (view instanceof ComboBox<?> c)
			c.getSelectionModel().selectedIndexProperty().addListener((o, was, index) -> ba.raiseEvent(c, id + "_SelectedIndexChanged",
					index.intValue(), index.intValue() < 0 ? null : c.getItems().get(index.intValue())));
		else if (view instanceof MenuBar m)
			m.getMenus().forEach(menu -> raiseMenuEvents(ba, id, menu));
	}

	private static void raiseMenuEvents(BA ba, String id, MenuItem item) {
		if (item instanceof Menu menu)
			menu.getItems().forEach(child -> raiseMenuEvents(ba, id, child));
		else
			item.setOnAction(e -> ba.raiseEvent(item, id + "_Action"));
	}

	public void setStyle(String style) {
		getObject().setStyle(style);
	}
}
