// Stand-in for the B4J core library's CheckboxWrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends AbsObjectWrapper<CheckBox> {
	public void setChecked(boolean checked) {
		getObject().setSelected(checked);
	}
}
