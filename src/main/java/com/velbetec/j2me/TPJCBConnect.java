/*
 * Shared HTTP plumbing for server clients. OpenConnection checks the configuration's internet
 * permission, rewrites the URL through DeviceSideUtil and opens it with Connector.
 * SetDefaultRequest then sets the method and headers, ReadResponseFromConnection fetches the
 * status, and GetPureContent or GetBodyContent read the reply. Failures are logged and, when
 * TPJWaitDlgMgr holds a wait dialog, shown in it with a false flag. The methods then return null,
 * false or -1 instead of throwing. Subclasses shape the request by overriding setupAuth,
 * getUserAgent and getClientInfo.
 */
package com.velbetec.j2me;

import com.velbetec.log.DebugLog;
import com.velbetec.j2me.util.DeviceSideUtil;
import com.velbetec.j2me.util.HtmlSectionExtractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;

/*
 * Base class for clients that connect via HTTP
 */

public abstract class TPJCBConnect {
    private static final long logKey = -6812675448313451206l;

    protected IResourcable resources;

    protected TPJConfiguration configuration;

    public TPJCBConnect(TPJConfiguration _configuration, IResourcable _commonRes) {
        resources = _commonRes;
        configuration = _configuration;
    }

    public HttpConnection OpenConnection(String URL) {
        // A refused permission yields null before any URL rewriting, logging or network access.
        if (!configuration.PermissionForInternet(true)) {
            return null;
        }

        // The second argument is true for every registration state except HC_NOT_IN_USE.
        URL = DeviceSideUtil
                .addDeviceSide(URL, configuration.IsRegisteredCBClient() != TPJCBRegState.HC_NOT_IN_USE);

        DebugLog.logIdMessage(logKey, DebugLog.INFO_MSG_FLAG, URL);

        HttpConnection hc = null;
        try {
            // Connector chooses the protocol handler from the URL scheme.
            hc = (HttpConnection) Connector.open(URL);
            return hc;
        } catch (IOException e) {
            String msg = resources.LoadRes(IResCollection.IDC_ERR_CB_CONNECT)
                    + e.toString();
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, msg);
            ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
            if (wait != null) {
                wait.UpdateState(msg, false);
            }
        } catch (IllegalArgumentException e) {
            String msg = resources.LoadRes(IResCollection.IDC_ERR_CB_CONNECT)
                    + e.toString();
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, msg);
            ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
            if (wait != null) {
                wait.UpdateState(msg, false);
            }
        }

        return null;
    }

    public HttpsConnection OpenSecureConnection(String URL) {
        // Goes through the plain path, so the same permission check and URL rewrite apply; the
        // result is that connection cast to HttpsConnection, or null.
        return (HttpsConnection) OpenConnection(URL);
    }

    /**
     * Close the http connection
     */
    public boolean CloseConnection(HttpConnection hc) {
        // A failing close is swallowed and reported only as false.
        try {
            hc.close();
            return true;
        } catch (IOException e) {

        }

        return false;
    }

    /**
     * Get a HTTP header field
     */
    public String GetHeaderField(String field, HttpConnection hc) {
        try {
            // Null can mean either a missing header or a read failure; only the failure is logged.
            return hc.getHeaderField(field);
        } catch (IOException e) {
            DebugLog.logIdMessage(logKey, DebugLog.INFO_MSG_FLAG, "http-" + field
                    + e.toString());
        }

        return null;
    }

    /**
     * Set the request method and the default request headers.
     */
    public boolean SetDefaultRequest(HttpConnection hc, boolean getRequest) {
        // Method and headers can only be set while the connection is still in setup state. MIDP
        // throws IOException once the request has been sent, which lands in the catch below.
        try {
            if (getRequest) {
                hc.setRequestMethod("GET");
            } else {
                hc.setRequestMethod("POST");
            }

            // The base getUserAgent returns null, so no User-Agent header is sent unless a
            // subclass supplies one.
            String userAgent = getUserAgent();
            if (userAgent != null) {
                hc.setRequestProperty("User-Agent", userAgent);
            }

            // The base setupAuth returns false, so an Authorization header is added only when a
            // subclass fills the credentials and returns true.
            TPJHttpAuthCreds creds = new TPJHttpAuthCreds();

            if (setupAuth(creds))
            {
                // Basic scheme: the Base64 form of creds.toString(), produced by the encoder held
                // in the credentials object.
                hc.setRequestProperty("Authorization", "Basic "
                        + creds.m_oBase64Encoder.EncodeBase64(creds.toString()));
            }

            // Sent on every request; the base value is "version 1.0".
            hc.setRequestProperty("X-CBClientInfo", getClientInfo());

            return true;
        } catch (IOException e) {
            String msg = resources.LoadRes(IResCollection.IDC_ERR_CB_CONNECT)
                    + e.getMessage();
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, msg);
            ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
            if (wait != null) {
                wait.UpdateState(msg, false);
            }
        } catch (Throwable e) {
            // Any other error is logged under the method name, and the dialog shows only the
            // localized connect error.
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, "SetDefaultRequest"
                    + e.toString());
            ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
            if (wait != null) {
                wait.UpdateState(resources.LoadRes(IResCollection.IDC_ERR_CB_CONNECT),
                        false);
            }
        }

        return false;
    }

    /**
     * Read the response code from the server.
     */
    public int ReadResponseFromConnection(HttpConnection hc) {
        try {
            // getResponseCode sends the request if it has not gone out yet, so network errors can
            // surface here.
            return hc.getResponseCode();
        } catch (IOException e) {
            String msg = resources.LoadRes(IResCollection.IDC_ERR_CB_CONNECT)
                    + e.getMessage();
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, msg);
            ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
            if (wait != null) {
                wait.UpdateState(msg, false);
            }
        } catch (Throwable e) {
            DebugLog.logIdMessage(logKey, DebugLog.ERROR_MSG_FLAG, " ReadResponse"
                    + e.toString());
            ICommonWaitDlg wait = TPJWaitDlgMgr.GetDlg();
            if (wait != null) {
                wait.UpdateState(resources.LoadRes(IResCollection.IDC_ERR_CB_CONNECT),
                        false);
            }
        }

        // -1 marks failure because it can never be a real HTTP status.
        return -1;
    }

    /**
     * Read the body section of the server's response. If there is no <body>
     * section, this function returns "".
     */
    public String GetBodyContent(InputStream is) throws IOException {
        // The whole stream is read first; HtmlSectionExtractor then picks the body, and a null or
        // empty body both become "".
        String html = GetPureContent(is);
        HtmlSectionExtractor sectionExtractor = new HtmlSectionExtractor(html);
        String page = sectionExtractor.getBody();

        if (page == null || page.length() == 0) {
            return "";
        }

        return page;
    }

    /**
     * Read response data from server as complete response without any parsing
     */
    public String GetPureContent(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // available() only sizes the read buffer. Zero or a negative value becomes 1, so a stream
        // reporting nothing is read one byte per call.
        int available = is.available();

        if (available <= 0) {
            available = 1;
        }

        byte[] content = new byte[available];
        int ch = 0;

        // Reads until end of stream (-1). Each pass copies exactly the count read, so a short read
        // never copies leftover bytes from the previous pass.
        while (-1 != (ch = is.read(content))) {
            bytes.write(content, 0, ch);
        }

        // Decoded once with the platform default encoding, so no character is split between reads.
        return new String(bytes.toByteArray());
    }

    /**
     * Hook: override to fill creds and return true to enable Basic authentication.
     */
    protected boolean setupAuth(TPJHttpAuthCreds creds) {
        return false;
    }

    /**
     * Hook: null means no User-Agent header.
     */
    protected String getUserAgent() {
        return null;
    }

    /**
     * Hook: the value of the X-CBClientInfo header.
     */
    protected String getClientInfo() {
        return "version 1.0";
    }

    protected String substringBefore(String from, String what) {
        int pos = from.indexOf(what);

        // Only a match after index 0 cuts the string. For example, ("a.b", ".") gives "a", while
        // (".b", ".") and ("ab", ".") return the input unchanged.
        if (pos > 0) {
            return from.substring(0, pos);
        }

        return from;
    }

    protected String appendPath(String baseUrl, String pathSegment) {
        // make sure that baseUrl ends with '/'
        StringBuffer sb = new StringBuffer(baseUrl);
        int len = sb.length();
        if (sb.charAt(len- 1) != '/') {
            sb.append("/");
        }

        // append pathSegment
        sb.append(pathSegment);

        return sb.toString();
    }

}
