/*
 * Helpers shared by AppTest and SerialTest for starting the program and driving its window. launch
 * runs main.main on its own thread and blocks until the window is showing. After that, all window
 * access goes through call, which runs one task on the FX thread with a 10 s limit, or through
 * await, which repeats call every 50 ms for up to 10 s until it gets non-null. click and menu only
 * queue their action, because it may open a modal box; answer then finds that box and presses a
 * button. saved reads catconv.cfg straight from disk.
 */
package b4j.example;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Starts the program as its start command does (main.main) and drives its window on the FX thread. */
final class Fx {
	/** Starts the program with these lines in catconv.cfg, or with no catconv.cfg. */
	static Thread launch(String... settings) throws Exception {
		// Removes a file left by an earlier run, so the program starts with exactly these lines.
		Files.deleteIfExists(Path.of("catconv.cfg"));
		if (settings.length > 0)
			Files.write(Path.of("catconv.cfg"), List.of(settings));
		// A separate thread lets launch poll for the window meanwhile.
		Thread program = new Thread(() -> main.main(new String[0]), "program");
		program.start();
		// Until the FX toolkit and _mainform exist, runLater or root() throws; await treats that
		// as "not ready" and retries.
		await(() -> root().getScene().getWindow().isShowing() ? true : null);
		return program;
	}

	static Pane root() {
		return main._mainform.getRootPane().getObject();
	}

	static String title() {
		return ((Stage) root().getScene().getWindow()).getTitle();
	}

	static boolean ticked(String tag) {
		// Works only for check items; a plain MenuItem under this tag gives a ClassCastException.
		return ((CheckMenuItem) main._menuitems.Get(tag)).isSelected();
	}

	static <T> T call(Callable<T> task) throws Exception {
		// A FutureTask carries the result or the thrown exception (wrapped in ExecutionException)
		// back to the test thread; get throws TimeoutException after 10 s.
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		return future.get(10, TimeUnit.SECONDS);
	}

	/** Waits until probe, run on the FX thread, gives something other than null. */
	static <T> T await(Callable<T> probe) throws Exception {
		// A 10 s deadline with 50 ms between tries gives about 200 probes.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			try {
				T result = call(probe);
				if (result != null)
					return result;
			} catch (IllegalStateException | ExecutionException e) {
				// not started yet
			}
		}
		// Reached only when no probe gave non-null before the deadline; a TimeoutException from
		// call is not caught and ends the wait at once.
		throw new AssertionError("timed out");
	}

	/** Clicks a button; returns at once, since it may show a message box. */
	static void click(String id) {
		// FXMLLoader gives each node its fx:id as its id, so "#" + id finds the layout's view.
		Platform.runLater(() -> ((Button) root().lookup("#" + id)).fire());
	}

	/** Clicks the menu item with this tag; a check item is first set to selected. */
	static void menu(String tag, boolean selected) {
		Platform.runLater(() -> {
			MenuItem item = (MenuItem) main._menuitems.Get(tag);
			// The selection is set before fire, so the handler sees the wanted state whatever it
			// was before.
			if (item instanceof CheckMenuItem check)
				check.setSelected(selected);
			item.fire();
		});
	}

	/** Waits for a message box, presses its button with this text and gives the box's message. */
	static String answer(String button) throws Exception {
		return await(() -> {
			// An Alert's scene root is a DialogPane; buttons are matched by their text, e.g.
			// "YES", "NO" or "OK".
			for (Window window : Window.getWindows())
				if (window.getScene().getRoot() instanceof DialogPane pane)
					for (ButtonType type : pane.getButtonTypes())
						if (type.getText().equals(button)) {
							((Button) pane.lookupButton(type)).fire();
							// Firing the button closes the box; the message text goes back to the
							// test.
							return pane.getContentText();
						}
			// No matching box yet: await tries again.
			return null;
		});
	}

	static String saved(String key) throws Exception {
		// Reads the properties format that the stub WriteMap stores; a missing key gives null.
		Properties settings = new Properties();
		try (Reader reader = new FileReader("catconv.cfg")) {
			settings.load(reader);
		}
		return settings.getProperty(key);
	}
}
