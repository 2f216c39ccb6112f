/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's File keyword on java.io and the AssetManager. */
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import android.os.Environment;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
	private static final String ASSETS = "AssetsDir";

	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}

	public static String getDirRootExternal() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/** Opens a file for reading; assets through the AssetManager (the name as given, else in lower case). */
	public static InputStream openInput(String dir, String file) throws IOException {
		if (ASSETS.equals(dir)) {
			try {
				return BA.applicationContext.getAssets().open(file);
			} catch (FileNotFoundException e) {
				String lower = file.toLowerCase(Locale.ROOT);
				if (lower.equals(file))
					throw e;
				return BA.applicationContext.getAssets().open(lower);
			}
		}
		return new FileInputStream(new java.io.File(dir, file));
	}

	/** True if the file exists; with an empty file name, if the folder exists. */
	public static boolean Exists(String dir, String file) {
		if (ASSETS.equals(dir)) {
			if (file.length() == 0)
				return true;
			try {
				openInput(dir, file).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		return new java.io.File(dir, file).exists();
	}

	public static boolean Delete(String dir, String file) {
		return new java.io.File(dir, file).delete();
	}

	public static void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public static String ReadString(String dir, String file) throws IOException {
		InputStream in = openInput(dir, file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	public static void WriteString(String dir, String file, String text) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, file)), StandardCharsets.UTF_8);
		try {
			w.write(text);
		} finally {
			w.close();
		}
	}

	/** Reads the file as a List, one item a line. */
	public static List ReadList(String dir, String file) throws IOException {
		List list = new List();
		list.Initialize();
		BufferedReader r = new BufferedReader(new InputStreamReader(openInput(dir, file), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = r.readLine()) != null)
				list.Add(line);
		} finally {
			r.close();
		}
		return list;
	}

	/** Writes the List's items as text, one a line. */
	public static void WriteList(String dir, String file, List list) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, file)), StandardCharsets.UTF_8);
		try {
			for (Object item : list.getObject())
				w.write(BA.ObjectToString(item) + "\n");
		} finally {
			w.close();
		}
	}
}
