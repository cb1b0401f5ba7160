package com.selnolia.api.msgService;

import com.selnolia.api.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Document;

/**
 * Posts requests to one URL over HTTP and reads the replies.
 */
public class LocalPost {
    private URL url;
    private String logFilename;
    private Integer requestTimeout;

    public LocalPost(String urlString) throws IOException {
        this(urlString, null);
    }

    /**
     * @param logFilename when not null, each request and reply is appended to this file.
     */
    public LocalPost(String urlString, String logFilename) throws IOException {
        this.url = new URL(urlString);
        this.logFilename = logFilename;
    }

    /**
     * Connect and read timeout in milliseconds.
     */
    public void setRequestTimeout(Integer requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    /**
     * Posts the body as text/xml and parses the reply.
     */
    public Document postString(String body) throws Exception {
        return postString(body, "text/xml");
    }

    public Document postString(String body, String contentType) throws Exception {
        InputStream in = postBytes(body.getBytes(StandardCharsets.UTF_8), contentType);
        return new XMLParser().parse(in);
    }

    /**
     * Returns the reply body; a reply status of 400 or more is an IOException.
     */
    public InputStream postBytes(byte[] body, String contentType) throws IOException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        if (requestTimeout != null) {
            con.setConnectTimeout(requestTimeout.intValue());
            con.setReadTimeout(requestTimeout.intValue());
        }
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = con.getOutputStream()) {
            out.write(body);
        }
        int status = con.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP status " + status + " from " + url);
        }
        byte[] reply;
        try (InputStream in = con.getInputStream()) {
            reply = in.readAllBytes();
        }
        log("Request to " + url + ":\n" + new String(body, StandardCharsets.UTF_8)
            + "\nReply:\n" + new String(reply, StandardCharsets.UTF_8) + "\n");
        return new ByteArrayInputStream(reply);
    }

    private void log(String s) throws IOException {
        if (logFilename != null) {
            try (Writer w = new FileWriter(logFilename, true)) {
                w.write(s);
            }
        }
    }
}
