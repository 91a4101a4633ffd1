/*
 * Stand-in for the print service and its registration server, which cannot be had here. It serves
 * on this machine's loopback address only:
 * - registration over HTTPS (key made by keytool at start), answering the registration text that
 *   the app's ConfigFile reads, with its HTTP address as the server.
 * Options (system properties): printservice.dir (its folder: key store, outputs), printservice.user
 * and printservice.password (the registration login), printservice.expired (IMEIs, comma
 * separated, whose registration has expired), printservice.httpsPort and printservice.httpPort (0: any
 * free port).
 * With printservice.credentials set, it writes the app's credentials file there at start.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velbetec.j2me.util.SecurityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PrintService {
  public static final String STORE_PASSWORD = "standin";

  /** One registered phone. */
  public static class Account {
    public String user;
    public String password;
    public String pin;
    public int logonId;
    public int logonKey;
  }

  private final File dir;
  private final String user;
  private final String password;
  private final Map<String, Account> accounts = new HashMap<String, Account>();
  private HttpsServer https;
  private HttpServer http;

  public PrintService() {
    dir = new File(System.getProperty("printservice.dir", "target/printservice")).getAbsoluteFile();
    user = System.getProperty("printservice.user", "phone");
    password = System.getProperty("printservice.password", "reg-secret");
  }

  public File keyStore() {
    return new File(dir, "printservice.jks");
  }

  public String registrationUrl() {
    return "https://localhost:" + https.getAddress().getPort() + "/register";
  }

  public String serverUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  public synchronized Account account(String imei) {
    Account a = accounts.get(imei);
    if (a == null) {
      a = new Account();
      int n = accounts.size() + 1;
      a.user = "phone" + n;
      a.password = "pw" + Long.toString(Math.abs((long) imei.hashCode()), 36);
      a.pin = String.valueOf(1000 + (imei.hashCode() & 0x7fffffff) % 9000);
      a.logonId = n;
      a.logonKey = 7000 + n;
      accounts.put(imei, a);
    }
    return a;
  }

  public void start() throws Exception {
    dir.mkdirs();
    InetAddress loopback = InetAddress.getLoopbackAddress();
    if (!keyStore().exists()) {
      Process p = new ProcessBuilder("keytool", "-genkeypair", "-alias", "printservice",
          "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
          "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", keyStore().getPath(),
          "-storetype", "JKS", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
          .inheritIO().start();
      if (p.waitFor() != 0) {
        throw new IOException("keytool failed");
      }
    }
    KeyStore ks = KeyStore.getInstance("JKS");
    FileInputStream in = new FileInputStream(keyStore());
    ks.load(in, STORE_PASSWORD.toCharArray());
    in.close();
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, STORE_PASSWORD.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);

    https = HttpsServer.create(new InetSocketAddress(loopback,
        Integer.getInteger("printservice.httpsPort", 0).intValue()), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    https.createContext("/register", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        register(ex);
      }
    });
    https.start();
    http = HttpServer.create(new InetSocketAddress(loopback,
        Integer.getInteger("printservice.httpPort", 0).intValue()), 0);
    http.start();

    String credentials = System.getProperty("printservice.credentials");
    if (credentials != null) {
      writeCredentials(new File(credentials), user, password);
    }
    log("registration at " + registrationUrl());
  }

  public void stop() {
    if (https != null) {
      https.stop(0);
      http.stop(0);
    }
  }

  /**
   * Writes the app's credentials file: server, user and password, each turned by the app's own
   * SecurityHelper.TPConvert, one a line (CR LF, as the app's LineReader reads them).
   */
  public void writeCredentials(File file, String login, String pw) throws IOException {
    SecurityHelper helper = new SecurityHelper();
    file.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(file);
    out.write((helper.TPConvert(registrationUrl()) + "\r\n" + helper.TPConvert(login) + "\r\n"
        + helper.TPConvert(pw) + "\r\n").getBytes("ISO-8859-1"));
    out.close();
  }

  private static Map<String, String> query(HttpExchange ex) {
    Map<String, String> params = new HashMap<String, String>();
    String q = ex.getRequestURI().getRawQuery();
    if (q != null) {
      for (String pair : q.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
      }
    }
    return params;
  }

  private static boolean authorized(HttpExchange ex, String login, String pw) {
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    String expected = Base64.getEncoder().encodeToString((login + ":" + pw).getBytes());
    return auth != null && auth.equals("Basic " + expected);
  }

  private void register(HttpExchange ex) throws IOException {
    Map<String, String> params = query(ex);
    String imei = params.get("IMEI");
    if (!authorized(ex, user, password) || imei == null || imei.length() == 0) {
      log("registration refused: " + ex.getRequestURI());
      answer(ex, 401, "");
      return;
    }
    Account a = account(imei);
    boolean expired = ("," + System.getProperty("printservice.expired", "") + ",")
        .indexOf("," + imei + ",") >= 0;
    log("registration of " + imei + (expired ? ": expired" : ": " + a.user));
    answer(ex, 200, "<HTML><BODY>\nVersion=1.0\nCBServer=" + serverUrl() + "\n[Account]\nuser="
        + a.user + "\npw=" + a.password + "\nPIN=" + a.pin + "\n[Version]\n1.0="
        + (expired ? "expired" : "OK") + "\n</BODY></HTML>\n");
  }

  private static void answer(HttpExchange ex, int code, String body) throws IOException {
    byte[] bytes = body.getBytes("ISO-8859-1");
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    OutputStream out = ex.getResponseBody();
    out.write(bytes);
    out.close();
  }

  static void log(String line) {
    System.out.println("[print service] " + line);
  }

  public static void main(String[] args) throws Exception {
    new PrintService().start();
  }
}
