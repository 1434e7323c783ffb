/*
 * Accepts loopback connections on pooled daemon threads and parses each request into a Request for
 * the handler, writing back its Response until the peer closes or asks to close. A CONNECT
 * re-enters the same loop over server-side TLS on that socket, using a socket factory built once
 * from the keystore and then shared by all connections. The atomic counter gives every connection
 * its number, and seq counts requests within it. makeCerts must run before a Server is given its
 * stand.p12 path, because both it and tls() depend on PASS. pointHere must then be given trust.p12
 * and this server's port before any client is created.
 */
package stand;

import static java.nio.charset.StandardCharsets.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import javax.net.ssl.*;

/** Stands in for the network side of the app's server: JDK only, on 127.0.0.1, plain HTTP/1.1 (keep-alive, Content-Length
 * or chunked bodies) for the per-city addresses, and an HTTP proxy for HTTPS to the fixed hosts: "CONNECT host:443" ->
 * "200 Connection established" -> TLS server side (PKCS12 keystore made with keytool) -> same handler (AppServer). */
public final class Server implements Closeable {
    public static final String PASS = "standin";
    public static final String SAN = "dns:service.example,dns:app.example,dns:app-server.example,"
            + "dns:app-service.example,dns:app.service.example,dns:localhost,ip:127.0.0.1";

    public static final class Request {
        public String method, target, version, scheme, host, path, query;
        public final Map<String, String> headers = new LinkedHashMap<>(); // lower-case names
        public byte[] body = new byte[0];
        public int connection, seq; // connection number, request number on that connection
        public String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
        public String text() { return new String(body, UTF_8); }
        public String cookie(String name) {
            for (String c : String.valueOf(header("cookie")).split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) return kv[1];
            }
            return null;
        }
        public Map<String, String> form() { return decode(text()); }
    }

    public static final class Response {
        public final int status; public final String type; public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>(); // extra response headers (Set-Cookie)
        public Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Response json(String s) { return new Response(200, "application/json; charset=utf-8", s.getBytes(UTF_8)); }
        public static Response text(int status, String s) { return new Response(status, "text/plain; charset=utf-8", s.getBytes(UTF_8)); }
    }

    private final ServerSocket listener;
    private final Path keystore;
    private final Function<Request, Response> handler;
    private final AtomicInteger connections = new AtomicInteger();
    private final ExecutorService pool =
            Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
    private SSLSocketFactory tls;

    /** Starts serving on 127.0.0.1:port (0 = ephemeral); keystore null = plain HTTP only, no CONNECT. */
    public Server(int port, Path keystore, Function<Request, Response> handler) throws IOException {
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.keystore = keystore;
        this.handler = handler;
        pool.execute(this::acceptLoop);
    }

    public int port() { return listener.getLocalPort(); }
    @Override public void close() throws IOException { listener.close(); pool.shutdownNow(); }

    // Made at the first CONNECT with the JVM's preferred TLS provider: Conscrypt under Robolectric's conscryptMode ON, where
    // SunJSSE must not be used (its NamedGroup class init fails on Conscrypt's EC AlgorithmParameters, for the whole JVM).
    private synchronized SSLSocketFactory tls() throws IOException {
        if (tls != null) return tls;
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12"); ks.load(in, PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS"); ctx.init(kmf.getKeyManagers(), null, null);
            return tls = ctx.getSocketFactory();
        } catch (GeneralSecurityException e) { throw new IOException(e); }
    }

    private void acceptLoop() {
        try {
            for (;;) {
                Socket s = listener.accept();
                pool.execute(() -> {
                    try (s) { serve(s, false); } catch (SSLException e) { System.err.println("stand-in: " + e); } catch (IOException e) { }
                });
            }
        } catch (IOException e) { if (!listener.isClosed()) e.printStackTrace(); }
    }

    /** One connection: requests until EOF or "Connection: close"; after CONNECT, the rest is TLS on the same socket. */
    private void serve(Socket s, boolean secure) throws IOException {
        InputStream in = s.getInputStream(); // unbuffered: nothing is read past the CONNECT head before the TLS hand-off
        OutputStream out = new BufferedOutputStream(s.getOutputStream());
        for (int conn = connections.incrementAndGet(), seq = 1; ; seq++) {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in); // tolerate stray CRLF between requests
            String[] rl = line == null ? new String[0] : line.split(" ", 3);
            if (rl.length < 3) return;
            Request r = new Request();
            r.method = rl[0]; r.target = rl[1]; r.version = rl[2]; r.connection = conn; r.seq = seq;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) r.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            if (r.method.equals("CONNECT")) {
                if (secure || keystore == null) { write(out, Response.text(405, "no CONNECT here"), true, false); return; }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1)); out.flush();
                SSLSocket t = (SSLSocket) tls().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
                try (t) { t.setUseClientMode(false); serve(t, true); }
                return;
            }
            readBody(in, r);
            URI u = URI.create(r.target.startsWith("/") ? "http://x" + r.target : r.target);
            r.scheme = secure ? "https" : "http";
            r.host = r.header("host") != null ? r.header("host") : u.getRawAuthority();
            r.path = u.getRawPath(); r.query = u.getRawQuery();
            Response resp;
            try { resp = handler.apply(r); } catch (RuntimeException e) { resp = Response.text(500, e.toString()); }
            boolean close = "close".equalsIgnoreCase(r.header("connection")) || r.version.equals("HTTP/1.0");
            write(out, resp, close, r.method.equals("HEAD"));
            if (close) return;
        }
    }

    private static void readBody(InputStream in, Request r) throws IOException {
        if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) continue; // trailers
            r.body = b.toByteArray();
        } else if (r.header("content-length") != null) {
            int n = Integer.parseInt(r.header("content-length"));
            r.body = in.readNBytes(n);
            if (r.body.length < n) throw new EOFException("body");
        }
    }

    private static void write(OutputStream out, Response r, boolean close, boolean head) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 " + r.status + (r.status < 400 ? " OK" : " Error") + "\r\nContent-Type: "
                + r.type + "\r\nContent-Length: " + r.body.length + "\r\n" + (close ? "Connection: close\r\n" : ""));
        r.headers.forEach((k, v) -> h.append(k).append(": ").append(v).append("\r\n"));
        h.append("\r\n");
        out.write(h.toString().getBytes(UTF_8));
        if (!head) out.write(r.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    public static Map<String, String> decode(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            if (!kv.isEmpty()) m.put(URLDecoder.decode(p[0], UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], UTF_8));
        }
        return m;
    }

    /** dir/stand.p12: key + self-signed certificate with SAN; dir/trust.p12: that certificate only. Uses keytool. */
    public static void makeCerts(Path dir) throws IOException, InterruptedException {
        Path ks = dir.resolve("stand.p12"), crt = dir.resolve("stand.crt"), ts = dir.resolve("trust.p12");
        if (Files.exists(ks) && Files.exists(ts)) return;
        Files.createDirectories(dir);
        for (Path p : List.of(ks, crt, ts)) Files.deleteIfExists(p); // keytool refuses to overwrite an alias
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        for (String[] args : new String[][] {
                {"-genkeypair", "-alias", "stand", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname",
                        "CN=service.example", "-ext", "SAN=" + SAN, "-storetype", "PKCS12", "-keystore", ks + "", "-storepass", PASS},
                {"-exportcert", "-alias", "stand", "-keystore", ks + "", "-storepass", PASS, "-file", crt + ""},
                {"-importcert", "-noprompt", "-alias", "stand", "-file", crt + "", "-storetype", "PKCS12", "-keystore", ts + "",
                        "-storepass", PASS}}) {
            List<String> cmd = new ArrayList<>(List.of(keytool)); Collections.addAll(cmd, args);
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + cmd + "\n" + out);
        }
    }

    /** The client-side settings (this JVM, before its first OkHttpClient): https via this proxy, trust this cert. */
    public static void pointHere(int port, Path truststore) {
        Map.of("https.proxyHost", "127.0.0.1", "https.proxyPort", "" + port, "javax.net.ssl.trustStore", "" + truststore,
                "javax.net.ssl.trustStorePassword", PASS, "javax.net.ssl.trustStoreType", "PKCS12").forEach(System::setProperty);
    }
}
