/*
 * Stand-in, not the real services: a plain local server that takes the place of
 *  - the vendor portal (/app/), a licence server that refuses every licence call
 *    (license/verify, license/activate, license/deactivate) and serves average, advertising, store,
 *    templates and free.json from the data files advertising.json, store.json, templates.json, free.json
 *    of its data dir (stubs/portal), and the banners/*.png images beside them;
 *    "{base}" in those files is replaced with this server's own /app/ address;
 *  - the label-rendering service (/v1/), a renderer that answers POST printers/{n}dpmm/labels/{w}x{h}/[index/]
 *    with a PDF of one page of w x h inches for each ^XA...^XZ label holding a field, each ^FD text drawn
 *    at its ^FO position (dots / dpmm = mm).
 * Run: java -cp <classpath> standin.StandInServer [port (8765)] [data dir (stubs/portal)]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class StandInServer {

    private static final Pattern LABELS_PATH = Pattern.compile("printers/([1-9]\\d*)dpmm/labels/([\\d.]+)x([\\d.]+)/(?:(\\d+)/)?");
    private static final Pattern LABEL = Pattern.compile("\\^XA(.*?)\\^XZ", Pattern.DOTALL);
    private static final Pattern FIELD = Pattern.compile("\\^FO\\s*(\\d+)\\s*,\\s*(\\d+)|\\^FD(.*?)(?=\\^FS|$)", Pattern.DOTALL);
    private static final float FONT_SIZE = 10;

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", ex -> handle(ex, () -> portal(ex, dataDir)));
        server.createContext("/v1/", ex -> handle(ex, () -> renderer(ex)));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/portal");
        HttpServer server = start(port, dataDir);
        int p = server.getAddress().getPort();
        System.out.println("portal stand-in:         http://127.0.0.1:" + p + "/app/");
        System.out.println("label renderer stand-in: http://127.0.0.1:" + p + "/v1/");
    }

    interface Handler {
        void run() throws Exception;
    }

    private static void handle(HttpExchange ex, Handler handler) throws IOException {
        try {
            handler.run();
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // the vendor portal

    private static void portal(HttpExchange ex, File dataDir) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/app/".length());
        String method = ex.getRequestMethod();
        String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/app/";
        if (method.equals("POST")) {
            switch (path) {
                case "license/verify":
                    sendJson(ex, "{\"activate\": false, \"message\": {}}");
                    return;
                case "license/activate":
                    sendJson(ex, "{\"response\": false, \"message\": \"This code cannot be activated: the stand-in portal refuses every licence.\"}");
                    return;
                case "license/deactivate":
                    sendJson(ex, "{\"message\": \"The licence was deactivated.\"}");
                    return;
            }
        } else if (method.equals("GET")) {
            switch (path) {
                case "average":
                    sendJson(ex, "{\"status\":\"ok\"}");
                    return;
                case "advertising":
                case "store":
                case "templates":
                case "free.json":
                    String name = path.endsWith(".json") ? path : path + ".json";
                    String json = Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
                    sendJson(ex, json.replace("{base}", base));
                    return;
            }
            if (path.startsWith("banners/")) {
                String name = path.substring("banners/".length());
                File png = new File(new File(dataDir, "banners"), name);
                if (!name.isEmpty() && !name.contains("..") && !name.contains("/") && png.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(png.toPath()));
                    return;
                }
            }
        }
        sendText(ex, 404, "Not found: " + path);
    }

    // the label-rendering service

    private static void renderer(HttpExchange ex) throws IOException {
        Matcher m = LABELS_PATH.matcher(ex.getRequestURI().getPath().substring("/v1/".length()));
        if (!ex.getRequestMethod().equals("POST") || !m.matches()) {
            sendText(ex, 404, "Not found: " + ex.getRequestURI().getPath());
            return;
        }
        float dpmm = Integer.parseInt(m.group(1));
        float width = Float.parseFloat(m.group(2)) * 72;
        float height = Float.parseFloat(m.group(3)) * 72;
        String zpl = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        List<String> labels = new ArrayList<>();
        Matcher label = LABEL.matcher(zpl);
        while (label.find()) {
            if (label.group(1).contains("^FD")) labels.add(label.group(1));
        }
        if (labels.isEmpty()) {
            sendText(ex, 400, "No label with a field (^FD) in the ZPL");
            return;
        }
        if (m.group(4) != null) {
            int index = Integer.parseInt(m.group(4));
            if (index >= labels.size()) {
                sendText(ex, 400, "No label " + index + " (" + labels.size() + " labels)");
                return;
            }
            labels = List.of(labels.get(index));
        }

        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String text : labels) {
                PDPage page = new PDPage(new PDRectangle(width, height));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    float x = 0, y = 0;
                    Matcher f = FIELD.matcher(text);
                    while (f.find()) {
                        if (f.group(1) != null) {
                            x = mmToPt(Integer.parseInt(f.group(1)) / dpmm);
                            y = mmToPt(Integer.parseInt(f.group(2)) / dpmm);
                            continue;
                        }
                        cs.beginText();
                        cs.setFont(PDType1Font.HELVETICA, FONT_SIZE);
                        cs.newLineAtOffset(x, height - y - FONT_SIZE);
                        cs.showText(encodable(f.group(3)));
                        cs.endText();
                    }
                }
            }
            doc.save(out);
            send(ex, 200, "application/pdf", out.toByteArray());
        }
    }

    private static float mmToPt(float mm) {
        return mm * 72 / 25.4f;
    }

    /** keeps the characters the standard font can encode */
    private static String encodable(String text) {
        StringBuilder sb = new StringBuilder();
        text.codePoints().forEach(c -> {
            String s = new String(Character.toChars(c));
            try {
                PDType1Font.HELVETICA.encode(s);
                sb.append(s);
            } catch (Exception e) {
                // no glyph in the standard font
            }
        });
        return sb.toString();
    }
}
