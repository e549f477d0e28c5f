/*
 * Models a print layout that persists as JSON through a shared DAO bound to the user data file. It
 * holds printer and page settings, rules for which incoming files it accepts, post-processing
 * options, ZPL text and lists of cuts and images. read and write load and save the whole list,
 * printing any error and never throwing. validExt and validLookFileName test whether a file
 * matches the layout. compareTo sorts layouts that filter on a file name ahead of those that do
 * not.
 */
package zaldetra.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import juno.util.Strings;

import zaldetra.config.AppConfigs;
import zaldetra.db.JsonDB;
import zaldetra.db.JsonDao;
import zaldetra.db.JsonModel;
import zaldetra.utils.FileManager;

@JsonTypeName("layouts")
public class PdfTemplate extends JsonModel implements Comparable<PdfTemplate> {

    public static final String FILE_DB = FileManager.path(
            FileManager.userDataDir, "data", JsonDB.getFileName(PdfTemplate.class));
    public static final JsonDao<PdfTemplate> dao = JsonDB.createDao(PdfTemplate.class, FILE_DB);

    public static final int ORIENTACION_AUTO = 0;
    public static final int ORIENTACION_HORIZONTAL = 1;
    public static final int ORIENTACION_VERTICAL = 2;

    // Seed the user's layouts from the bundled defaults on first run
    static {
        // Static initializers run in textual order, so this copy happens after FILE_DB and dao are
        // set. An existing user file is never overwritten.
        File dataFile = FileManager.file(FileManager.appDataDir, "data", "layouts.json");
        File userFile = FileManager.file(FileManager.userDataDir, "data", "layouts.json");
        if (dataFile.exists() && !userFile.exists()) {
            FileManager.copy(dataFile, userFile);
        }
    }

    @JsonProperty
    public String nombre;
    @JsonProperty
    public String impresora;
    @JsonProperty
    public int paguinaInicio = 1;
    @JsonProperty
    public int paguinaFin = 0;
    @JsonProperty
    public int copias = 1;
    @JsonProperty
    public boolean noImpBlanco = true;
    @JsonProperty
    public int noImpBlancoRgb = Color.WHITE.getRGB();
    @JsonProperty
    public int noImpBlancoPorc = 90;
    @JsonProperty
    public int orientacion = ORIENTACION_AUTO;
    @JsonProperty
    public boolean isUseCtrlMeasure = true;

    @JsonProperty
    public float imageableX;
    @JsonProperty
    public float imageableY;

    @JsonProperty
    public String path;
    /**
     * Can hold one extension or a comma-separated list; validExt reads both forms.
     */
    @JsonProperty
    public String lookFileExt = "pdf";
    @JsonProperty
    public boolean isLookFileName;
    @JsonProperty
    public String lookFileName = "";
    @JsonProperty
    public boolean isUnzip = true;

    @JsonProperty
    public String postChangeExt = "dat";
    @JsonProperty
    public int postProccesingFieAction;

    @JsonProperty
    public String rutaSalida = AppConfigs.PATH_APP_HOME;
    /**
     * The JSON key differs from the field name; stored layouts depend on the key, so renaming it
     * breaks loading of existing files.
     */
    @JsonProperty("abrirAlCerrar")
    public boolean abrirAlImprimir = true;
    @JsonProperty
    public boolean eliminaAlSalir = false;

    @JsonProperty
    public ZplText zpl = new ZplText();

    /**
     * Stored under the key layers; the custom deserializer builds each element as a PdfCut.
     */
    @JsonProperty("layers")
    @JsonDeserialize(using = PdfCut.DeserializerList.class)
    public List<PdfCut> cuts = new ArrayList<>();

    @JsonProperty("images")
    @JsonDeserialize(using = PdfImg.DeserializerList.class)
    public List<PdfImg> images = new ArrayList<>();

    public PdfTemplate() {
    }

    public PdfTemplate(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Matching ignores case and spaces around each entry. For example, lookFileExt "PDF, zip"
     * becomes "pdf, zip" and splits into "pdf" and " zip"; the trimmed "zip" matches a fileExt of
     * " Zip". The first check covers a single extension, and the loop would reach the same answer.
     */
    public boolean validExt(String fileExt) {

        final String thisExt = lookFileExt.toLowerCase();
        fileExt = fileExt.trim().toLowerCase();

        if (!thisExt.contains(",") && thisExt.trim().equals(fileExt)) {
            return true;
        }

        final String[] exts = thisExt.split(Pattern.quote(","));
        for (String ext : exts) {
            if (ext.trim().equals(fileExt)) {
                return true;
            }
        }

        return false;
    }

    public boolean validExt(File file) {
        return validExt(FileManager.ext(file));
    }

    /**
     * The check is a case-insensitive substring test, so an empty lookFileName matches every file
     * name.
     */
    public boolean validLookFileName(String filename) {

        if (!isLookFileName) {
            return true;
        }

        final String fname = filename.toLowerCase();
        final String floockFileName = lookFileName.toLowerCase();

        return fname.contains(floockFileName);
    }

    /**
     * The new name is made unique in the same folder. If the rename fails, the original file is
     * returned, so the caller always gets the current location.
     */
    public File changeExt(File file) {

        File dest = FileManager.createUniqueFileWithName(file.getParent(), FileManager.basename(file), postChangeExt);
        return file.renameTo(dest) ? dest : file;
    }

    @JsonIgnore
    private File pathFile;

    /**
     * The File is rebuilt only when the path string has changed since the last call; pathFile is
     * not persisted.
     */
    public File path() {

        if (path == null) {
            return null;
        }

        if (pathFile == null || !pathFile.getPath().equals(path)) {
            pathFile = new File(path);
        }

        return pathFile;
    }

    /**
     * For example, a layout filtering on "inv" sorts before one with no filter (-1). Two filtered
     * layouts compare by lookFileName, and two unfiltered ones compare equal (0).
     */
    @Override
    public int compareTo(PdfTemplate o) {

        if (isLookFileName) {
            if (o.isLookFileName) {
                return lookFileName.compareTo(o.lookFileName);
            }

            return -1;
        }

        return o.isLookFileName ? 1 : 0;
    }

    @Override
    public String toString() {
        // Gives the name alone, or the name plus " - " and the printer when a printer is set.
        final StringBuilder result = new StringBuilder();
        result.append(nombre);
        if (!Strings.isEmpty(impresora)) {
            result.append(" - ").append(impresora);
        }
        return result.toString();
    }

    public static List<PdfTemplate> read() {
        try {
            // Any read error yields an empty list, so a caller cannot tell a failed read from a
            // file with no layouts.
            return dao.all();
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static void write(List<PdfTemplate> layouts) {
        try {
            // A failed write is only printed; callers get no signal and the stored file keeps its
            // previous state or is left partly written.
            dao.writeObjects(layouts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
