// Stand-in for the company's ASMX web service, which can't be had here: it answers the web methods
// that the screens call through SavTranLocal, with its state in memory. It serves on 127.0.0.1 at
// the JVM's http.proxyPort, so that every address the app names reaches it through that proxy setting.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebServiceStandIn {
    private static final String JOIN = "SKSKSKSKSKSKSKSKSKSK";
    /** The one-time codes last made, by mobile number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The registered customers, by mobile number: name and e-mail. */
    public final Map<String, String> customers = new ConcurrentHashMap<>();
    /** The receipts, by savings or transaction number: the amount. */
    public final Map<String, String> receipts = new ConcurrentHashMap<>();
    /** The failed payments, by savings or transaction number: status and both hashes. */
    public final Map<String, String> failures = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public WebServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
            answer = call(path.substring(path.lastIndexOf('/') + 1), form);
        } catch (Exception e) {
            // Any error here still answers HTTP 200 with RecptNo 0 and the exception's class name,
            // whereas an exception leaving an ASMX web method comes back as HTTP 500.
            answer = "[{\"RecptNo\":\"0\",\"Mesg\":\"" + e.getClass().getSimpleName() + "\"}]";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + answer.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String call(String method, Map<String, String> form) throws Exception {
        String savNo = form.get("SavNo"), cell = form.get("Cell");
        switch (method) {
            case "SAVREGISTEROTP":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(cell, code);
                System.out.println("SMS to " + cell + ": your code is " + code);
                return answer("1", "Code sent to " + cell);
            case "SAVREGISTER":
                if (!form.get("ChqDate").equals(codes.get(cell))) {
                    return answer("0", "The code is wrong");
                }
                customers.put(cell, form.get("Name") + " " + form.get("ChqNo"));
                return answer("1", "Registered");
            case "ONLRECEIPTCHK":
                String[] amounts = form.get("Node_Id").split(JOIN), ids = form.get("Name").split(JOIN);
                if (!"success".equals(form.get("CashCounterCode"))) {
                    return answer("0", "The payment did not succeed");
                } else if (amounts.length != 2 || Double.parseDouble(amounts[0]) != Double.parseDouble(amounts[1])) {
                    return answer("0", "The amount paid is not the amount asked");
                } else if (ids.length != 2 || !ids[0].equals(ids[1])) {
                    return answer("0", "The transaction id returned is not the one sent");
                }
                receipts.put(savNo, form.get("Amount"));
                return answer("1", "Receipt recorded");
            case "ONLRECEIPTSUCCESSSRRA4":
            case "ONLRECEIPTSUCCESSSRRA4N":
            case "FINANCETRANPRINT":
                return receipts.containsKey(savNo) && Double.parseDouble(receipts.get(savNo)) == Double.parseDouble(form.get("Amount"))
                        ? answer("1", "Receipt " + savNo) : answer("0", "No receipt for " + savNo + " of " + form.get("Amount"));
            case "ONLRECEIPTFAILED":
                failures.put(savNo, form.get("CashCounterCode") + " " + form.get("ChqDate") + " " + form.get("ChqNo"));
                return answer("1", "Failed payment recorded");
            default:
                // An unknown name also gets HTTP 200 here; ASMX rejects a web method name it does
                // not know with an HTTP 500 error.
                return answer("0", "Unknown web method " + method);
        }
    }

    private static String answer(String recptNo, String mesg) throws Exception {
        return new JSONArray().put(new JSONObject().put("RecptNo", recptNo).put("Mesg", mesg)).toString();
    }
}
