package standin;

import com.af.plugins.JsonTools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 替身：电子发票服务器(JDK HttpServer)，端口取自 Eticket.json 的 serverPro
 */
public class EticketServer {

    public static HttpServer start() throws IOException {
        //生成的电子数据单据
        Map<String, JSONObject> tickets = new ConcurrentHashMap<>();
        AtomicInteger ids = new AtomicInteger();
        int port = URI.create(JsonTools.readJsonFile("Eticket.json").getString("serverPro")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rs/logic/combineData", ex -> {
            String id = String.valueOf(ids.incrementAndGet());
            tickets.put(id, read(ex));
            answer(ex, new JSONObject().put("eticketid", id));
        });
        server.createContext("/rs/logic/timeOutEticket", ex ->
            answer(ex, new JSONObject().put("code", tickets.containsKey(read(ex).optString("id")) ? 200 : 500)));
        server.start();
        return server;
    }

    private static JSONObject read(HttpExchange ex) {
        JSONObject body = new JSONObject(new JSONTokener(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)));
        System.out.println("电子发票替身收到 " + ex.getRequestURI() + ": " + body);
        return body;
    }

    private static void answer(HttpExchange ex, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
