// Stand-in for the B4J core library's JFX: here only opening a document in the desktop's browser.
package anywheresoftware.b4j.objects;

public class JFX {
	public void ShowExternalDocument(String uri) {
		FxBA.application.getHostServices().showDocument(uri);
	}
}
