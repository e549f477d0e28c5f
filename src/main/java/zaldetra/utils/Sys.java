/*
 * Wraps operating-system actions: running external commands and collecting their text output,
 * opening URLs and files with the desktop's default handlers, moving files to the trash, and
 * naming the current platform. run builds on exec and commandOutput, so a command's output is
 * fully read before its exit code is checked. Each open method has two forms: the plain one calls
 * the Exception variant and only prints failures to standard error.
 */
package zaldetra.utils;

import com.sun.jna.platform.FileUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.StringJoiner;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import juno.util.Collect;
import juno.util.Strings;

import org.apache.commons.lang3.SystemUtils;

public final class Sys {
    private Sys() {}

    /**
     * Each argument becomes a string and is passed as its own array element to Runtime.exec, so no
     * shell parses the command; the joined command line is logged only in debug mode.
     */
    public static Process exec(Object... args) throws IOException {
        String[] sargs = Collect.toArrayString(args);
        if (Log.isDebug()) {
            StringJoiner joiner = new StringJoiner(" ");
            for (String arg : sargs) {
                joiner.add(arg);
            }
            Log.d("Sys.exec: %s", joiner.toString());
        }

        Runtime runtime = Runtime.getRuntime();
        return runtime.exec(sargs);
    }

    public static String run(Object... args) throws IOException {
        Process process = exec(args);
        // Output is drained before waitFor, because waiting first could block forever once the
        // child fills its pipe buffers.
        String output = commandOutput(process);
        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e.getMessage(), e);
        }
        // A nonzero exit becomes an IOException whose message is the captured text, which is
        // standard error when standard output was empty.
        if (exitCode != 0) {
            throw new IOException(output);
        }

        return output;
    }

    public static String commandOutput(Process process) throws IOException {
        // Leyendo la salida de error a la par, para que su buffer lleno no bloquee el proceso
        FutureTask<String> errorTask = new FutureTask<>(() -> Utils.readLines(process.getErrorStream(), true));
        new Thread(errorTask).start();
        // Revisando salida estandar
        String output = Utils.readLines(process.getInputStream(), true);
        String error;
        try {
            error = errorTask.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException(e.getMessage(), e);
        }
        // Standard output wins whenever it is non-empty, so error text is dropped for a command
        // that writes to both; with neither, the result is the empty string.
        if (Strings.isNotEmpty(output)) {
            return output;
        }
        // Revisando salida de error
        if (Strings.isNotEmpty(error)) {
            return error;
        }
        return "";
    }

    public static void openUrlException(String url) {
        Log.d("Sys.openUrlException: '%s'", url);
        // getDesktop sits outside the try, so its failures propagate unwrapped; errors from URI
        // parsing or browse are rethrown as RuntimeException.
        Desktop enlace = Desktop.getDesktop();
        try {
            enlace.browse(new URI(url));
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Any failure, including a missing desktop, is printed to standard error and swallowed.
     */
    public static void openUrl(String url) {
        try {
            openUrlException(url);
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public static void openFileException(File file) {
        Log.d("Sys.openFileException: '%s'", file);
        Desktop enlace = Desktop.getDesktop();
        try {
            enlace.open(file);
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static void openFile(File file) {
        try {
            openFileException(file);
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Returns true only when the platform reports a trash and the move succeeds; no trash or an
     * IOException yields false.
     */
    public static boolean moveToTrash(File file) {
        Log.d("Sys.moveToTrash: '%s'", file);
        FileUtils fileUtils = FileUtils.getInstance();
        if (fileUtils.hasTrash()) {
            try {
                fileUtils.moveToTrash(file);
                return true;
            } catch(IOException ioe) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String platform() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return "windows";
        } else if (SystemUtils.IS_OS_MAC) {
            return "macos";
        } else if (SystemUtils.IS_OS_LINUX) {
            return "linux";
        } else {
            return "unknown";
        }
    }

    public static void main(String[] args) throws IOException {
        String commandOutput = Sys.run("ipconfig");
        System.out.println(commandOutput);
    }
}
