/*
 * Extracts ZIP archives and lists or reads their entries, using either Commons Compress or
 * java.util.zip. The extracting methods resolve each entry against the destination and skip any
 * whose canonical path would leave it; the two-argument overloads decode entry names as Cp437.
 * descomprimeYObtenTxt chains the pieces: it empties a shared temporary folder, extracts into it
 * with unzip and returns the first text file found.
 */
package zaldetra.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;

public final class ZipUtil {
    private ZipUtil() {}

    public static void unzipApache(File zip, File destDir) throws IOException {
        Log.d("Archivo.unzipApache zip:'%s' destDir:'%s'", zip, destDir);
        String destDirectory = destDir.getAbsolutePath();
        // Entries must stay inside the destination directory
        String canonicalDest = new File(destDirectory).getCanonicalPath() + File.separator;
        // The flags select UTF-8 names, ignore Unicode extra fields, and allow stored entries that
        // use a data descriptor.
        try (ArchiveInputStream archive = new ZipArchiveInputStream(new FileInputStream(zip), "UTF-8", false, true)) {
            ArchiveEntry entry = null;
            while ((entry = archive.getNextEntry()) != null) {
                // Entries the library cannot decode, such as encrypted ones, are reported and
                // skipped.
                if (!archive.canReadEntryData(entry)) {
                    System.out.println("Can't read entry: " + entry);
                    continue;
                }

                String name = destDirectory + File.separator + entry.getName();
                File f = new File(name);
                // With destination /tmp/out, the entry '../x' resolves to /tmp/x, which lacks the
                // /tmp/out/ prefix and is skipped.
                if (!f.getCanonicalPath().startsWith(canonicalDest)) {
                    System.out.println("Skipping entry outside destination: " + entry);
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!f.isDirectory() && !f.mkdirs()) {
                        throw new IOException("failed to create directory " + f);
                    }
                } else {
                    File parent = f.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("failed to create directory " + parent);
                    }
                    try (OutputStream output = Files.newOutputStream(f.toPath())) {
                        // The archive stream yields only the current entry's bytes, and an
                        // existing file at the path is truncated and overwritten.
                        IOUtils.copy(archive, output);
                    }
                }
            }
        }
    }

    public static List<String> unzipNames(File zip, Charset charset) throws IOException {
        Log.d("ZipUtil.unzipNames: '%s'", zip);
        List<String> result = new ArrayList<>();

        // Only entry headers are walked; the charset decodes names unless an entry marks itself as
        // UTF-8.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip), charset)) {
            ZipEntry salida;
            while ((salida = zis.getNextEntry()) != null) {
                String name = salida.getName();
                zis.closeEntry();
                result.add(name);
            }
        }

        return result;
    }

    public static List<String> unzipNames(File zip) throws IOException {
        return unzipNames(zip, Charset.forName("Cp437"));
    }

    public static List<File> unzip(File zip, File destDir, Charset charset) throws IOException {
        Log.d("Archivo.unzip zip:'%s' destPath:'%s'", zip, destDir);
        ArrayList<File> result = new ArrayList<>();
        byte[] buffer = new byte[4096];
        // Entries must stay inside the destination directory
        String canonicalDest = destDir.getCanonicalPath() + File.separator;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip), charset)) {
            ZipEntry salida;
            while ((salida = zis.getNextEntry()) != null) {
                // The raw name is checked first, and for files the name chosen by
                // FileManager.createUniqueFile is checked again, since that is where the data is
                // actually written.
                if (!new File(destDir, salida.getName()).getCanonicalPath().startsWith(canonicalDest)) {
                    System.out.println("Skipping entry outside destination: " + salida.getName());
                    zis.closeEntry();
                    continue;
                }
                File fichero = salida.isDirectory() ? new File(destDir, salida.getName()) : FileManager.createUniqueFile(destDir.toString(), salida.getName());
                if (!fichero.getCanonicalPath().startsWith(canonicalDest)) {
                    System.out.println("Skipping entry outside destination: " + salida.getName());
                    zis.closeEntry();
                    continue;
                }
                if (salida.isDirectory()) {
                    if (Log.isDebug()) {
                        Log.d("   Creando carpeta: " + salida.getName());
                    }
                    fichero.mkdirs();
                } else {
                    // A file entry is written only if its parent folder already exists, from an
                    // earlier directory entry or from before the call; it is added to the result
                    // either way.
                    if (fichero.getParentFile().exists()) {
                        if (Log.isDebug()) {
                            Log.d("   Extrayendo: " + salida.getName());
                        }
                        try (FileOutputStream fos = new FileOutputStream(fichero)) {
                            int leer;
                            while (0 < (leer = zis.read(buffer))) {
                                fos.write(buffer, 0, leer);
                            }
                        }
                    }
                }
                zis.closeEntry();
                // The result holds directories and files in archive order.
                result.add(fichero);
            }
        }

        return result;
    }

    public static List<File> unzip(File zip, File destPath) throws IOException {
        return unzip(zip, destPath, Charset.forName("Cp437"));
    }

    public static String leerTxtDeZip(File zip) throws IOException {
        Log.d("Archivo.leerTxtDeZip: '%s'", zip);
        // No charset is given, so names are decoded as UTF-8.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry salida;
            while ((salida = zis.getNextEntry()) != null) {
                String name = salida.getName().toLowerCase();
                // Matching is case-insensitive, so 'README.TXT' counts. The first match is read
                // whole and decoded as UTF-8, other entries are skipped, and null means there is
                // no text entry.
                if (name.endsWith(".txt")) {
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    int leer;
                    while (0 < (leer = zis.read(buffer))) {
                        result.write(buffer, 0, leer);
                    }
                    zis.closeEntry();

                    return new String(result.toByteArray(), "UTF-8");
                } else {
                    zis.closeEntry();
                }
            }
        }

        return null;
    }

    public static File descomprimeYObtenTxt(File zip) throws IOException {
        File dest = FileManager.dir(FileManager.userTmpDir, "extractor");
        // Old contents of the shared extractor folder are deleted first, so a file returned by one
        // call is removed by the next call.
        FileManager.delete(dest.listFiles());

        List<File> files = unzip(zip, dest);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".txt")) {
                return file;
            }
        }
        return null;
    }
}
