package zaldetra.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import juno.util.Strings;

public final class Utils {
    private Utils() {}

    /**
     * Busca la impresora por su nombre.
     * @param name nombre de la impresora
     * @return la impresora o null si no existe
     */
    public static PrintService findPrintService(String name) {
        if (Strings.isEmpty(name)) {
            return null;
        }
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService service : services) {
            if (service.getName().equals(name)) {
                return service;
            }
        }
        for (PrintService service : services) {
            if (service.getName().equalsIgnoreCase(name)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Lee todas las lineas del stream.
     * @param in stream de entrada
     * @param newLines conservar los saltos de linea
     * @return el texto leido
     */
    public static String readLines(InputStream in, boolean newLines) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            if (newLines) {
                sb.append(System.lineSeparator());
            }
        }
        return sb.toString();
    }

    public static void writeLine(OutputStream out, String text) throws IOException {
        out.write((text + System.lineSeparator()).getBytes(Charset.defaultCharset()));
        out.flush();
    }

    public static void execute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
