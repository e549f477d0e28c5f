/*
 * Provides static file-system helpers for the app: OS-specific data directories resolved when the
 * class loads, path joining, directory creation with a Unix sudo fallback, extension and
 * unique-name handling, recursive delete, trash, byte comparison, and Swing or AWT choosers. The
 * static fields call appData() and userData() during class initialization, so on an operating
 * system other than Windows, Linux or Mac the RuntimeException they throw makes the class fail to
 * initialize. Directory helpers build on path(), which inserts separators between segments, and on
 * mkdirs(), which may open a password dialog on Unix.
 */
package zaldetra.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import juno.io.Files;
import juno.util.Strings;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.SystemUtils;

import zaldetra.components.commons.SudoAskPswDialog;

public class FileManager
{
    public final static String USER_DIR  = System.getProperty("user.dir");            // App directory
    public final static String USER_HOME = System.getProperty("user.home");           // user home directory
    public final static String TMPDIR    = System.getProperty("java.io.tmpdir");      // tmp directory
    
    /**
     * Resolved once at class load; on Linux this is "/etc/PDF Label CUT LD", which often needs
     * elevated rights, so creating it goes through mkdirs() and its sudo fallback.
     */
    final public static String appDataDir  = path(appData(), "PDF Label CUT LD");     // App data directory
    final public static String userDataDir = path(userData(), "PDF Label CUT LD");    // User data directory
    final public static String appDir      = FileManager.USER_DIR;                    // App directory
    final public static String userTmpDir  = path(TMPDIR, "PDF Label CUT LD");        // User tmp directory

    
    // --------------------------------------------------- dirs
    
    public static String appData()
    {
        // Checked in order Windows, Linux, Mac; any other system reaches the throw.
        if (SystemUtils.IS_OS_WINDOWS)
            return "C:\\ProgramData";
        if (SystemUtils.IS_OS_LINUX)
            return "/etc";
        if (SystemUtils.IS_OS_MAC)
            return "/Library/Application Support";
        throw new RuntimeException("Unsupported operating system");
    }
    
    /**
     * Takes the home directory as a parameter, so callers can resolve another user's data
     * directory; on Linux "/home/u" gives "/home/u/.config".
     */
    public static String userData(String userHome)
    {
        if (SystemUtils.IS_OS_WINDOWS)
            return path(userHome, "AppData", "Local");
        if (SystemUtils.IS_OS_LINUX)
            return path(userHome, ".config");
        if (SystemUtils.IS_OS_MAC)
            return path(userHome, "Library", "Application Support");
        throw new RuntimeException("Unsupported operating system");
    }
    
    public static String userData()
    {
        return userData(userHome());
    }
    
    public static String userHome()
    {
        return System.getProperty("user.home");
    }
    
    /**
     * Works under dir/Programs/Common: only when the fixed-name child is missing, it first creates
     * ten directories named root/<random UUID>/<10..19> (i+10, so the first gets 10). It then
     * ensures the child's "3" subdirectory exists and returns it, so the result is always
     * root/<fixed name>/3.
     */
    public static File secretDir(String dir)
    {
        final String root = path(dir, "Programs", "Common");
        final File path = new File(root, "18d5535c-ac27-47b1-9996-a409f9f95dd2");
        if (!path.exists())
        {
            for (int i = 0; i < 10; ++i) {
                FileManager.dir(root, UUID.randomUUID(), i+10);
            }
        }
        return FileManager.dir(path, 3);
    }
    
    /**
     * Returns the same File whether or not creation succeeded, because mkdirs() also reports false
     * when the directory already exists.
     */
    public static File dir(File path)
    {
        FileManager.mkdirs(path);
        return path;
    }

    public static File dir(String path)
    {
        return dir(new File(path));
    }
    
    /**
     * Segments are joined by path() first, so dir(base, "a", 3) creates base/a/3.
     */
    public static File dir(Object... paths)
    {
        return dir(path(paths));
    }

    /**
     * Creates only the parent directory, never the file itself; a bare name has a null parent,
     * which mkdirs() ignores.
     */
    public static File file(File file) {
        dir(file.getParentFile());
        return file;
    }

    public static File file(String filename) {
        return file(new File(filename));
    }

    public static File file(Object... childs) {
        return file(path(childs));
    }

    /**
     * A separator is added only when the text so far does not already end with one, so
     * path("/etc", "x") and path("/etc/", "x") both give "/etc/x"; with no arguments the result is
     * empty.
     */
    public static String path(Object... args)
    {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; ++i)
        {
            if (i > 0 && sb.charAt(sb.length() - 1) != File.separatorChar) {
                sb.append(File.separator);
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }
    
    /**
     * A false result means either a null path, a directory that already exists, or a failed
     * creation. On Unix a failed mkdirs() retries "mkdir -p" through a sudo password dialog and
     * then chowns the tree to the current user, so the app can write to it without root; other
     * systems just return false.
     */
    public static boolean mkdirs(File path)
    {
        if (path == null) return false;
        if (path.exists()) return false;
        if (path.mkdirs()) {
            Log.d("FileManager.mkdirs: '%s'", path);
            return true;
        }
        if (SystemUtils.IS_OS_UNIX)
        {
            SudoAskPswDialog.Result r = SudoAskPswDialog.exec("mkdir", "-p", path);
            if (r.resultOk) unixChown(path.toString());
            return r.resultOk;
        }
        return false;
    }

    /**
     * Recursively gives ownership to the user running the JVM, taken from the user.name property.
     */
    public static boolean unixChown(String path) {
        Log.d("FileManager.unixChown: '%s'", path);
        final SudoAskPswDialog.Result r = SudoAskPswDialog.exec("chown", "-R", System.getProperty("user.name"), path);
        return r.resultOk;
    }
    
    /**
     * Set the hidden attribute for the specific file.
     * @param file
     * @param hidden
     * @throws IOException
     */
    public static File hidden(File file, boolean hidden) throws IOException
    {
        // Only Mac and Windows have a branch; on other systems the file is returned unchanged,
        // which covers Unix where a leading dot marks hidden files.
        if (SystemUtils.IS_OS_MAC)
        {
            Sys.run("chflags", (hidden ? "hidden" : "nohidden"), file);
        }
        if (SystemUtils.IS_OS_WINDOWS)
        {
            Sys.run("attrib", (hidden ? "+H" : "-H"), file);
        }
        return file;
    }
    
    public static boolean copy(File src, File dest)
    {
        try
        {
            // Any failure is logged and turned into false rather than propagated.
            Files.copy(src, dest);
            return true;
        }
        catch(Exception e)
        {
            Log.e(e);
            return false;
        }
    }

    /**
     * Returns the files in the directory whose name contains
     * the given substring.
     *
     * @param path directory to search
     * @param substring text the file name must contain
     * @return matching files
     */
    public static List<File> findByNameContaining(File path, String substring)
    {
        List<File> result = new ArrayList<>();
        // A missing path or a plain file yields an empty list; matching is case-sensitive and only
        // direct children are listed.
        if (!path.exists() || !path.isDirectory()) return result;
        String[] files = path.list();
        for (String fileName : files)
        {
            if (fileName.contains(substring))
                result.add(new File(path, fileName));
        }
        return result;
    }
    
    
    // --------------------------------------------------- file manage

    /**
     * Returns a string that suggests the extension of the
     * filename passed as parameter.
     *
     * @param file
     * @return extension of 'file'
     */
    public static String ext(File file)
    {
        // FilenameUtils takes the text after the last dot, so "a.tar.gz" gives "gz" and a name
        // without a dot gives an empty string.
        return FilenameUtils.getExtension(file.toString());
    }
    
    public static String ext(String file)
    {
        return FilenameUtils.getExtension(file);
    }

    public static String basename(File file)
    {
        return FilenameUtils.getBaseName(file.toString());
    }
    
    public static String basename(String file)
    {
        return FilenameUtils.getBaseName(file);
    }
    
    /**
     * Only checks existence and does not create the file. For "label.pdf" already present it tries
     * "label 2.pdf", then "label 3.pdf", and returns the first unused name.
     */
    public static File createUniqueFileWithName(String dir, String basename, String ext)
    {
        File ret = new File(dir, String.format("%s.%s", basename, ext));
        if (!ret.exists()) {
            return ret;
        }
        for (int i = 2; i < Integer.MAX_VALUE; i++)
        {
            ret = new File(dir, String.format("%s %d.%s", basename, i, ext));

            if (!ret.exists()) {
                return ret;
            }
        }
        throw new IllegalStateException("What the...");
    }
    
    /**
     * Create a new unique file, conflicting names are resolved by appending a number.
     *
     * @param dir the directory used to create the new file
     * @param name the name of the new file
     *
     * @return An object of type file
     */
    public static File createUniqueFile(String dir, String name)
    {
        File ret = new File(dir, name);
        if (!ret.exists()) {
            return ret;
        }
        // With an extension the numbering goes before it through createUniqueFileWithName();
        // without one, "notes" becomes "notes 2", "notes 3", and so on.
        String basename = basename(name);
        String ext = ext(name);
        if (Strings.isNotEmpty(ext)){
            return createUniqueFileWithName(dir, basename, ext);
        }
        for (int i = 2; i < Integer.MAX_VALUE; i++)
        {
            ret = new File(dir, String.format("%s %d", basename, i));

            if (!ret.exists()) {
                return ret;
            }
        }
        throw new IllegalStateException("What the...");
    }
    
    public static void delete(File file)
    {
        // Children are deleted first, because File.delete() cannot remove a non-empty directory;
        // the boolean results are ignored, so failures go unreported.
        if (file.isDirectory())
            delete(file.listFiles());
        if (Log.isDebug())
            Log.d("Archivo.borrar: %s", file);
        file.delete();
    }
    
    public static void delete(File... files)
    {
        // Also absorbs the null that listFiles() returns when a directory cannot be read.
        if (files == null) return;
        
        for (File file : files)
            delete(file);
    }
    
    public static void delete(List<File> files)
    {
        delete(files.toArray(new File[0]));
    }
    
    public static boolean moveToTrash(File file)
    {
        return Sys.moveToTrash(file);
    }
    
    public static boolean move(File src, File dest)
    {
        // Returns false instead of throwing on failure; File.renameTo may fail across file
        // systems, depending on the platform.
        return src.renameTo(dest);
    }

    /**
     * Order files list by date
     * @param files The list of file to order by
     * @param asc Option to direction in which it will be ordered : ASC/DESC
     *
     */
    public static void orderByDate(List<File> files, String asc)
    {
        // The direction is matched case-insensitively; any value other than "ASC" or "DESC" falls
        // through to ascending order.
        final boolean isAsc = asc.toUpperCase().equals("ASC");
        final boolean isDesc = asc.toUpperCase().equals("DESC");

        Collections.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File o1, File o2)
            {
                if(isAsc) return Long.compare(o1.lastModified(), o2.lastModified());
                else if(isDesc) return Long.compare(o2.lastModified(), o1.lastModified());

                return Long.compare(o1.lastModified(), o2.lastModified());
            }
        });
    }

    /**
     * Close the closeable avoiding the processing stacked
     * with a lot of catch else.
     *
     * <br>
     *
     * Intended to {@link Closeable Closeable} objects
     *
     * @param closeable
     */
    public static void close(Closeable closeable)
    {
        // A null argument is a no-op, and any exception from close() is swallowed.
        if(closeable == null) return;

        try
        {
            closeable.close();
        }
        catch(Exception io){/*Do nothing*/}
    }

    
    /**
     * Compara el contenido de dos archivos
     * @param f1
     * @param f2
     * @return -1 si son iguales, si no la posicion del primer byte distinto
     * @throws java.io.IOException
     */
    public static long compareByByte(File f1, File f2) throws IOException
    {
        try (BufferedInputStream fis1 = new BufferedInputStream(new FileInputStream(f1)))
        {
            try (BufferedInputStream fis2 = new BufferedInputStream(new FileInputStream(f2)))
            {
                int ch = 0;
                long pos = 1;
                while ((ch = fis1.read()) != -1)
                {
                    if (ch != fis2.read()) {
                        return pos;
                    }
                    pos++;
                }
                if (fis2.read() == -1) {
                    return -1;
                }
                return pos;
            }
        }
    }
    
    // --------------------------------------------------- jFileChooser
    
    /**
     * Creates a new file chooser with system look and feel.
     * @param currentDirectoryPath
     * @return
     */
    public static JFileChooser newSysChooser(String currentDirectoryPath)
    {
        // The look and feel is global, so it is switched to the system one only while
        // super.updateUI() builds this chooser's UI and then restored. If the switch fails, old is
        // cleared and the chooser keeps the current look and feel without the restore step.
        // JFileChooser also calls updateUI during construction, so this runs before the size is
        // set.
        JFileChooser chooser = new JFileChooser(currentDirectoryPath)
        {
            @Override
            public void updateUI()
            {
                LookAndFeel old = UIManager.getLookAndFeel();
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Throwable ex) {
                    old = null;
                }

                super.updateUI();

                if (old != null) {
                    // Read while the system look and feel is still active, so the chooser gets
                    // that theme's label background.
                    Color background = javax.swing.UIManager.getColor("Label.background");
                    this.setBackground(background);
                    this.setOpaque(true);

                    try
                    {
                        UIManager.setLookAndFeel(old);
                    }catch(Exception e){/*Omite*/}
                }
            }
        };
        chooser.setPreferredSize(new Dimension(650, 450));
        return chooser;
    }
    
    /**
     * Creates a new file chooser.
     * @param currentDirectoryPath
     * @return
     */
    public static JFileChooser newChooser(String currentDirectoryPath)
    {
        JFileChooser chooser = new JFileChooser(currentDirectoryPath);
        chooser.setPreferredSize(new Dimension(650, 450));
        return chooser;
    }
    
    /**
     * Get directory from filechooser
     * 
     * @param parent
     * @param path
     * @return
     */
    public static File chooserDirectory(Component parent, String path)
    {
        if (SystemUtils.IS_OS_MAC)
        {
            // FileDialog needs a Dialog owner here; any other parent gives a null owner.
            Dialog parentDialog = null;
            if (parent instanceof Dialog) {
                parentDialog = (Dialog) parent;
            }
            
            //
            // propiedad especial para escoger carpeta con FileDialog
            //
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            
            // The folder-choosing property is set JVM-wide and never reset, so later FileDialogs
            // on Mac also pick directories.
            FileDialog dialog = new FileDialog(parentDialog, "Choose destination", FileDialog.LOAD);
            dialog.setFile(path);
            dialog.setVisible(true);
            
            String name = dialog.getFile();
            String dir  = dialog.getDirectory();
            dialog.dispose();
            // A cancelled dialog leaves both values null, so null means nothing was chosen.
            if (name == null || dir == null) return null;
            
            return new File(dialog.getDirectory(), dialog.getFile());
        }
        
        JFileChooser chooser = newChooser(path);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Choose destination");
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            File dir = chooser.getSelectedFile();
            if (dir == null) return null;
            // A selection with a blank path is treated like a cancel.
            if (dir.getAbsolutePath().trim().length() == 0) return null;
            return dir;
        }
        return null;
    }
    
    /**
     * Escoger un archivo utilizando el File Chooser
     * de JFileChooser.
     * @param parent
     * @param path
     * @return file or null
     */
    public static File chooserFile(Component parent, String path)
    {
        JFileChooser chooser = newChooser(path);
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            return chooser.getSelectedFile();
        }
        return null;
    }
    
    /**
     * Obtiene el archivo seleccionado
     * incluyendo su extension por defecto.
     * @param c
     * @return archivo seleccionado.
     */
    public static File getSelectedFileWithExtension(JFileChooser c)
    {
        File file = c.getSelectedFile();
        // With an extension filter, a name already ending in any of its extensions, in any case,
        // is kept; otherwise the first extension is appended, so "report" with a {pdf} filter
        // becomes "report.pdf" while "REPORT.PDF" is unchanged.
        if (c.getFileFilter() instanceof FileNameExtensionFilter)
        {
            String[] exts = ((FileNameExtensionFilter) c.getFileFilter()).getExtensions();
            String nameLower = file.getName().toLowerCase();
            for (String ext : exts)
            {
                if (nameLower.endsWith('.'+ext.toLowerCase()))
                    return file;
            }
            // agregar extension predefinida al archivo
            file = new File(file.toString() + '.' + exts[0]);
        }
        return file;
    }
}
