// Stand-in for the B4J core library's menu wrappers: a menu bar, menus, items (the tag is the user data)
// and check items.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

public class MenuItemWrapper {
	public static class MenuBarWrapper extends AbsObjectWrapper<MenuBar> {
		public List getMenus() {
			return AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getMenus());
		}
	}

	public static class MenuWrapper extends AbsObjectWrapper<Menu> {
		public List getMenuItems() {
			return AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getItems());
		}
	}

	public static class ConcreteMenuItemWrapper extends AbsObjectWrapper<MenuItem> {
		public Object getTag() {
			return getObject().getUserData();
		}
	}

	public static class CheckMenuItemWrapper extends AbsObjectWrapper<CheckMenuItem> {
		public boolean getSelected() {
			return getObject().isSelected();
		}

		public void setSelected(boolean selected) {
			getObject().setSelected(selected);
		}
	}
}
