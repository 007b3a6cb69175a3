// Stand-in for the vendor's web services (reports, device tips, firmware, game data, the sign-in
// service, the config API, the storage bucket and the web pages). It listens on ports 80 and 443 of
// a loopback address; the test JVM maps the code's host names to it (jdk.net.hosts.file:
// target/vendor-server/hosts, made from stubs/host/data/hosts) and trusts the https certificate made
// at build time (see pom.xml), so the URLs in the code stay as they are. Every call is recorded; the answers are worked out from what is
// sent and from the data files under stubs/host/data/ (see VendorServices).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VendorServer {

    /** One recorded call: host (no port), method, path, raw query, body text and the form or query fields. */
    public static final class Call {
        public final String host, method, path, query, body;
        public final Map<String, String> params;

        Call(String host, String method, String path, String query, String body, Map<String, String> params) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + params;
        }
    }

    /** A request as parsed from the socket. */
    static final class Request {
        String method, host, path, query, body;
        byte[] rawBody = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    }

    /** An answer: status, content type and bytes. */
    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // The state lives in the system properties, in java.* types only, so that every Robolectric
    // sandbox (each has its own class loader, and so its own copy of this class) sees one server.
    private static final String STATE_KEY = "stubs.server.VendorServer.state";

    private VendorServer() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Map<String, Object> s = (Map<String, Object>) System.getProperties().get(STATE_KEY);
            if (s == null) {
                s = new ConcurrentHashMap<String, Object>();
                s.put("calls", Collections.synchronizedList(new ArrayList<Object[]>()));
                System.getProperties().put(STATE_KEY, s);
            }
            return s;
        }
    }

    /** Starts serving every vendor host on ports 80 (http) and 443 (https); does nothing if running. */
    public static synchronized void start() {
        Map<String, Object> s = state();
        synchronized (s) {
            if (s.containsKey("sockets")) {
                return;
            }
            try {
                InetAddress loopback = bindAddress();
                ServerSocket http = new ServerSocket(Integer.getInteger("vendor.server.httpPort", 80), 50, loopback);
                ServerSocket https = sslContext().getServerSocketFactory()
                        .createServerSocket(Integer.getInteger("vendor.server.httpsPort", 443), 50, loopback);
                List<ServerSocket> sockets = new ArrayList<ServerSocket>();
                sockets.add(http);
                sockets.add(https);
                s.put("sockets", sockets);
                VendorServices.load(s);
                List<Thread> loops = new ArrayList<Thread>();
                loops.add(acceptLoop(http));
                loops.add(acceptLoop(https));
                s.put("loops", loops);
            } catch (Exception e) {
                throw new IllegalStateException("vendor server stand-in can't start: " + e, e);
            }
        }
    }

    /** Stops listening (calls then fail as with no network); start() serves again, with the same data. */
    @SuppressWarnings("unchecked")
    public static synchronized void stop() {
        Map<String, Object> s = state();
        synchronized (s) {
            List<ServerSocket> sockets = (List<ServerSocket>) s.remove("sockets");
            if (sockets != null) {
                for (ServerSocket socket : sockets) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
                // Wait until the accept loops have ended, so that no call is taken after stop().
                for (Thread loop : (List<Thread>) s.remove("loops")) {
                    try {
                        loop.join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /** A copy of the calls recorded so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Call> calls() {
        List<Object[]> raw = (List<Object[]>) state().get("calls");
        List<Call> copy = new ArrayList<Call>();
        synchronized (raw) {
            for (Object[] c : raw) {
                copy.add(new Call((String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4],
                        Collections.unmodifiableMap(new LinkedHashMap<String, String>((Map<String, String>) c[5]))));
            }
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static void clearCalls() {
        ((List<Object[]>) state().get("calls")).clear();
    }

    /** The last SMS code that the sign-in service sent to this mobile number, or null. */
    @SuppressWarnings("unchecked")
    public static String lastSmsCode(String mobile) {
        Map<String, String> sms = (Map<String, String>) state().get("sms");
        return sms == null ? null : sms.get(mobile);
    }

    /** The code that the last captcha image for this uuid shows (what a person would read off it), or null. */
    @SuppressWarnings("unchecked")
    public static String lastCaptchaCode(String uuid) {
        Map<String, String> captcha = (Map<String, String>) state().get("captcha");
        return captcha == null ? null : captcha.get(uuid);
    }

    /**
     * The loopback address that the hosts file (jdk.net.hosts.file) gives the vendor hosts. The build
     * picks one per work tree, so that test runs of two work trees on one machine don't meet.
     */
    private static InetAddress bindAddress() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file != null && new java.io.File(file).isFile()) {
            for (String line : VendorServices.text(new java.io.File(file)).split("\n")) {
                String[] cols = line.trim().split("\\s+");
                if (Arrays.asList(cols).contains("www.vendor.example") && cols[0].matches("127(\\.\\d{1,3}){3}")) {
                    String[] parts = cols[0].split("\\.");
                    byte[] address = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        address[i] = (byte) Integer.parseInt(parts[i]);
                    }
                    return InetAddress.getByAddress(address);
                }
            }
        }
        return InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("vendor.server.keystorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("vendor.server.keystore", "target/vendor-server/server.p12"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static Thread acceptLoop(final ServerSocket server) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(socket);
                        }
                    }, "vendor-server-call");
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        }, "vendor-server-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
        return t;
    }

    @SuppressWarnings("unchecked")
    private static void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            Request req = read(in);
            if (req == null) {
                return;
            }
            ((List<Object[]>) state().get("calls")).add(new Object[] {req.host, req.method, req.path, req.query,
                    req.body, new LinkedHashMap<String, String>(req.params)});
            Response res;
            try {
                res = VendorServices.handle(req, state());
            } catch (Exception e) {
                res = VendorServices.json(500, "{\"err\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + res.status + " " + reason(res.status) + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            if (!"HEAD".equals(req.method)) {
                out.write(res.body);
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.length() == 0) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.US);
        // The request target is taken as sent: one caller puts raw JSON in the query.
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        String target = last > first ? line.substring(first + 1, last) : line.substring(first + 1);
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        req.query = q < 0 ? null : target.substring(q + 1);
        for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
            }
        }
        String host = req.headers.get("host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                copy(in, body, size);
                readLine(in);
            }
            for (String t = readLine(in); t != null && t.length() > 0; t = readLine(in)) {
                // trailers are ignored
            }
        } else if (req.headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(req.headers.get("content-length")));
        }
        req.rawBody = body.toByteArray();
        String type = req.headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            VendorServices.parseMultipart(req, type);
            req.body = "";
        } else {
            req.body = new String(req.rawBody, "UTF-8");
        }
        parseForm(req.query, req.params);
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(req.body, req.params);
        }
        return req;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
        byte[] buf = new byte[8192];
        while (count > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, count));
            if (n < 0) {
                throw new IOException("body cut short");
            }
            out.write(buf, 0, n);
            count -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }
}
