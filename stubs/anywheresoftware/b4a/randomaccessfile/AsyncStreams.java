// Stand-in for the B4X RandomAccessFile library's AsyncStreams: reads a stream on its own thread
// and raises <EventName>_NewData(byte[]) on the FX thread; writes go straight to the output stream.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import javafx.application.Platform;

public class AsyncStreams {
	private InputStream in;
	private OutputStream out;
	private volatile Thread reader;

	public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
		this.in = in;
		this.out = out;
		Thread thread = new Thread(() -> {
			Thread self = Thread.currentThread();
			byte[] buffer = new byte[1024];
			try {
				// When read returns -1 or throws, the thread just ends; the library's AsyncStreams
				// raises _Terminated or _Error then, and this stub raises neither.
				for (int n; reader == self && (n = in.read(buffer)) >= 0;) {
					if (n == 0)
						continue;
					byte[] data = Arrays.copyOf(buffer, n);
					Platform.runLater(() -> {
						if (reader == self)
							ba.raiseEvent(this, eventName + "_NewData", (Object) data);
					});
				}
			} catch (IOException e) {
				// the stream was closed
			}
		}, eventName);
		thread.setDaemon(true);
		reader = thread;
		thread.start();
	}

	public boolean IsInitialized() {
		return reader != null;
	}

	public void Write(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	/** Stops raising events, then closes both streams. */
	public void Close() throws IOException {
		reader = null;
		try {
			in.close();
		} finally {
			out.close();
		}
	}
}
