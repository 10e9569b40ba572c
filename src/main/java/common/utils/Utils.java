package common.utils;

import common.db.DBConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * String helpers for SQL literals and XML, and image/base64 helpers.
 * None of the String helpers returns null.
 */
public class Utils {

	/** def when s is null or blank, else s unchanged */
	public static String nullToDefault(String s, String def) {
		if (s == null || s.trim().length() == 0) {
			return def;
		}
		return s;
	}

	/** null → "", else s unchanged */
	public static String nullToSpace(String s) {
		return s == null ? "" : s;
	}

	/** blank → the default tenant (DBA), else s trimmed */
	public static String getTenantID(String s) {
		if (s == null || s.trim().length() == 0) {
			String def = DBConnectionManager.setting("tenant.default");
			return def == null || def.trim().length() == 0 ? "DBA" : def.trim();
		}
		return s.trim();
	}

	/** ' → '' for a SQL literal; null → "" */
	public static String pasteStr(String s) {
		return s == null ? "" : s.replace("'", "''");
	}

	/** same as pasteStr */
	public static String specialChar(String s) {
		return pasteStr(s);
	}

	/** same as pasteStr; LIKE wildcards are left alone */
	public static String specCharInSQL(String s) {
		return pasteStr(s);
	}

	/** same as pasteStr */
	public static String reSingleCom(String s) {
		return pasteStr(s);
	}

	/** XML entities back to characters, &amp; last; null → "" */
	public static String specialReal(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'")
				.replace("&#10;", "\n").replace("&#13;", "\r").replace("&#9;", "\t")
				.replace("&amp;", "&");
	}

	/** & < > " ' as entities, for element text and attributes; null → "" */
	public static String specialCharForXml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** specialCharForXml plus tab, LF, CR as character references; null → "" */
	public static String replaceCharForXml(String s) {
		return specialCharForXml(s).replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
	}

	/** blank → "", else the first 10 characters (yyyy-MM-dd) */
	public static String emptyStrReturn10LengthTimestamp(String s) {
		if (s == null || s.trim().length() == 0) {
			return "";
		}
		return s.length() >= 10 ? s.substring(0, 10) : s;
	}

	/** Decodes base64 (optional data: prefix) into dir/file; false on empty or bad input or IO error */
	public static boolean GenerateImage(String b64, String dir, String file) {
		if (b64 == null) {
			return false;
		}
		String data = b64.trim();
		int p = data.indexOf("base64,");
		if (data.startsWith("data:") && p >= 0) {
			data = data.substring(p + "base64,".length());
		}
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(data);
			if (bytes.length == 0) {
				return false;
			}
			File d = new File(dir);
			d.mkdirs();
			try (OutputStream out = new FileOutputStream(new File(d, file))) {
				out.write(bytes);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Base64 of the file, no line breaks; "" if missing or unreadable */
	public static String GetImageStr(String path) {
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
		} catch (Exception e) {
			return "";
		}
	}
}
