package org.c.b;

import org.c.a.j;
import org.c.a.l;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the SOAP client's HTTP transport (ksoap2 is served by no registry reachable here).
 * a(soapAction, envelope) posts the envelope as SOAP 1.1 and puts the reply's result into
 * envelope.a as an object named after the response element; a transport error or a SOAP fault
 * throws. d prints both messages when set.
 */
public class b_2 {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;
    private final int timeout;
    public boolean d;

    public b_2(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void a(String soapAction, l envelope) throws Exception {
        byte[] request = write(envelope);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // With d set, this stub prints the request and the result value to standard output;
        // ksoap2's HttpTransportSE instead keeps them in requestDump and responseDump and prints
        // nothing.
        if (d) {
            System.out.println(new String(request, "UTF-8"));
        }
        try {
            envelope.a = read(in);
        } finally {
            connection.disconnect();
        }
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
    }

    private byte[] write(l envelope) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        if (envelope.d != null) {
            xml.startTag(ENV, "Header");
            for (int i = 0; i < envelope.d.length; i++) {
                envelope.d[i].write(xml);
            }
            xml.endTag(ENV, "Header");
        }
        xml.startTag(ENV, "Body");
        j body = (j) envelope.b;
        xml.startTag(body.namespace, body.name);
        String parameterNamespace = envelope.o ? body.namespace : "";
        for (int i = 0; i < body.propertyNames.size(); i++) {
            xml.startTag(parameterNamespace, body.propertyNames.get(i));
            // Each parameter is written as bare text from String.valueOf, with no xsi:type
            // attribute, whereas ksoap2 writes type attributes unless the envelope's implicitTypes
            // is set.
            xml.text(String.valueOf(body.a_(i)));
            xml.endTag(parameterNamespace, body.propertyNames.get(i));
        }
        xml.endTag(body.namespace, body.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    /** Reads Envelope/Body/response/result into a j named after the response element. */
    private j read(InputStream in) throws Exception {
        KXmlParser xml = new KXmlParser();
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xml.setInput(in, null);
        while (!(xml.next() == XmlPullParser.START_TAG && xml.getName().equals("Body"))) {
            if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("No SOAP body");
            }
        }
        xml.nextTag();
        if (xml.getName().equals("Fault")) {
            throw new IOException("SOAP fault: " + text(xml));
        }
        j response = new j(xml.getNamespace(), xml.getName());
        xml.nextTag();
        String name = xml.getName();
        String value = xml.nextText();
        if (d) {
            System.out.println(response.name + ": " + value);
        }
        return response.b(name, value);
    }

    private String text(KXmlParser xml) throws Exception {
        StringBuilder text = new StringBuilder();
        int depth = xml.getDepth();
        while (xml.next() != XmlPullParser.END_TAG || xml.getDepth() > depth) {
            if (xml.getEventType() == XmlPullParser.TEXT) {
                text.append(xml.getText().trim()).append(' ');
            }
        }
        return text.toString().trim();
    }
}

