// Stand-in for S-Update's BarAPI: the progress of the running SUpdate.start(), which sets these counts.
package fr.theshark34.supdate;

public class BarAPI
{
    static volatile int filesToDownload, downloadedFiles;
    static volatile long bytesToDownload, downloadedBytes;

    public static int getNumberOfFileToDownload() {
        return filesToDownload;
    }

    public static int getNumberOfDownloadedFiles() {
        return downloadedFiles;
    }

    public static long getNumberOfTotalBytesToDownload() {
        return bytesToDownload;
    }

    public static long getNumberOfTotalDownloadedBytes() {
        return downloadedBytes;
    }
}
