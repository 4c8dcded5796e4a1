/*
 * Drives one running copy of the program through its window, with tests in a fixed order that
 * share its state. The program is started once with no catconv.cfg, so the first test sees the
 * defaults. Later tests change settings and check them in catconv.cfg through saved, then turn
 * logging on and off, then open About. Exit ends the program thread, so it must stay last. Every
 * touch of the window goes through the Fx helpers, which run it on the FX thread.
 */
package b4j.example;

import static b4j.example.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fazecast.jSerialComm.SerialPort;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The window and its menus (needs a display: xvfb-run). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppTest {
	/**
	 * The thread running main.main; the Exit test joins it to prove the program really ended.
	 */
	static Thread program;

	@BeforeAll
	static void start() throws Exception {
		// launch with no lines deletes catconv.cfg and returns only once the window is showing.
		program = launch();
	}

	@Test
	@Order(1)
	void startWithoutSettingsShowsDefaults() throws Exception {
		assertEquals("/ CAT converter", call(Fx::title));
		// List.copyOf snapshots the items on the FX thread, so the comparison runs later on the
		// test thread against a fixed list.
		assertEquals(List.of("4800", "9600", "14400", "19200", "38400"), call(() -> List.copyOf(main._cmbbaudrate.getObject().getItems())));
		assertEquals("4800", call(() -> main._cmbbaudrate.getObject().getValue()));
		// The expected port list comes from jSerialComm in the same way; both combos must list
		// exactly these paths, in this order.
		List<String> ports = Arrays.stream(SerialPort.getCommPorts()).map(SerialPort::getSystemPortPath).toList();
		assertEquals(ports, call(() -> List.copyOf(main._cmbbridgecom.getObject().getItems())));
		assertEquals(ports, call(() -> List.copyOf(main._cmbradiocom.getObject().getItems())));
		// With no settings, neither power item nor the autostart box is ticked.
		assertFalse(call(() -> ticked("mnuRTS") || ticked("mnuDTR") || main._chkautostart.getObject().isSelected()));
		// A gray root style marks the stopped state; SerialTest waits for green once the ports are
		// running.
		assertTrue(call(() -> root().getStyle()).contains("gray"));
	}

	@Test
	@Order(2)
	void choicesAreSavedAtOnce() throws Exception {
		// Index 3 of the list above is "19200". The change events run inside this call on the FX
		// thread, and the file is read right after without waiting, so the saves must be done by
		// the time call returns.
		call(() -> {
			main._cmbbaudrate.setSelectedIndex(3);
			main._chkautostart.setChecked(true);
			return null;
		});
		assertEquals("19200", saved("sBaudrate"));
		assertEquals("true", saved("bAutostart"));
	}

	@Test
	@Order(3)
	void powerMenusAreSaved() throws Exception {
		// menu only queues the click, so the file is polled below rather than read at once.
		menu("mnuDTR", true);
		menu("mnuRTS", false);
		// await stops only on non-null, so a "not yet" result is mapped to null.
		await(() -> "true".equals(saved("bDTRpower")) && "false".equals(saved("bRTSpower")) ? true : null);
	}

	/**
	 * Logs one chunk in each direction and returns the log file's text. The answer chooses hex
	 * (YES) or plain text (NO).
	 */
	private static String log(String answer) throws Exception {
		menu("mnuLog", true);
		answer(answer);
		// The NewData subs are called on the FX thread, where the stub AsyncStreams raises them.
		call(() -> main._astreamradio_newdata("xIF12;".getBytes(StandardCharsets.UTF_8)));
		call(() -> main._astreambridge_newdata("FA".getBytes(StandardCharsets.UTF_8)));
		menu("mnuLog", false);
		// Polls until the log writer is no longer initialized (the stub's Close clears it), so the
		// file is closed before it is read; the poll then yields _logfilename.
		return Files.readString(Path.of(await(() -> main._logwriter.IsInitialized() ? null : main._logfilename)));
	}

	@Test
	@Order(4)
	void logWritesTrafficAsHexOrText() throws Exception {
		call(() -> {
			// One radio rule; per ConvertTest it turns "xIF12;" into "xFA12;;".
			main._settings.Put("iRadioRules", 1);
			main._settings.Put("sRule101", "t<IF>,?,?,=>,t<FA>,$3,$4,3B");
			// Empty input and discarding output: forwarded data vanishes and no reader thread
			// delivers data, so only the log is checked.
			main._bridgestreams.Initialize(main.ba, InputStream.nullInputStream(), OutputStream.nullOutputStream(), "AStreamBridge");
			main._radiostreams.Initialize(main.ba, InputStream.nullInputStream(), OutputStream.nullOutputStream(), "AStreamRadio");
			return null;
		});
		String time = "\\d\\d:\\d\\d:\\d\\d";
		String hex = log("YES");
		// In hex mode the radio entry shows the input bytes spaced, then the converted bytes
		// unspaced, followed by two blank lines and the bridge entry. (?s) lets .* span lines
		// around the entries.
		assertTrue(hex.matches("(?s).*<< " + time + " \\(78 49 46 31 32 3B\\)->\\(78464131323B3B\\)\n\n\n>> " + time + " \\(46 41\\)\n.*"), hex);
		// Name pattern: log_, two digits, dot, two digits, dot, four digits, a dash, six digits,
		// .txt.
		assertTrue(call(() -> main._logfilename).matches("log_\\d\\d\\.\\d\\d\\.\\d{4}-\\d{6}\\.txt"));
		String text = log("NO");
		// This pattern has no trailing .*, so the text-mode file must end right after the bridge
		// entry.
		assertTrue(text.matches("(?s).*<< " + time + " \\(xIF12;\\)->\\(xFA12;;\\)\n\n\n>> " + time + " \\(FA\\)\n"), text);
		menu("mnuLog", true);
		// Cancel on the hex question aborts logging: the item is unticked again and _logging stays
		// false.
		assertEquals("Do you want Hex logging?", answer("CANCEL"));
		assertFalse(call(() -> ticked("mnuLog") || main._logging));
	}

	@Test
	@Order(5)
	void aboutShowsTheTitle() throws Exception {
		menu("mnuAbout", false);
		// The About box carries the window title as its message.
		assertEquals("/ CAT converter", answer("OK"));
	}

	@Test
	@Order(6)
	void exitEndsTheProgram() throws Exception {
		menu("mnuExit", false);
		// join gives up after 10 s either way, so isAlive is the real check.
		program.join(10000);
		assertFalse(program.isAlive());
	}
}
