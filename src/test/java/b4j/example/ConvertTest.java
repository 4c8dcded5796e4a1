/*
 * Checks the conversion rules from catconv.cfg without a window. Before each test, a fresh
 * catconv.cfg is written with two radio rules and one bridge rule, and main's globals are reset.
 * The settings are then read back through the stub File, and both AsyncStreams are tied to
 * in-memory outputs. Tests call the NewData subs directly and read what was written toward the
 * other side. Their inputs are empty, so the reader threads end at once and everything runs on the
 * test thread.
 */
package b4j.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import anywheresoftware.b4a.keywords.Common;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of catconv.cfg, applied by the NewData subs to the other side's AsyncStreams. */
class ConvertTest {
	/**
	 * Collects what main writes through _bridgestreams, i.e. radio data after conversion; toRadio
	 * is the reverse.
	 */
	private final ByteArrayOutputStream toBridge = new ByteArrayOutputStream();
	private final ByteArrayOutputStream toRadio = new ByteArrayOutputStream();

	@BeforeEach
	void settings() throws Exception {
		Files.writeString(Path.of("catconv.cfg"), """
				iRadioRules=2
				sRule101=t<IF>,?,?,=>,t<FA>,$3,$4,3B
				sRule102=t<MD>,?,=>,t<MD0>,$3
				iBridgeRules=1
				sRule201=t<FA>,?,=>,t<IF>,$3
				""");
		main.initializeProcessGlobals();
		// ReadMap gives every value as a string, so rule counts arrive as "2" and "1".
		main._settings = Common.File.ReadMap(Common.File.getDirApp(), "catconv.cfg");
		main._bridgestreams.Initialize(main.ba, InputStream.nullInputStream(), toBridge, "AStreamBridge");
		main._radiostreams.Initialize(main.ba, InputStream.nullInputStream(), toRadio, "AStreamRadio");
	}

	private static String fromRadio(String data, ByteArrayOutputStream to) throws Exception {
		main._astreamradio_newdata(data.getBytes(StandardCharsets.UTF_8));
		// Returns everything written so far, not just this call's output, so a test that converts
		// twice on one side must reset the buffer in between.
		return to.toString(StandardCharsets.UTF_8);
	}

	private static String fromBridge(String data, ByteArrayOutputStream to) throws Exception {
		main._astreambridge_newdata(data.getBytes(StandardCharsets.UTF_8));
		return to.toString(StandardCharsets.UTF_8);
	}

	@Test
	void radioRulesConvertTowardsTheBridge() throws Exception {
		assertEquals("xFA12;;", fromRadio("xIF12;", toBridge));
		// Needed because the next check compares the whole buffer.
		toBridge.reset();
		// Rule 102 matches MD plus one field: "MD3;" becomes "MD03;".
		assertEquals("MD03;", fromRadio("MD3;", toBridge));
		// Radio data only ever goes to the bridge.
		assertEquals("", toRadio.toString());
	}

	@Test
	void bufferNoRuleMatchesPassesUnchanged() throws Exception {
		// "xIG12;" matches neither radio rule and is forwarded byte for byte.
		assertEquals("xIG12;", fromRadio("xIG12;", toBridge));
	}

	@Test
	void bridgeRuleConvertsTowardsTheRadio() throws Exception {
		// Rule 201: "FA5;" becomes "IF5;".
		assertEquals("IF5;", fromBridge("FA5;", toRadio));
		assertEquals("", toBridge.toString());
	}

	@Test
	void directionWithoutRulesPassesUnchanged() throws Exception {
		// The count is a string, as ReadMap would give it; with zero bridge rules the data passes
		// as is.
		main._settings.Put("iBridgeRules", "0");
		assertEquals("FA5;", fromBridge("FA5;", toRadio));
	}
}
