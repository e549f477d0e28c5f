package zaldetra.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.mockftpserver.fake.filesystem.UnixDirectoryListingFormatter;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import zaldetra.TestSupport;

class FtpTest {

    static {
        TestSupport.freshHome();
    }

    static final byte[] BINARY = new byte[256];
    static FakeFtpServer server;
    static UnixFakeFileSystem fs;

    @BeforeAll
    static void start() {
        for (int i = 0; i < BINARY.length; i++) BINARY[i] = (byte) i;
        fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/home"));
        DirectoryEntry readOnly = new DirectoryEntry("/ro");
        readOnly.setPermissionsFromString("r-xr-xr-x");
        fs.add(readOnly);
        fs.add(new FileEntry("/home/a.bin", "A"));
        fs.add(new FileEntry("/home/sub/b.txt", "B"));
        fs.add(new FileEntry("/home/evil.txt", "E"));
        fs.setDirectoryListingFormatter(new UnixDirectoryListingFormatter() {
            @Override
            public String format(FileSystemEntry e) {
                String line = super.format(e);
                return e.getName().equals("evil.txt") ? line.replace("evil.txt", "../evil.txt") : line;
            }
        });
        server = new FakeFtpServer();
        server.setServerControlPort(0);
        server.setFileSystem(fs);
        server.addUserAccount(new UserAccount("user", "secret", "/home"));
        server.addUserAccount(new UserAccount("reader", "secret", "/ro"));
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static Ftp ftp(String password) {
        Ftp ftp = new Ftp();
        ftp.ip = "127.0.0.1";
        ftp.puerto = server.getServerControlPort();
        ftp.usuario = "user";
        ftp.password = password;
        return ftp;
    }

    @Test
    void upAndDownKeepBinaryBytes() throws Exception {
        File dir = Files.createTempDirectory(new File("target").toPath(), "ftp").toFile();
        File local = new File(dir, "up.bin");
        Files.write(local.toPath(), BINARY);
        File back = new File(dir, "back.bin");
        try (Ftp ftp = ftp("secret")) {
            ftp.connect();
            assertTrue(ftp.up(local));
            assertTrue(ftp.down("up.bin", back));
            assertFalse(ftp.down("missing.bin", new File(dir, "missing.bin")));
        }
        assertArrayEquals(BINARY, ((FileEntry) fs.getEntry("/home/up.bin")).createInputStream().readAllBytes());
        assertArrayEquals(BINARY, Files.readAllBytes(back.toPath()));
    }

    @Test
    void downAllCopiesTreeAndSkipsNamesOutsideTheFolder() throws Exception {
        File dir = Files.createTempDirectory(new File("target").toPath(), "ftp").toFile();
        File local = new File(dir, "local");
        local.mkdirs();
        try (Ftp ftp = ftp("secret")) {
            ftp.connect();
            ftp.downAll("/home", local);
        }
        assertEquals("A", Files.readString(new File(local, "a.bin").toPath()));
        assertEquals("B", Files.readString(new File(local, "sub/b.txt").toPath()));
        assertFalse(new File(dir, "evil.txt").exists());
    }

    @Test
    void putFileReportsARefusedUpload() throws Exception {
        File local = new File(Files.createTempDirectory(new File("target").toPath(), "ftp").toFile(), "up.bin");
        Files.write(local.toPath(), BINARY);
        System.setProperty("zaldetra.ftp.host", "127.0.0.1");
        System.setProperty("zaldetra.ftp.port", String.valueOf(server.getServerControlPort()));
        System.setProperty("zaldetra.ftp.user", "reader");
        System.setProperty("zaldetra.ftp.password", "secret");
        assertThrows(IOException.class, () -> Ftp.putFile(local));
        assertNull(fs.getEntry("/ro/up.bin"));
    }

    @Test
    void wrongPasswordIsRefused() {
        try (Ftp ftp = ftp("wrong")) {
            assertThrows(IOException.class, ftp::connect);
        }
    }
}
