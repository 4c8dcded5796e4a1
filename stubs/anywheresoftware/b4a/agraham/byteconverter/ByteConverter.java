// Stand-in for the B4X ByteConverter library: strings and hex text to and from bytes.
package anywheresoftware.b4a.agraham.byteconverter;

import java.nio.charset.Charset;
import java.util.HexFormat;

public class ByteConverter {
	public String StringFromBytes(byte[] data, String encoding) {
		return new String(data, Charset.forName(encoding));
	}

	public byte[] StringToBytes(String text, String encoding) {
		return text.getBytes(Charset.forName(encoding));
	}

	public String HexFromBytes(byte[] data) {
		return HexFormat.of().withUpperCase().formatHex(data);
	}

	public byte[] HexToBytes(String hex) {
		return HexFormat.of().parseHex(hex);
	}
}
