/*
 * Runs the program end to end over virtual serial lines. socat makes two pty pairs, /dev/ttyUSB90
 * with 91 and 92 with 93. The program is given 91 and 93, while the test holds 90 and 92 open
 * through jSerialComm and relays text across. Tests share one program in a fixed order: autostart,
 * Stop and Start, a radio port that disappears, then invalid choices. Each test leaves the state
 * the next expects; for example, the third destroys the radio pair for good.
 */
package b4j.example;

import static b4j.example.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fazecast.jSerialComm.SerialPort;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Start, Stop and Autostart between two socat pty pairs (needs socat, root for /dev and a display):
 * the program uses /dev/ttyUSB91 as the bridge and /dev/ttyUSB93 as the radio; the test speaks at the far ends.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SerialTest {
	/**
	 * Kept so they can be destroyed in stop; the radio pair is already destroyed by the third
	 * test.
	 */
	static Process bridgePair, radioPair;
	static SerialPort bridge, radio;

	/**
	 * Links first to first + 1, e.g. pair(90) gives ttyUSB90 and ttyUSB91.
	 */
	static Process pair(int first) throws Exception {
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyUSB" + first,
				"pty,raw,echo=0,link=/dev/ttyUSB" + (first + 1)).start();
		// socat creates the links after it starts, so opening them must wait until both exist.
		while (!Files.exists(Path.of("/dev/ttyUSB" + first)) || !Files.exists(Path.of("/dev/ttyUSB" + (first + 1))))
			Thread.sleep(50);
		return socat;
	}

	static SerialPort farEnd(String path) {
		SerialPort port = SerialPort.getCommPort(path);
		assertTrue(port.openPort());
		// Blocking reads return once the requested length arrives or after 1500 ms with whatever
		// came; that timeout is what makes "nothing arrived" observable.
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 1500, 0);
		return port;
	}

	/** Writes text at one far end and gives what arrives at the other, up to length bytes. */
	static String relay(SerialPort from, String text, SerialPort to, int length) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		from.writeBytes(data, data.length);
		byte[] got = new byte[length];
		// readBytes gives -1 on error; Math.max turns that, and a timeout with no data, into "".
		return new String(got, 0, Math.max(0, to.readBytes(got, length)), StandardCharsets.UTF_8);
	}

	@BeforeAll
	static void start() throws Exception {
		bridgePair = pair(90);
		radioPair = pair(92);
		bridge = farEnd("/dev/ttyUSB90");
		radio = farEnd("/dev/ttyUSB92");
		// sRadio1 and sRadio2 make up the title; bAutostart makes the program open both ports
		// itself; the rules match ConvertTest's rules 101 and 201.
		launch("sRadio1=FT", "sRadio2=IC", "sBridgeCOM=/dev/ttyUSB91", "sRadioCOM=/dev/ttyUSB93", "sBaudrate=9600",
				"bAutostart=true", "bRTSpower=true",
				"iRadioRules=1", "sRule101=t<IF>,?,?,=>,t<FA>,$3,$4,3B", "iBridgeRules=1", "sRule201=t<FA>,?,=>,t<IF>,$3");
	}

	@AfterAll
	static void stop() {
		// Far ends are closed before their socat processes are killed.
		bridge.closePort();
		radio.closePort();
		bridgePair.destroy();
		radioPair.destroy();
	}

	@Test
	@Order(1)
	void autostartShowsTheSavedSettingsAndForwardsBothWays() throws Exception {
		// Autostart finishes asynchronously, so the green running style is awaited.
		await(() -> root().getStyle().contains("green") ? true : null);
		// With no names set, AppTest expects "/ CAT converter".
		assertEquals("FT/IC CAT converter", call(Fx::title));
		assertEquals(List.of("/dev/ttyUSB91", "/dev/ttyUSB93", "9600"), call(() -> List.of(main._cmbbridgecom.getObject().getValue(),
				main._cmbradiocom.getObject().getValue(), main._cmbbaudrate.getObject().getValue())));
		assertTrue(call(() -> ticked("mnuRTS") && main._chkautostart.getObject().isSelected()));
		// Each length is that of the expected reply, e.g. 7 for "xFA12;;", so the read returns as
		// soon as it is complete.
		assertEquals("xFA12;;", relay(radio, "xIF12;", bridge, 7));
		assertEquals("IF5;", relay(bridge, "FA5;", radio, 4));
		// Text matching no rule passes unchanged.
		assertEquals("hello", relay(radio, "hello", bridge, 5));
	}

	@Test
	@Order(2)
	void stopHaltsAndStartResumes() throws Exception {
		click("btnStop");
		// click only queues the press; the gray style shows the stop took effect.
		await(() -> root().getStyle().contains("gray") ? true : null);
		// what the bridge writes while stopped waits in the pty and passes once Start reopens the ports
		assertEquals("", relay(bridge, "FA7;", radio, 1));
		click("btnStart");
		await(() -> root().getStyle().contains("green") ? true : null);
		// Eight bytes: the held "FA7;" converted first, then "FA8;", in write order.
		assertEquals("IF7;IF8;", relay(bridge, "FA8;", radio, 8));
		// Start while running reopens the ports, with no error box
		click("btnStart");
		// call's task is queued behind the click, so it counts windows after the Start handler
		// ran; only the main window means no error box.
		assertEquals(1, (int) call(() -> Window.getWindows().size()));
		assertEquals("IF9;", relay(bridge, "FA9;", radio, 4));
		// Leaves the program stopped for the next test.
		click("btnStop");
	}

	@Test
	@Order(3)
	void portThatFailsToOpenIsCleared() throws Exception {
		radio.closePort();
		radioPair.destroy();
		// waitFor makes sure socat has exited before Start tries /dev/ttyUSB93.
		radioPair.waitFor();
		click("btnStart");
		assertEquals("Invalid Radio COM", answer("OK"));
		// Inverted probe: null while autostart is still ticked, true once the program has cleared
		// it.
		await(() -> main._chkautostart.getObject().isSelected() ? null : true);
		await(() -> "".equals(saved("sRadioCOM")) && "false".equals(saved("bAutostart")) ? true : null);
		// Only the failing port is cleared; the bridge setting stays.
		assertEquals("/dev/ttyUSB91", saved("sBridgeCOM"));
	}

	@Test
	@Order(4)
	void startRefusesTheSamePortOrAnUnsetOne() throws Exception {
		call(() -> {
			// Picks the bridge's own port for the radio; the saved value is checked with no wait,
			// so the change is saved inside this call.
			main._cmbradiocom.setSelectedIndex(main._cmbradiocom.getItems().IndexOf("/dev/ttyUSB91"));
			return null;
		});
		assertEquals("/dev/ttyUSB91", saved("sRadioCOM"));
		click("btnStart");
		assertEquals("You cannot use the same COM port for\nboth the Bridge and the Radio", answer("OK"));
		call(() -> {
			// -1 clears the selection, leaving no bridge port.
			main._cmbbridgecom.setSelectedIndex(-1);
			return null;
		});
		click("btnStart");
		assertEquals("Invalid Bridge COM", answer("OK"));
		call(() -> {
			// The bridge gets a listed port again and the radio is cleared, so the radio check is
			// the one that fails.
			main._cmbbridgecom.setSelectedIndex(main._cmbbridgecom.getItems().IndexOf("/dev/ttyUSB90"));
			main._cmbradiocom.setSelectedIndex(-1);
			return null;
		});
		click("btnStart");
		assertEquals("Invalid Radio COM", answer("OK"));
	}
}
