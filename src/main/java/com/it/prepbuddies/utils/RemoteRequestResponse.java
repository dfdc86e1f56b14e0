/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as a string. The public
 * methods only pick the method and where parameters go: POST helpers encode them into a form body
 * and GET helpers append them to the URL. All of them end in execute, which opens the connection,
 * writes, reads and disconnects. Parameters come as a list of maps, each with a "name" and a
 * "value" entry.
 */
package com.it.prepbuddies.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * HTTP helpers of UrlDAO. Each returns the response body, also for error statuses. Form values
 * are URL-encoded and a null value is sent empty. A non-empty token goes in
 * "Authorization: Bearer <token>".
 */
public class RemoteRequestResponse {

    /**
     * Used for both the connect and the read timeout, so a stalled call throws a
     * SocketTimeoutException after 15 s without progress rather than hanging.
     */
    private static final int TIMEOUT_MS = 15000;

    public String doRequestAndExecute(String url) throws Exception {
        // The empty token means no Authorization header is sent.
        return execute("GET", url, null, "");
    }

    public String doNewPostAndExecute(String url, ArrayList<HashMap<String, String>> params, String token) throws Exception {
        return execute("POST", url, encode(params), token);
    }

    public String doPostAndExecuteNewImage(String url, ArrayList<HashMap<String, String>> params, String token) throws Exception {
        return execute("POST", url, encode(params), token);
    }

    public String doGetAndExecute(String url, ArrayList<HashMap<String, String>> params, String token) throws Exception {
        return execute("GET", withQuery(url, params), null, token);
    }

    public String doGetAndExecuteNew(String url, ArrayList<HashMap<String, String>> params, String token) throws Exception {
        return execute("GET", withQuery(url, params), null, token);
    }

    private static String withQuery(String url, ArrayList<HashMap<String, String>> params) throws Exception {
        String query = encode(params);
        if (query.isEmpty()) return url;
        // Example: url "a?x=1" with name "b" and value "c d" gives "a?x=1&b=c+d", since URLEncoder
        // turns a space into '+'.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(ArrayList<HashMap<String, String>> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (HashMap<String, String> p : params) {
            String value = p.get("value");
            if (sb.length() > 0) sb.append('&');
            // Entries keep the list's order and duplicate names are all sent; a missing "name"
            // entry makes URLEncoder.encode throw a NullPointerException.
            sb.append(URLEncoder.encode(p.get("name"), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String execute(String method, String url, String form, String token) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod(method);
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setRequestProperty("Accept", "application/json");
            if (token != null && !token.isEmpty())
                con.setRequestProperty("Authorization", "Bearer " + token);
            // form is null only for GET; a POST with no parameters still sends an empty form body
            // with its Content-Type.
            if (form != null) {
                byte[] body = form.getBytes("UTF-8");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length mode sends a Content-Length header and streams the body instead of
                // buffering it inside the connection.
                con.setFixedLengthStreamingMode(body.length);
                OutputStream out = con.getOutputStream();
                out.write(body);
                out.close();
            }
            // Statuses of 400 and above read the error stream, so callers still get the server's
            // message; that stream can be null, which yields an empty string.
            InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) return "";
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
