package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the app's backend (the real one cannot be had). Serves the URLs the app builds
 * from its settings file (src/main/assets/@courses.example.properties): a server property such as
 * courseapi followed by an endpoint property such as USER_LOGIN. Answers are computed from the
 * seed file and from what earlier requests changed (kept in memory).
 *
 * Start: java -cp ... stubserver.StubServer [port] [seed.json] [settings.properties]
 */
public class StubServer {

	/** Answers one request. */
	public interface Handler {
		Resp handle(Req req) throws Exception;
	}

	public static final int DEFAULT_PORT = 8700;

	private final HttpServer http;
	private final ExecutorService executor;
	final Store store;
	final Properties settings;
	final int port;
	/** exact path -> handler */
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	/** path prefix -> handler (for served files) */
	private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();

	private StubServer(int port, Store store, Properties settings) throws IOException {
		this.port = port;
		this.store = store;
		this.settings = settings;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4, new java.util.concurrent.ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new Dispatcher());
		new LoginApi().register(this);
		new PersonalApi().register(this);
		new StatsApi().register(this);
		new CourseApi().register(this);
		new MessageApi().register(this);
		new PushApi().register(this);
		new ConsultApi().register(this);
		new ForumApi().register(this);
		new JournalApi().register(this);
		new LearningApi().register(this);
	}

	/** Starts a server on 127.0.0.1:port with the data of seed (a JSON file). */
	public static StubServer start(int port, File seed) {
		return start(port, seed, findSettings(seed));
	}

	public static StubServer start(int port, File seed, File settingsFile) {
		try {
			Properties props = new Properties();
			InputStream in = new FileInputStream(settingsFile);
			try {
				props.load(new java.io.InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
			StubServer server = new StubServer(port, Store.load(seed), props);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("stub server could not start on port " + port + ": " + e, e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return port;
	}

	public Store getStore() {
		return store;
	}

	/** The settings file of the app, found from the seed's place (stubs/server/seed.json). */
	static File findSettings(File seed) {
		File root = seed.getAbsoluteFile().getParentFile().getParentFile().getParentFile();
		return new File(root, "src/main/assets/@courses.example.properties");
	}

	/** Path part of a server property (courseapi -> /courseapi). */
	String basePath(String serverKey) {
		String url = settings.getProperty(serverKey);
		if (url == null) {
			throw new IllegalStateException("settings lack " + serverKey);
		}
		try {
			String p = new URL(url).getPath();
			return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
		} catch (Exception e) {
			throw new IllegalStateException("bad url in " + serverKey + ": " + url);
		}
	}

	/** Full URL of a path on this server, as the app reaches it. */
	String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/** Registers serverKey + the value of endpointKey (both settings). */
	void route(String serverKey, String endpointKey, Handler h) {
		String endpoint = settings.getProperty(endpointKey);
		if (endpoint == null) {
			throw new IllegalStateException("settings lack " + endpointKey);
		}
		routes.put(basePath(serverKey) + endpoint, h);
	}

	/** Registers serverKey + a literal path (paths the app writes in its code). */
	void routePath(String serverKey, String path, Handler h) {
		routes.put(basePath(serverKey) + path, h);
	}

	/** Registers every path under serverKey + prefix. */
	void routePrefix(String serverKey, String prefix, Handler h) {
		prefixes.put(basePath(serverKey) + prefix, h);
	}

	private class Dispatcher implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			Resp resp;
			try {
				Req req = Req.parse(ex);
				Handler h = routes.get(req.path);
				if (h == null) {
					for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
						if (req.path.startsWith(e.getKey())) {
							h = e.getValue();
							req.rest = req.path.substring(e.getKey().length());
							break;
						}
					}
				}
				if (h == null) {
					resp = Resp.text(404, "no such path: " + req.path);
				} else {
					synchronized (store) {
						resp = h.handle(req);
					}
				}
				log(req, resp);
			} catch (Exception e) {
				e.printStackTrace();
				resp = Resp.text(500, String.valueOf(e));
			}
			resp.send(ex);
		}
	}

	static boolean quiet = Boolean.getBoolean("stubserver.quiet");

	private static void log(Req req, Resp resp) {
		if (!quiet) {
			System.out.println("[stub] " + req.method + " " + req.path + " -> " + resp.status);
		}
	}

	public static void main(String[] args) throws Exception {
		File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
		File settings = args.length > 2 ? new File(args[2]) : findSettings(seed);
		int port = args.length > 0 ? Integer.parseInt(args[0]) : settingsPort(settings);
		start(port, seed, settings);
		System.out.println("stub server on http://127.0.0.1:" + port + "/ (seed " + seed + ", settings " + settings + ")");
	}

	/** The port of the courseapi URL in the settings file (DEFAULT_PORT when it names none). */
	public static int settingsPort(File settingsFile) {
		try {
			Properties props = new Properties();
			InputStream in = new FileInputStream(settingsFile);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			int p = new URL(props.getProperty("courseapi")).getPort();
			return p > 0 ? p : DEFAULT_PORT;
		} catch (Exception e) {
			return DEFAULT_PORT;
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
