package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: method, path, parameters from the query and the body, uploaded files. */
public class Req {

	/** An uploaded file part. */
	public static class Part {
		public String name;
		public String fileName;
		public String contentType;
		public byte[] data;
	}

	public String method;
	public String path;
	/** path part after a prefix route */
	public String rest = "";
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<Part> files = new ArrayList<Part>();
	public byte[] body = new byte[0];
	public String contentType = "";
	public String range;

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		try {
			r.path = URLDecoder.decode(r.path.replace("+", "%2B"), "UTF-8");
		} catch (IllegalArgumentException ignored) {
		}
		r.range = ex.getRequestHeaders().getFirst("Range");
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, r.params);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		StubServer.copy(ex.getRequestBody(), bout);
		r.body = bout.toByteArray();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		r.contentType = ct == null ? "" : ct;
		if (r.body.length > 0) {
			if (r.contentType.toLowerCase().startsWith("multipart/")) {
				r.parseMultipart();
			} else if (r.contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(r.body, "ISO-8859-1"), r.params);
			} else if (!r.contentType.toLowerCase().contains("json") && !r.contentType.toLowerCase().startsWith("text/")) {
				// a bare file body
				Part p = new Part();
				p.name = "file";
				p.fileName = "upload";
				p.contentType = r.contentType;
				p.data = r.body;
				r.files.add(p);
			}
		}
		return r;
	}

	static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart() throws UnsupportedEncodingException {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.startsWith("boundary=")) {
				boundary = piece.substring(9);
				if (boundary.startsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headerEnd < 0 || headerEnd > end) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			byte[] data = new byte[Math.max(0, end - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			if (fileName != null) {
				Part p = new Part();
				p.name = name;
				p.fileName = fileName;
				p.data = data;
				for (String line : headers.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						p.contentType = line.substring(13).trim();
					}
				}
				files.add(p);
			} else if (name != null) {
				params.put(name, new String(data, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String k = " " + key + "=\"";
		int i = headers.indexOf(k);
		if (i < 0) {
			k = ";" + key + "=\"";
			i = headers.indexOf(k);
		}
		if (i < 0) {
			return null;
		}
		int s = i + k.length();
		int e = headers.indexOf('"', s);
		return e < 0 ? null : headers.substring(s, e);
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A parameter, or "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public int pInt(String name, int def) {
		try {
			return Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean has(String name) {
		return !p(name).isEmpty();
	}
}
