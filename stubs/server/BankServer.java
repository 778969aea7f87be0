package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stub bank server (stand-in for the app's SOAP back end, JDK only). It answers the app's SOAP 1.1
 * calls from state held in memory, loaded from a plain data file of lines "kind|Key=Value|...".
 * The reply's result is the answer's JSON text, AES-encrypted with the header's SecretKey.
 *
 * Start: java stubs/server/BankServer.java 8080 stubs/server/bank-data.txt
 */
public class BankServer implements HttpHandler {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final Pattern JSON_PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))");

    private final HttpServer http;
    private final Map<String, List<Map<String, Object>>> data = new HashMap<String, List<Map<String, Object>>>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, args.length > 1 ? args[1] : "stubs/server/bank-data.txt");
        System.out.println("Bank server on http://localhost:" + port + "/BankService.asmx");
    }

    public static BankServer start(int port, String dataFile) throws IOException {
        BankServer server = new BankServer(port, dataFile);
        server.http.start();
        return server;
    }

    private BankServer(int port, String dataFile) throws IOException {
        for (String kind : new String[]{"wallet", "bank", "withdrawal", "transaction", "service"}) {
            data.put(kind, new ArrayList<Map<String, Object>>());
        }
        List<Map<String, Object>> ranges = null;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split("\\|");
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            for (int i = 1; i < parts.length; i++) {
                int equals = parts[i].indexOf('=');
                record.put(parts[i].substring(0, equals), parts[i].substring(equals + 1));
            }
            if (parts[0].equals("range")) {
                ranges.add(record);
            } else {
                data.get(parts[0]).add(record);
            }
            if (parts[0].equals("service")) {
                ranges = new ArrayList<Map<String, Object>>();
                record.put("DiscountMatrixRange", ranges);
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = "Fault";
        String reply;
        int status = 200;
        try {
            Document soap = parseXml(readAll(exchange));
            Element call = firstElement(soap.getElementsByTagNameNS(ENV, "Body").item(0));
            method = call.getLocalName();
            String key = soap.getElementsByTagNameNS("*", "SecretKey").item(0).getTextContent();
            String answer;
            try {
                Map<String, String> request = parseJson(call.getElementsByTagNameNS("*", "sRequest").item(0).getTextContent());
                answer = answer(method, request);
            } catch (IllegalArgumentException e) {
                answer = "Error: " + e.getMessage();
            }
            reply = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                    + encrypt(answer, key) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escapeXml(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer's JSON text, or "Error: " and the reason. */
    String answer(String method, Map<String, String> request) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        String message;
        if (method.equals("GetSelfBankList")) {
            message = list(answer, "BankList", data.get("bank"), "No bank account added yet.");
        } else if (method.equals("WalletTopUp")) {
            message = topUp(answer, request.get("Amount"));
        } else if (method.equals("GetWithdrawHistory")) {
            message = withdrawHistory(answer, request);
        } else if (method.equals("GetTransactionHistory")) {
            message = list(answer, "TrnList", data.get("transaction"), "No record found");
        } else if (method.equals("GetTransactionStatus")) {
            message = "No transaction found with reference " + request.get("TrnRefNo") + ".";
            for (Map<String, Object> transaction : data.get("transaction")) {
                if (transaction.get("TrnRefNo").equals(request.get("TrnRefNo"))) {
                    message = "Transaction " + request.get("TrnRefNo") + " is " + transaction.get("Status") + ".";
                    answer.put("STCODE", "0");
                }
            }
        } else if (method.equals("GetDiscountMatrix")) {
            message = list(answer, "DiscountMatrix", data.get("service"), "No discount matrix found");
        } else {
            return "Error: Unknown method " + method;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STCODE", answer.containsKey("STCODE") ? answer.remove("STCODE") : "1");
        reply.put("STMSG", message);
        reply.put("OldSessionKey", request.containsKey("SessionKey") ? request.get("SessionKey") : "");
        reply.put("NewSessionKey", UUID.randomUUID().toString());
        reply.putAll(answer);
        return json(reply);
    }

    private String list(Map<String, Object> answer, String name, List<Map<String, Object>> records, String none) {
        if (records.isEmpty()) {
            return none;
        }
        answer.put("STCODE", "0");
        answer.put(name, records);
        return "Success";
    }

    private synchronized String topUp(Map<String, Object> answer, String amountText) {
        Map<String, Object> wallet = data.get("wallet").get(0);
        BigDecimal aeps = new BigDecimal((String) wallet.get("ServerBalance"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (RuntimeException e) {
            return "Enter a valid amount.";
        }
        if (amount.signum() <= 0) {
            return "Enter a valid amount.";
        }
        if (amount.compareTo(aeps) > 0) {
            return "Amount is more than the AEPS wallet balance of " + aeps + ".";
        }
        wallet.put("ServerBalance", aeps.subtract(amount).setScale(2).toPlainString());
        wallet.put("MainBalance", new BigDecimal((String) wallet.get("MainBalance")).add(amount).setScale(2).toPlainString());
        answer.put("STCODE", "0");
        answer.putAll(wallet);
        return "Wallet topped up with " + amount + ".";
    }

    private String withdrawHistory(Map<String, Object> answer, Map<String, String> request) {
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        Date from = parseDate(format, request.get("FromDate"));
        Date to = parseDate(format, request.get("ToDate"));
        if (from.after(to)) {
            return "From Date must not be after To Date.";
        }
        String status = request.get("Status");
        String trnNo = request.containsKey("TrnNo") ? request.get("TrnNo") : "";
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> withdrawal : data.get("withdrawal")) {
            Date date = parseDate(format, (String) withdrawal.get("TrnDate"));
            if (!date.before(from) && !date.after(to)
                    && ("0".equals(status) || withdrawal.get("StatusCode").equals(status))
                    && (trnNo.isEmpty() || withdrawal.get("TrnNo").equals(trnNo))) {
                found.add(withdrawal);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return parseDate(format, (String) b.get("TrnDate")).compareTo(parseDate(format, (String) a.get("TrnDate")));
            }
        });
        int pageSize = Integer.parseInt(request.get("PageSize"));
        int start = (Integer.parseInt(request.get("PageNo")) - 1) * pageSize;
        if (start < 0 || start >= found.size()) {
            return "No record found";
        }
        return list(answer, "WithdrawList", found.subList(start, Math.min(found.size(), start + pageSize)), "No record found");
    }

    private static Date parseDate(SimpleDateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("Invalid date " + text);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Document parseXml(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element firstElement(Node parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                return (Element) children.item(i);
            }
        }
        throw new IllegalStateException("Empty SOAP body");
    }

    /** A flat JSON object of strings, numbers and words. */
    private static Map<String, String> parseJson(String text) {
        String body = text.trim();
        if (!body.startsWith("{") || !body.endsWith("}")) {
            throw new IllegalArgumentException("Unreadable request");
        }
        Map<String, String> values = new HashMap<String, String>();
        Matcher pair = JSON_PAIR.matcher(body);
        while (pair.find()) {
            values.put(unescape(pair.group(1)), pair.group(2) != null ? unescape(pair.group(2)) : pair.group(3));
        }
        return values;
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                out.append(out.length() > 0 ? "," : "").append(json(item));
            }
            return "[" + out + "]";
        }
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return "\"" + out + "\"";
    }

    /** AES/CBC with a random IV before the cipher text, keyed by the first 16 bytes of SHA-256(key), in Base64. */
    private static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, 0, 16, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] message = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, message, 0, 16);
        System.arraycopy(encrypted, 0, message, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(message);
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
