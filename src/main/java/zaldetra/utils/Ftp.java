/*
 * Connects to an FTP server whose host, port and credentials come from system properties, then
 * uploads, downloads or prints files over that one control connection. Callers build an Ftp, call
 * connect() before any transfer and close it afterwards; the static helpers and main do this
 * through try-with-resources. Downloads can walk a remote tree recursively, mirroring its
 * directories under a local folder. Listings are filtered through isDirectory and isFile so that
 * dot entries are not followed.
 */
package zaldetra.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class Ftp implements AutoCloseable {

  /**
   * Shared by every method; connect() must run first, because transfers and listings reuse this
   * connection and its settings.
   */
  public FTPClient client;

  public String ip;
  public int puerto;
  public String usuario;
  public String password;
  public char fileSeparator = '/';

  /**
   * Only reads settings and creates the client, so no network traffic happens until connect(). If
   * the user or password property is unset, that field stays null.
   */
  public Ftp() {
    // credenciales, de la configuracion
    ip = System.getProperty("zaldetra.ftp.host", "ftp.example");
    puerto = Integer.getInteger("zaldetra.ftp.port", 21);
    usuario = System.getProperty("zaldetra.ftp.user");
    password = System.getProperty("zaldetra.ftp.password");

    // constructor
    client = new FTPClient();
  }

  public void connect() throws IOException {
    Log.d("#FTP connecting '" + ip + "':" + puerto);
    // The 14 second limit bounds only the initial socket connect. Passive mode and binary type are
    // set after connect because they apply to the open session.
    client.setConnectTimeout(14 * 1000);
    client.setControlEncoding("UTF-8");
    client.setAutodetectUTF8(true);
    client.connect(ip, puerto);
    client.enterLocalPassiveMode();
    Log.d("#FTP conected");

    Log.d("#FTP loging '" + usuario + "'");
    boolean login = client.login(usuario, password);
    // A refused login raises an error instead of returning false, so callers never go on to
    // transfer on an unauthenticated session.
    if (!login) {
      throw new IOException("#FTP Acceso denegado.");
    }
    client.setFileType(FTP.BINARY_FILE_TYPE);
  }

  @Override
  public void close() {
    if (client.isConnected()) {
      Log.d("#FTP close '" + ip + "':" + puerto);
      // Logout and disconnect are each guarded separately, so the socket is still closed when
      // logout fails on a broken connection.
      try {
        client.logout();
      } catch (Exception ignored) {
      }
      try {
        client.disconnect();
      } catch (Exception ignored) {
      }
    }
  }

  // Files
  public boolean up(File file) throws IOException {
    Log.d("#FTP uploading '" + file + "'");
    try (FileInputStream in = new FileInputStream(file)) {
      // Stores the file under its bare name in the server's current directory; the local parent
      // path is not sent.
      return client.storeFile(file.getName(), in);
    }
  }

  public boolean down(String ftpFile, File localFile) throws IOException {
    Log.d("#FTP dowloading '" + ftpFile + "' => '" + localFile + "'");
    boolean ok;
    try (FileOutputStream out = new FileOutputStream(localFile)) {
      ok = client.retrieveFile(ftpFile, out);
    }
    // Removes the local file when retrieval fails, so no partial or empty copy is left behind.
    if (!ok) {
      localFile.delete();
    }
    return ok;
  }

  public boolean down(FTPFile ftpFile, File localFile) throws IOException {
    return down(ftpFile.getName(), localFile);
  }

  public boolean down(FTPFile ftpDir, FTPFile ftpFile, File localFile) throws IOException {
    return down(ftpDir.getName() + fileSeparator + ftpFile.getName(), localFile);
  }

  // Recursive

  public void downAll(String ftpDir, File localDir, FTPFileFilter filter) throws IOException {
    // A null or empty directory means the server root, "/".
    if ((ftpDir == null) || (ftpDir.isEmpty())) {
      ftpDir = String.valueOf(fileSeparator);
    }

    FTPFile[] ftpFiles = client.listFiles(fPath(ftpDir));
    for (FTPFile ftpFile : ftpFiles) {
      // Adds a separator only when one is missing. For example, "/" plus "a" gives "/a", and "/a"
      // plus "b" gives "/a/b".
      final String ftpPath = (ftpDir.endsWith(String.valueOf(fileSeparator)) ? ftpDir : ftpDir + fileSeparator) + ftpFile.getName();
      // Canonicalises the local target and skips any entry whose name would land outside localDir,
      // such as "../x".
      if (!isInside(localDir, new File(localDir, ftpFile.getName()))) {
        Log.d("#FTP skipping '" + ftpFile.getName() + "'");
        continue;
      }
      if (isDirectory(ftpFile)) {
        File localSubDir = new File(localDir, ftpFile.getName());
        localSubDir.mkdirs();
        downAll(ftpPath, localSubDir, filter);

      } else if (isFile(ftpFile) && (filter.accept(ftpFile))) {
        File localFile = new File(localDir, ftpFile.getName());
        down(ftpPath, localFile);
      }
    }
  }

  private static boolean isInside(File dir, File child) throws IOException {
    String base = dir.getCanonicalPath();
    String path = child.getCanonicalPath();
    // The trailing separator keeps a sibling such as "/data2" from matching the base "/data".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix);
  }

  public void downAll(String ftpDir, File localDir) throws IOException {
    downAll(ftpDir, localDir, new FTPFileFilter() {
      @Override
      public boolean accept(FTPFile ftpf) {
        return true;
      }
    });
  }

  // Form ftp
  public static boolean isDirectory(FTPFile ftpFile) {
    final String name = ftpFile.getName();
    // Any name ending in a dot, including "." and "..", is treated as neither directory nor file,
    // which stops the recursive walks from looping back into the current or parent directory.
    if (!name.endsWith(".") && !name.endsWith("..")) {
      return ftpFile.isDirectory();
    }
    return false;
  }

  public static boolean isFile(FTPFile ftpFile) {
    final String name = ftpFile.getName();
    if (!name.endsWith(".") && !name.endsWith("..")) {
      return ftpFile.isFile();
    }
    return false;
  }

  public void printFiles(String ftpDir, int count) throws IOException {
    if ((ftpDir == null) || (ftpDir.isEmpty())) {
      ftpDir = String.valueOf(fileSeparator);
    }
    System.out.println(ftpDir);

    FTPFile[] ftpFiles = client.listFiles(fPath(ftpDir));
    for (FTPFile ftpFile : ftpFiles) {
      final String ftpPath = FileManager.path(fileSeparator, ftpDir, ftpFile.getName());
      if (isDirectory(ftpFile)) {
        printFiles(ftpPath, count + 1);
      } else {

        // Prints count+1 tabs before a file name, so files under the root at count 0 get one tab.
        for (int i = 0; i <= count; i++) {
          System.out.print("\t");
        }
        System.out.println(ftpFile.getName());
      }

    }
  }

  public void printFiles() throws IOException {
    System.out.println("#PrintFiles");
    printFiles("/", 0);
  }

  public static String fPath(String path) {
    // Escapes each space with a backslash before the path is handed to the listing command.
    return (path == null ? null : path.replace(" ", "\\ "));
  }

  public static void putFile(File file) throws IOException {
    try (Ftp ftp = new Ftp()) {
      ftp.connect();
      if (!ftp.up(file)) {
        throw new IOException("#FTP upload refused '" + file + "'");
      }
    }
  }

  public static void putFiles(List<File> files) throws IOException {
    // An empty list returns without opening a connection. Otherwise all files share one session,
    // and the first refused upload aborts the rest with an exception.
    if (files.isEmpty()) {
      return;
    }
    try (Ftp ftp = new Ftp()) {
      ftp.connect();
      for (File file : files) {
        if (!ftp.up(file)) {
          throw new IOException("#FTP upload refused '" + file + "'");
        }
      }

    }
  }

  public static void main(String[] args) throws IOException {
    try (Ftp ftp = new Ftp()) {
      ftp.connect();
      ftp.printFiles();
    }
  }
}
