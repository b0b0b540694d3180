package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** One answer: status, content type, bytes. */
public class Resp {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public int status = 200;
	public String contentType = "application/json; charset=UTF-8";
	public byte[] data = new byte[0];
	/** first byte served and total length, for a 206 answer */
	long rangeStart = -1;
	long total;

	/**
	 * JSON with every non-ASCII character written as a \\uXXXX escape, so the text reads the same
	 * whatever charset the client takes (header names arrive as "Content-type" from this server).
	 */
	public static Resp json(JSONObject o) {
		Resp r = new Resp();
		String s = o.toString();
		StringBuilder b = new StringBuilder(s.length() + 64);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		r.data = b.toString().getBytes(UTF8);
		return r;
	}

	/** {"code": code, "msg": msg} */
	public static Resp code(String code, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("code", code);
			o.put("msg", msg);
		} catch (Exception ignored) {
		}
		return json(o);
	}

	public static Resp text(int status, String s) {
		Resp r = new Resp();
		r.status = status;
		r.contentType = "text/plain; charset=UTF-8";
		r.data = s.getBytes(UTF8);
		return r;
	}

	public static Resp html(String s) {
		Resp r = new Resp();
		r.contentType = "text/html; charset=UTF-8";
		r.data = s.getBytes(UTF8);
		return r;
	}

	/** Bytes of a file, honouring a "Range: bytes=N-[M]" header. */
	public static Resp bytes(byte[] all, String type, String range) {
		Resp r = new Resp();
		r.contentType = type;
		r.data = all;
		if (range != null && range.startsWith("bytes=")) {
			try {
				String[] se = range.substring(6).split("-", -1);
				long s = Long.parseLong(se[0].trim());
				long e = se.length > 1 && !se[1].trim().isEmpty() ? Long.parseLong(se[1].trim()) : all.length - 1;
				if (s >= all.length) {
					r.status = 416;
					r.data = new byte[0];
					r.total = all.length;
					return r;
				}
				e = Math.min(e, all.length - 1);
				byte[] part = new byte[(int) (e - s + 1)];
				System.arraycopy(all, (int) s, part, 0, part.length);
				r.status = 206;
				r.data = part;
				r.rangeStart = s;
				r.total = all.length;
			} catch (NumberFormatException ignored) {
			}
		}
		return r;
	}

	void send(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		if (rangeStart >= 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + rangeStart + "-" + (rangeStart + data.length - 1) + "/" + total);
		}
		if (status == 416) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
		}
		ex.sendResponseHeaders(status, head ? -1 : (data.length == 0 ? -1 : data.length));
		OutputStream out = ex.getResponseBody();
		if (!head) {
			out.write(data);
		}
		out.close();
	}
}
