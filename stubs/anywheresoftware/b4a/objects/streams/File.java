// Stand-in for the B4X core library's File: files in the app folder, maps kept as properties files, text writers.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class File {
	public boolean Exists(String dir, String fileName) {
		return new java.io.File(dir, fileName).exists();
	}

	/** The folder the program was started in. */
	public String getDirApp() {
		// This is the working directory, which can differ from B4J's DirApp, the folder that holds
		// the program's jar.
		return System.getProperty("user.dir");
	}

	public Map ReadMap(String dir, String fileName) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(new java.io.File(dir, fileName)), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		Map map = new Map();
		map.Initialize();
		for (String key : properties.stringPropertyNames())
			map.Put(key, properties.getProperty(key));
		return map;
	}

	public void WriteMap(String dir, String fileName, Map map) throws IOException {
		Properties properties = new Properties();
		map.getObject().forEach((key, value) -> properties.setProperty(String.valueOf(key), String.valueOf(value)));
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, fileName)), StandardCharsets.UTF_8)) {
			properties.store(writer, null);
		}
	}

	public AbsObjectWrapper<OutputStream> OpenOutput(String dir, String fileName, boolean append) throws IOException {
		return AbsObjectWrapper.ConvertToWrapper(new AbsObjectWrapper<OutputStream>(), new FileOutputStream(new java.io.File(dir, fileName), append));
	}

	public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
		public void Initialize(OutputStream out) {
			setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
		}

		public void Write(String text) throws IOException {
			getObject().write(text);
		}

		public void Flush() throws IOException {
			getObject().flush();
		}

		/** A closed writer is no longer initialized. */
		public void Close() throws IOException {
			getObject().close();
			setObject(null);
		}
	}

	/** Only declared by main.java. */
	public static class TextReaderWrapper {
	}
}
