/*
 * Collects hardware identity (product, manufacturer, serial number, version) by running an
 * OS-specific tool and parsing its text output. get lazily builds one shared instance whose
 * constructor calls load, which dispatches to the Windows, macOS or Linux loader; any exception
 * there is only logged, so fields may stay null. On Windows the serial number field holds a device
 * id cached encrypted in files under the application's secret directory, so once written it stays
 * the same across runs.
 */
package zaldetra.utils;

import java.io.File;
import java.util.List;

import juno.io.Files;
import juno.util.Strings;

import org.apache.commons.lang3.SystemUtils;

import zaldetra.components.commons.SudoAskPswDialog;

public final class SysInfo {
    public String product;
    public String manufacturer;
    public String serialnumber;
    public String version;

    /**
     * volatile lets the double-checked locking in get publish a fully constructed object to other
     * threads.
     */
    private static volatile SysInfo instance;

    private SysInfo() {
        try {
            load();
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    public static SysInfo get() {
        if (instance == null) {
            synchronized (SysInfo.class) {
                if (instance == null) {
                    instance = new SysInfo();
                }
            }
        }
        return instance;
    }

    private static List<String> splitFromLines(String lines) {
        String delimit = System.getProperty("line.separator");
        return Strings.splitNonRegex(lines, delimit, false);
    }

    private static List<String> runAsList(Object... args) throws Exception {
        String lines = Sys.run(args);
        return splitFromLines(lines);
    }

    /**
     * Returns the trimmed third line of the output (index 2); with two or fewer lines, or any
     * failure running the command, it returns the empty string.
     */
    private static String wmic(String type, String name) {
        try {
            List<String> split = runAsList("wmic", type, "get", name);
            if (2 >= split.size()) {
                return "";
            } else {
                return split.get(2).trim();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public void loadWin() throws Exception {
        Log.d("SysInfo.loadWin");
        product = wmic("baseboard", "product");
        manufacturer = wmic("baseboard", "manufacturer");
        version = wmic("baseboard", "version");
        serialnumber = getDeviceIdForWin();
    }

    /**
     * Rejects serials of four characters or fewer and a fixed set of values; comparisons are
     * case-sensitive, so 'ABCD' fails on length while 'ABCDE' passes.
     */
    private static boolean isWinSerialNumberValid(String sn) {
        if (Strings.isEmpty(sn) || sn.length() <= 4) {
            return false;
        }

        if (sn.equals("00000000")) {
            return false;
        }

        if (sn.equals("NONE")) {
            return false;
        }

        if (sn.contains("DEFAULTSTRING")) {
            return false;
        }

        if (sn.equals("INVALID")) {
            return false;
        }

        return true;
    }

    /**
     * Looks up, in order, the encrypted 'sn' file, the encrypted 'd' file, then the live baseboard
     * serial; a valid serial is saved to 'sn', otherwise a generated id is saved to 'd'. Calls on
     * one object run one at a time, and any failure is rethrown wrapped with a fixed message.
     */
    private synchronized String getDeviceIdForWin() throws Exception {
        try {
            File godWin = FileManager.file(FileManager.secretDir(FileManager.appData()), "sn");
            File fakeWin = FileManager.file(FileManager.secretDir(FileManager.appData()), "d");
            Crypto crypto = Crypto.getInstance();

            if (godWin.exists()) {
                Log.d("SysInfo.getDeviceIdForWin: %s", godWin);
                return crypto.descifrar(Files.readString(godWin), null);
            }

            if (fakeWin.exists()) {
                Log.d("SysInfo.getDeviceIdForWin: %s", fakeWin);
                return crypto.descifrar(Files.readString(fakeWin), null);
            }

            String sn = wmic("baseboard", "serialnumber");
            if (isWinSerialNumberValid(sn)) {
                Files.write(godWin, crypto.cifrar(sn, null));
                return sn;
            }

            // The generated id is 'W-' plus the current time in milliseconds as hex, uppercased:
            // 255 ms gives 'W-ff', then 'W-FF'.
            String uuid = "W-" + Long.toHexString(System.currentTimeMillis());
            uuid = uuid.toUpperCase();
            Files.write(fakeWin, crypto.cifrar(uuid, null));

            return uuid;
        }
        catch (Exception e) {
            throw new Exception("failed to generate device id", e);
        }
    }

    public void loadMac() throws Exception {
        Log.d("SysInfo.loadMac");
        List<String> split = runAsList("system_profiler", "SPHardwareDataType");
        for (String line : split) {
            String trimmed = line.trim();
            if (Strings.isEmpty(trimmed)) {
                continue;
            }

            // Splitting on every colon keeps only the text before a second colon: 'Foo: a:b'
            // yields the value 'a'. Lines without a colon are skipped.
            String[] parts = trimmed.split(":");
            if (parts.length < 2) {
                continue;
            }

            String key = parts[0];
            String val = parts[1];

            if (key.equalsIgnoreCase("Model Name")) {
                product = Strings.trim(val);
            }

            // The Model Identifier value is stored in the manufacturer field, and version is not
            // set on macOS. A later matching line overwrites an earlier one.
            if (key.equalsIgnoreCase("Model Identifier")) {
                manufacturer = Strings.trim(val);
            }

            if (key.equalsIgnoreCase("Serial Number (system)")) {
                serialnumber = Strings.trim(val);
            }
        }
    }

    public void loadLinux() throws Exception {
        Log.d("SysInfo.loadLinux");
        // dmidecode runs through SudoAskPswDialog rather than Sys.run; only its lines text is
        // parsed, with the same key-colon-value rules as loadMac.
        SudoAskPswDialog.Result result = SudoAskPswDialog.exec("dmidecode", "-t", "system");
        List<String> split = splitFromLines(result.lines);
        for (String line : split) {
            String trimmed = line.trim();
            if (Strings.isEmpty(trimmed)) {
                continue;
            }

            String[] parts = trimmed.split(":");
            if (parts.length < 2) {
                continue;
            }

            String key = parts[0];
            String val = parts[1];

            if (key.equalsIgnoreCase("Product Name")) {
                product = Strings.trim(val);
            }

            if (key.equalsIgnoreCase("Manufacturer")) {
                manufacturer = Strings.trim(val);
            }

            if (key.equalsIgnoreCase("Serial Number")) {
                serialnumber = Strings.trim(val);
            }

            if (key.equalsIgnoreCase("Version")) {
                version = Strings.trim(val);
            }
        }
    }

    public void load() throws Exception {
        if (SystemUtils.IS_OS_WINDOWS) {
            loadWin();
        } else if (SystemUtils.IS_OS_MAC) {
            loadMac();
        } else if (SystemUtils.IS_OS_LINUX) {
            loadLinux();
        } else {
            // On any other OS every field stays null.
            Log.d("SysInfo is not load");
        }
    }

    /**
     * StringBuilder prints null as 'null', so an unloaded object gives 'null-null'; manufacturer
     * 'Vendor' and product 'Board' give 'Vendor-Board'.
     */
    public String deviceName() {
        StringBuilder sb = new StringBuilder();
        sb.append(manufacturer);
        sb.append('-');
        sb.append(product);
        return sb.toString();
    }

    public String label() {
        return "[" + manufacturer + "][" + product + "][" + serialnumber + "]";
    }

    @Override
    public String toString() {
        return "SysInfo{product=" + product + ", manufacturer=" + manufacturer + ", serialnumber=" + serialnumber + ", version=" + version + '}';
    }

    /**
     * Builds a fresh instance rather than the shared one, then reads the Windows device id
     * regardless of the current OS.
     */
    public static void main(String[] args) throws Exception {
        SysInfo info = new SysInfo();
        System.out.println(info);
        System.out.println(info.getDeviceIdForWin());
    }
}
