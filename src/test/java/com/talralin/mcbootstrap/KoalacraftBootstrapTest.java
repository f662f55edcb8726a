/*
 * Runs KoalacraftBootstrap in a separate JVM whose user.home is a temporary folder and whose
 * update URL points at a local port, then checks the results from outside. start seeds the
 * Launcher folder with a stale file and an outdated launcher.jar. One test serves files from a
 * shell script and expects the folder synced and a launcher child started. The other leaves the
 * port closed and expects a crash report with no file changed. stop kills both processes and their
 * descendants after each test.
 */
package com.talralin.mcbootstrap;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KoalacraftBootstrapTest
{
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private Process server;
    private Process bootstrap;

    @After
    public void stop() {
        for (Process process : new Process[] {bootstrap, server}) {
            if (process != null) {
                // Descendants go first, or the launcher JVM that the bootstrap started would
                // outlive the test.
                process.descendants().forEach(ProcessHandle::destroy);
                process.destroy();
            }
        }
    }

    @Test
    public void mainUpdatesTheLauncherFolderThenRunsTheLauncherUntilItEnds() throws Exception {
        int port = freePort();
        server = new ProcessBuilder("bash", "stubs/update-server/serve.sh", "" + port).inheritIO().start();
        // Until the script listens, the Socket constructor throws, which eventually counts as
        // false.
        assertTrue(eventually(() -> new Socket("127.0.0.1", port).isConnected()));
        Path dir = start(port);
        assertTrue(eventually(() -> launcher() != null));
        String command = launcher().info().commandLine().get();
        // The launcher must get these heap flags and a classpath of the library jar, then
        // launcher.jar, both inside the synced folder.
        assertTrue(command.contains("-Xmx512m -Xms256m -cp " + dir.resolve("Libs/openlauncherlib-3.2.11.jar") + ":" + dir.resolve("launcher.jar")));
        assertFalse(Files.exists(dir.resolve("stale.txt")));
        // The downloaded jar must match, byte for byte, the one the script serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update-server/target/www/launcher.jar")), Files.readAllBytes(dir.resolve("launcher.jar")));
        Thread.sleep(2000);
        // Two seconds on, the bootstrap must still be waiting on the launcher rather than having
        // exited.
        assertTrue(bootstrap.isAlive());
        launcher().destroy();
        // Ending the launcher must let the bootstrap exit with status 0.
        assertEquals(0, bootstrap.waitFor());
    }

    @Test
    public void aFailedUpdateWritesACrashReportAndChangesNoFile() throws Exception {
        // Nothing listens on the fresh port, so the update's connection fails.
        Path dir = start(freePort());
        assertTrue(eventually(() -> new String(Files.readAllBytes(dir.resolve("crash-0.txt"))).contains("ConnectException")));
        assertTrue(Files.exists(dir.resolve("stale.txt")));
        assertEquals("outdated", new String(Files.readAllBytes(dir.resolve("launcher.jar"))));
    }

    private Path start(int port) throws IOException {
        // This nests .Koalacraft/Launcher under the temporary root, which the child sees as
        // user.home.
        Path dir = home.newFolder(".Koalacraft", "Launcher").toPath();
        Files.write(dir.resolve("stale.txt"), "stale".getBytes());
        Files.write(dir.resolve("launcher.jar"), "outdated".getBytes());
        // The child reuses this JVM's java executable and classpath, so the bootstrap class and
        // stubs resolve.
        bootstrap = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home.getRoot(),
                "-Dkoalacraft.updateUrl=http://127.0.0.1:" + port + "/", "-cp", System.getProperty("java.class.path"),
                KoalacraftBootstrap.class.getName()).inheritIO().start();
        return dir;
    }

    private ProcessHandle launcher() {
        // commandLine().get() throws when the OS gives no command line, which inside eventually
        // means not found yet.
        return bootstrap.children().filter(p -> p.info().commandLine().get().contains("mclauncher.LauncherFrame")).findFirst().orElse(null);
    }

    private static int freePort() throws IOException {
        // Port 0 makes the OS pick a free port. The socket closes before the number is used, so
        // the port is free but not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // An exception counts as false
    private static boolean eventually(Callable<Boolean> condition) throws InterruptedException {
        // At most 600 tries 200 ms apart, about two minutes. The sleep runs only after a failed
        // try.
        for (int i = 0; i < 600; i++, Thread.sleep(200)) {
            try {
                if (condition.call())
                    return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
