// Stand-in for S-Update's SUpdate: brings a folder in line with the files that <url>index lists,
// one a line as "<md5 hex> <size in bytes> <path>", each at <url><path>.
package fr.theshark34.supdate;

import fr.theshark34.supdate.application.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SUpdate
{
    private final String url;
    private final Path outputFolder;
    private final List<Application> applications = new ArrayList<>();

    public SUpdate(String url, File outputFolder) {
        this.url = url;
        this.outputFolder = outputFolder.toPath();
    }

    public void addApplication(Application application) {
        applications.add(application);
    }

    public void start() throws Exception {
        Set<Path> listed = new HashSet<>();
        List<String> toDownload = new ArrayList<>();
        try (BufferedReader index = new BufferedReader(new InputStreamReader(new URL(url + "index").openStream(), "UTF-8"))) {
            for (String line; (line = index.readLine()) != null; ) {
                String[] entry = line.split(" ", 3);
                Path file = outputFolder.resolve(entry[2]);
                listed.add(file);
                if (!Files.isRegularFile(file) || !entry[0].equals(md5(file))) {
                    toDownload.add(entry[2]);
                    BarAPI.bytesToDownload += Long.parseLong(entry[1]);
                }
            }
        }
        BarAPI.filesToDownload = toDownload.size();
        byte[] buffer = new byte[8192];
        for (String path : toDownload) {
            Path file = outputFolder.resolve(path);
            Files.createDirectories(file.getParent());
            try (InputStream in = new URL(url + path).openStream(); OutputStream out = Files.newOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; BarAPI.downloadedBytes += n)
                    out.write(buffer, 0, n);
            }
            BarAPI.downloadedFiles++;
        }
        for (Application application : applications)
            application.onEnd(outputFolder, listed);
    }

    private static String md5(Path file) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))));
    }
}
