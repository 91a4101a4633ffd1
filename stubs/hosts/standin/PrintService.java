/*
 * Stand-in for the print service and its registration server, which cannot be had here. It serves
 * on this machine's loopback address only:
 * - registration over HTTPS (key made by keytool at start), answering the registration text that
 *   the app's ConfigFile reads, with its HTTP address as the server;
 * - the settings (GET gui_3/?txtschema=1) and uploads (POST cgi-bin/send) over HTTP;
 * - the session socket: logon, then session after session the printer list (14, or 2 for other
 *   client types), package size (8), bandwidth (9) and the uploaded job (13 with its job header,
 *   or 7), zlib-compressed in numbered packets.
 * Options (system properties, "printservice." and): dir (its folder: key store, outputs), user and
 * password (the registration login), expired (IMEIs, comma separated, whose registration has
 * expired), httpsPort, httpPort and socketPort (0: any free port), credentials (the app's
 * credentials file, written at start), testiv, dbg, bw, fileext, toprint, toopenprinter (settings
 * sent to the app), plainjob (true: jobs go out as command 7 without a job header), packet (bytes of
 * a job packet before compression), passthrough (true: after the logon the uploaded bytes go out
 * as they are and the session is closed).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velbetec.j2me.util.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PrintService {
  public static final String STORE_PASSWORD = "standin";
  /** The printer drivers of the settings: shortcut=display name. */
  static final String PRINTERS = "BTPCL=Bluetooth printer (PCL)\n*OFFICE=Office printer (server)\n"
      + "PTS=Print to screen\nFAX=Fax\n";

  /** One registered phone. */
  public static class Account {
    public String user;
    public String password;
    public String pin;
    public int logonId;
    public int logonKey;
    /** The next step of its session round: 0 list, 1 package size, 2 bandwidth, 3 job. */
    int step;
    int defaultPrinterId;
    /** A session of the account is waiting for its job. */
    volatile boolean waiting;
    final LinkedList<byte[]> jobs = new LinkedList<byte[]>();
  }

  /** What the service has received, for a look by a person or a test. */
  public final StringBuffer received = new StringBuffer();

  private final File dir;
  private final String user;
  private final String password;
  private final Map<String, Account> accounts = new HashMap<String, Account>();
  private HttpsServer https;
  private HttpServer http;
  private ServerSocket socket;

  public PrintService() {
    dir = new File(System.getProperty("printservice.dir", "target/printservice")).getAbsoluteFile();
    user = System.getProperty("printservice.user", "registrar");
    password = System.getProperty("printservice.password", "reg-secret");
  }

  public File keyStore() {
    return new File(dir, "printservice.p12");
  }

  public String registrationUrl() {
    return "https://localhost:" + https.getAddress().getPort() + "/register";
  }

  public String serverUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  public int socketPort() {
    return socket.getLocalPort();
  }

  public File serverPrinterOutput() {
    return new File(dir, "server-printer.out");
  }

  private static String option(String name, String def) {
    return System.getProperty("printservice." + name, def);
  }

  /** The account of an IMEI, the same for every start of the service. */
  public synchronized Account account(String imei) {
    Account a = accounts.get(imei);
    if (a == null) {
      int hash = imei.hashCode() & 0x7fffffff;
      a = new Account();
      a.user = "phone" + imei;
      a.password = "pw" + Integer.toString(hash, 36);
      a.pin = String.valueOf(1000 + hash % 9000);
      a.logonId = 1 + hash % 100000;
      a.logonKey = 1 + (hash / 100000) % 100000;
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
          "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
          .inheritIO().start();
      if (p.waitFor() != 0) {
        throw new IOException("keytool failed");
      }
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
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
    http.createContext("/gui_3/", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        settings(ex);
      }
    });
    http.createContext("/cgi-bin/send", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        upload(ex);
      }
    });
    http.start();
    socket = new ServerSocket(Integer.getInteger("printservice.socketPort", 0).intValue(), 5, loopback);
    Thread acceptor = new Thread(new Runnable() {
      public void run() {
        accept();
      }
    }, "print service sessions");
    acceptor.setDaemon(true);
    acceptor.start();

    String credentials = System.getProperty("printservice.credentials");
    if (credentials != null) {
      writeCredentials(new File(credentials), user, password);
    }
    log("registration at " + registrationUrl() + ", settings and uploads at " + serverUrl()
        + ", sessions on port " + socketPort() + ", server printer output " + serverPrinterOutput());
  }

  public void stop() {
    if (https != null) {
      https.stop(0);
      http.stop(0);
      try {
        socket.close();
      } catch (IOException e) {
      }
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

  private Account accountOf(HttpExchange ex) {
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (auth == null || !auth.startsWith("Basic ")) {
      return null;
    }
    String login = new String(Base64.getDecoder().decode(auth.substring(6)));
    if (!login.startsWith("phone") || login.indexOf(':') < 0) {
      return null;
    }
    Account a = account(login.substring(5, login.indexOf(':')));
    return authorized(ex, a.user, a.password) ? a : null;
  }

  private void settings(HttpExchange ex) throws IOException {
    Account a = accountOf(ex);
    if (a == null) {
      log("settings refused");
      answer(ex, 401, "");
      return;
    }
    note("settings for " + a.user);
    answer(ex, 200, "<HTML><BODY>\n[System]\nCONNECT=127.0.0.1:" + socketPort() + "\nTESTIV="
        + option("testiv", "0") + "\nDBG=" + option("dbg", "0") + "\nBW=" + option("bw", "9600")
        + "\nFILEEXT=" + option("fileext", "txt;doc;pdf;jpg") + "\nTOPRINT="
        + option("toprint", "60") + "\nTOOPENPRINTER=" + option("toopenprinter", "30")
        + "\n[User]\nTPUID=" + a.logonId + ":" + a.logonKey + "\n[Printers]\n" + PRINTERS
        + "</BODY></HTML>\n");
  }

  /** The value of one form field of a multipart body, or null. */
  private static String field(String body, String name) {
    String head = "name=\"" + name + "\"";
    int at = body.indexOf(head);
    if (at < 0) {
      return null;
    }
    int start = body.indexOf("\r\n\r\n", at) + 4;
    int end = body.indexOf("\r\n", start);
    return body.substring(start, end);
  }

  private void upload(HttpExchange ex) throws IOException {
    Account a = accountOf(ex);
    if (a == null) {
      log("upload refused");
      answer(ex, 401, "");
      return;
    }
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
    String body = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
    String clad = field(body, "clad");
    String format = field(body, "frmt");
    int file = body.indexOf("name=\"ATTFILE\"");
    String name = file < 0 ? "" : body.substring(body.indexOf("filename=\"", file) + 10,
        body.indexOf("\"", body.indexOf("filename=\"", file) + 10));
    int dataStart = file < 0 ? -1 : body.indexOf("\r\n\r\n", file) + 4;
    int dataEnd = body.lastIndexOf(boundary + "--");
    // Like the real service, an upload for a printer of the phone is answered once the phone's
    // session waits for the job (at most 5 seconds).
    for (int i = 0; i < 50 && format != null && !format.startsWith("*") && !a.waiting; i++) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
      }
    }
    String status;
    if (!String.valueOf(a.logonId).equals(clad) || PRINTERS.indexOf("\n" + format + "=") < 0
        && !PRINTERS.startsWith(format + "=")) {
      status = "801";
    } else if (file < 0 || dataEnd <= dataStart) {
      status = "809";
    } else if ((";" + option("fileext", "txt;doc;pdf;jpg") + ";").toLowerCase().indexOf(
        ";" + name.substring(name.lastIndexOf('.') + 1).toLowerCase() + ";") < 0) {
      status = "850";
    } else {
      byte[] data = body.substring(dataStart, dataEnd).getBytes("ISO-8859-1");
      if (format.startsWith("*")) {
        FileOutputStream out = new FileOutputStream(serverPrinterOutput(), true);
        out.write(data);
        out.close();
      } else {
        synchronized (this) {
          a.jobs.addLast(data);
        }
      }
      status = "0";
    }
    note("upload from " + a.user + ": " + name + " for " + format + ", X-CBStatus " + status);
    ex.getResponseHeaders().add("X-CBStatus", status);
    answer(ex, 200, "<HTML><BODY>" + status + "</BODY></HTML>");
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n = in.read(buf); n > 0; n = in.read(buf)) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private void accept() {
    while (!socket.isClosed()) {
      try {
        final Socket s = socket.accept();
        new Thread(new Runnable() {
          public void run() {
            try {
              session(s);
            } catch (IOException e) {
              log("session ended: " + e);
            } finally {
              try {
                s.close();
              } catch (IOException e) {
              }
            }
          }
        }).start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private static int readInt(DataInputStream in) throws IOException {
    return in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16
        | in.readUnsignedByte() << 24;
  }

  private static void writeShort(DataOutputStream out, int v) throws IOException {
    out.write(v & 0xff);
    out.write(v >> 8 & 0xff);
  }

  private static void writeInt(DataOutputStream out, int v) throws IOException {
    writeShort(out, v);
    writeShort(out, v >> 16);
  }

  private synchronized Account logon(int id, int key) {
    for (Account a : accounts.values()) {
      if (a.logonId == id && a.logonKey == key) {
        return a;
      }
    }
    return null;
  }

  private void note(String line) {
    synchronized (received) {
      received.append(line).append('\n');
    }
    log(line);
  }

  /** One connection: logon, then the next command of that account's round. */
  private void session(Socket s) throws IOException {
    DataInputStream in = new DataInputStream(s.getInputStream());
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    int id = readInt(in);
    int key = readInt(in);
    Account a = logon(id, key);
    out.write(a == null ? 0 : 1);
    out.flush();
    note("logon " + id + (a == null ? " rejected" : " accepted"));
    if (a == null) {
      return;
    }
    if (Boolean.getBoolean("printservice.passthrough")) {
      byte[] job = waitForJob(a, s, in);
      if (job != null) {
        out.write(job);
        out.flush();
        note("pass-through session: " + job.length + " bytes sent, closing");
      }
      return;
    }
    int clientType = in.readUnsignedByte();
    int type;
    synchronized (this) {
      type = a.step == 0 ? (clientType == 0x89 ? 14 : 2) : a.step == 1 ? 8 : a.step == 2 ? 9 : 0;
      if (type != 0) {
        a.step++;
      }
    }
    byte[] job = null;
    if (type == 0) {
      job = waitForJob(a, s, in);
      if (job == null) {
        note("session ended while waiting for a job");
        return;
      }
      type = Boolean.getBoolean("printservice.plainjob") ? 7 : 13;
    }
    out.write(type);
    out.write(2);
    writeShort(out, 0);
    byte[] printerId = new byte[12];
    byte[] digits = String.valueOf(a.defaultPrinterId).getBytes("ISO-8859-1");
    System.arraycopy(digits, 0, printerId, 0, digits.length);
    out.write(printerId);
    out.flush();
    int answer = in.readUnsignedByte();
    if (answer != 1) {
      note("command " + type + " answered " + answer);
      if (job != null) {
        a.jobs.addFirst(job);
      }
      return;
    }
    if (type == 2 || type == 14) {
      int size = readInt(in);
      byte[] list = new byte[size];
      in.readFully(list);
      int count = list[0] & 0xff | (list[1] & 0xff) << 8;
      a.defaultPrinterId = (short) (list[2] & 0xff | (list[3] & 0xff) << 8);
      note("printer list " + type + ": " + count + " printers, default id " + a.defaultPrinterId);
    } else if (type == 8) {
      note("package size " + readInt(in));
    } else if (type == 9) {
      note("bandwidth " + readInt(in));
    } else {
      a.step = 0;
      sendJob(in, out, type, job);
    }
  }

  /** Waits for an upload of that account; null when the client closes the session first. */
  private byte[] waitForJob(Account a, Socket s, DataInputStream in) throws IOException {
    s.setSoTimeout(200);
    a.waiting = true;
    try {
      while (true) {
        synchronized (this) {
          if (!a.jobs.isEmpty()) {
            return a.jobs.removeFirst();
          }
        }
        try {
          if (in.read() < 0) {
            return null;
          }
        } catch (SocketTimeoutException e) {
        }
      }
    } finally {
      a.waiting = false;
      s.setSoTimeout(0);
    }
  }

  private void sendJob(DataInputStream in, DataOutputStream out, int type, byte[] job)
      throws IOException {
    if (type == 13) {
      byte[] user = "phone\0".getBytes("ISO-8859-1");
      byte[] doc = "Document\0".getBytes("ISO-8859-1");
      byte[] client = "Print service\0".getBytes("ISO-8859-1");
      int len = 10 + user.length + doc.length + client.length;
      writeShort(out, len);
      writeShort(out, 0);
      writeShort(out, 10);
      writeShort(out, 10 + user.length);
      writeShort(out, 10 + user.length + doc.length);
      out.write(user);
      out.write(doc);
      out.write(client);
      out.flush();
      int ack = in.readUnsignedByte();
      if (ack != 1) {
        note("job header answered " + ack);
        return;
      }
    }
    int packetSize = Integer.getInteger("printservice.packet", 1024).intValue();
    int number = 0;
    for (int off = 0; off < job.length; off += packetSize) {
      int len = Math.min(packetSize, job.length - off);
      Deflater deflater = new Deflater();
      deflater.setInput(job, off, len);
      deflater.finish();
      byte[] packed = new byte[len + 64];
      int plen = deflater.deflate(packed);
      deflater.end();
      writeShort(out, ++number);
      writeInt(out, plen);
      writeInt(out, len);
      out.write(packed, 0, plen);
      out.flush();
      int ack = in.readUnsignedByte();
      while (ack == 2) {
        ack = in.readUnsignedByte();
      }
      if (ack != 1) {
        note("job packet " + number + " answered " + ack);
        return;
      }
    }
    writeShort(out, 0);
    writeInt(out, 0);
    writeInt(out, 0);
    out.flush();
    note("job of " + job.length + " bytes sent as command " + type + " in " + number + " packets");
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
