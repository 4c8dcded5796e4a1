// Stand-in for the B4J jSerial library's Serial, over jSerialComm.
package anywheresoftware.b4j.serial;

import anywheresoftware.b4a.objects.collections.List;
import com.fazecast.jSerialComm.SerialPort;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Serial {
	private SerialPort port;

	/** The port raises no events here: it is read through AsyncStreams. */
	public void Initialize(String eventName) {
	}

	/** The system paths of the serial ports found (/dev/ttyUSB0 ...). */
	public List ListPorts() {
		List ports = new List();
		ports.Initialize();
		for (SerialPort p : SerialPort.getCommPorts())
			ports.Add(p.getSystemPortPath());
		return ports;
	}

	public void Open(String portName) throws IOException {
		port = SerialPort.getCommPort(portName);
		if (!port.openPort())
			throw new IOException("Cannot open " + portName);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
	}

	/** parity: 0 none, 1 odd, 2 even. */
	public void SetParams(int baudRate, int dataBits, int stopBits, int parity) {
		port.setComPortParameters(baudRate, dataBits, stopBits, parity);
	}

	public void setRTS(boolean on) {
		if (on)
			port.setRTS();
		else
			port.clearRTS();
	}

	public void setDTR(boolean on) {
		if (on)
			port.setDTR();
		else
			port.clearDTR();
	}

	/** Its reads block until bytes come. */
	public InputStream GetInputStream() {
		return port.getInputStream();
	}

	public OutputStream GetOutputStream() {
		return port.getOutputStream();
	}

	public void Close() {
		if (port != null && port.isOpen())
			port.closePort();
	}
}
