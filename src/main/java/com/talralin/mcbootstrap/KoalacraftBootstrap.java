/*
 * Shows a splash window, brings a local launcher directory in line with a remote update server
 * through SUpdate, then starts launcher.jar in a separate JVM and exits once that process ends.
 * main only sets up Swing and the splash, then hands off to a worker thread that calls update and
 * then launchLauncher, in that order. During update a second thread reads BarAPI's counters and
 * writes them into the shared static progress bar and label.
 */
package com.talralin.mcbootstrap;

import fr.theshark34.openlauncherlib.LaunchException;
import fr.theshark34.openlauncherlib.external.ClasspathConstructor;
import fr.theshark34.openlauncherlib.external.ExternalLaunchProfile;
import fr.theshark34.openlauncherlib.external.ExternalLauncher;
import fr.theshark34.openlauncherlib.language.api.LanguageTypes;
import fr.theshark34.openlauncherlib.minecraft.util.GameDirGenerator;
import fr.theshark34.openlauncherlib.util.CrashReporter;
import fr.theshark34.openlauncherlib.util.LogUtil;
import fr.theshark34.openlauncherlib.util.SplashScreen;
import fr.theshark34.openlauncherlib.util.explorer.ExploredDirectory;
import fr.theshark34.openlauncherlib.util.explorer.Explorer;
import fr.theshark34.supdate.BarAPI;
import fr.theshark34.supdate.SUpdate;
import fr.theshark34.supdate.application.integrated.FileDeleter;
import fr.theshark34.swinger.Swinger;
import fr.theshark34.swinger.colored.SColoredBar;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class KoalacraftBootstrap
{
    /**
     * Holds a "Launcher" folder inside the game directory GameDirGenerator builds for
     * "Koalacraft". It is the folder SUpdate writes into and the root launchLauncher reads its
     * classpath from.
     */
    public static final File NYA_B_DIR = new File(GameDirGenerator.createGameDir("Koalacraft", false).toFile(), "Launcher");
    public static final CrashReporter NYA_B_REPORTER =
        new CrashReporter("Koalacraft Bootstrap", NYA_B_DIR);

    private static SplashScreen splash;
    private static SColoredBar progressBar;
    private static JLabel infoLabel = new JLabel("", SwingConstants.CENTER);

    private static Thread updateThread;
    private static Thread mainThread;
    private static Thread barThread;

    /**
     * Can be set with -Dkoalacraft.updateUrl=... at startup; otherwise the built-in default is
     * used.
     */
    public static final String NYA_B_URL = System.getProperty("koalacraft.updateUrl", "https://updates.example/s-update/bootstrap/");
    
    
    
    public static void main(String[] args) {
    	LogUtil.getLanguageManager().setDefaultLanguage(LogUtil.getLanguageManager().getLanguage(LanguageTypes.EN));
        Swinger.setSystemLookNFeel();
        Swinger.setResourcePath("/com/talralin/mcbootstrap/resources/");
        displaySplash();
        mainThread = new Thread(){
        	public void run(){
        		try {
					KoalacraftBootstrap.update();
				} catch (Exception e) {            
					// An exception thrown from su.start skips the interrupt at the end of update,
					// so the polling thread is stopped here instead.
					if(updateThread != null) updateThread.interrupt();
					NYA_B_REPORTER.catchError(e, "Error, failed to update the launcher!");
					}
        		 try {
					KoalacraftBootstrap.launchLauncher();
				} catch (LaunchException e) {
					NYA_B_REPORTER.catchError(e, "Error, failed to start the launcher!");
				}
        	}
        	
        };
        mainThread.start();
    }
    private static void displaySplash() {
        splash = new SplashScreen("Koalacraft Bootstrap", Swinger.getResource("splash.png"));
        splash.setIconImage(Swinger.getResource("icon.png"));
        splash.setLayout(null);
        progressBar = new SColoredBar(new Color(255, 255, 255, 150), new Color(255, 255, 255, 150));
        // The layout is null, so these are absolute pixel bounds inside the splash window.
        progressBar.setBounds(6, 576, 788, 17);
        splash.add(progressBar);
        
        infoLabel.setForeground(Color.WHITE);
        infoLabel.setFont(infoLabel.getFont().deriveFont(20F));
        infoLabel.setBounds(320, 530, 150, 30);
        splash.add(infoLabel);
        splash.setVisible(true);
    }
    public static void update() throws Exception {
    	SUpdate su = new SUpdate(NYA_B_URL, NYA_B_DIR);
        su.addApplication(new FileDeleter());
        // Polls the download progress and mirrors it on the splash until interrupted
        updateThread = new Thread() {
            @Override
            public void run() {
                // Loops without pausing until update interrupts it after su.start returns.
                while(!isInterrupted()) {
                	// A count of zero files to download means the download phase has not begun, so
                	// the label shows a status message instead of numbers.
                	if(BarAPI.getNumberOfFileToDownload() == 0) {
                		infoLabel.setText("Verifying files...");
                	}else {
                		// Byte counts are divided by 1000 so they fit into int. For example,
                		// 5,400,000 of 12,000,000 bytes becomes 5400 of 12000, and the label reads
                		// about 45%.
                		progressBar.setValue((int) (BarAPI.getNumberOfTotalDownloadedBytes()/1000));
                     		progressBar.setMaximum((int) (BarAPI.getNumberOfTotalBytesToDownload()/1000));
                     		infoLabel.setText("Downloading " + BarAPI.getNumberOfDownloadedFiles() 
                     		        +"/" + BarAPI.getNumberOfFileToDownload() + " "
                     		        + Swinger.percentage
                     		        (
                     		        		
                                            (int)(BarAPI.getNumberOfTotalDownloadedBytes()/1000), 
                                            (int)(BarAPI.getNumberOfTotalBytesToDownload()/1000)
                                        )
                     		        + "%");
                	}
                }
            }
        };
        updateThread.start();
        // su.start runs the check and the download on this thread, and the polling thread is
        // stopped only after it returns.
        su.start();
        updateThread.interrupt();    	
    }
    public static void launchLauncher() throws LaunchException {
    	
    	

        ClasspathConstructor constructor = new ClasspathConstructor();
        ExploredDirectory gameDir = Explorer.dir(NYA_B_DIR.toPath());
        // Adds every file under Libs, at any depth, whose name ends in ".jar".
        constructor.add(gameDir.sub("Libs").allRecursive().files().match("^(.*\\.((jar)$))"));
        constructor.add(gameDir.get("launcher.jar"));
        // The child JVM starts in this class, with heap limits of 256 MB initial and 512 MB
        // maximum.
        ExternalLaunchProfile profile = new ExternalLaunchProfile("com.talralin.mclauncher.LauncherFrame", constructor.make());
        profile.setVmArgs(Arrays.asList("-Xmx512m", "-Xms256m"));
        ExternalLauncher launcher = new ExternalLauncher(profile);
        Process p = launcher.launch();
        // The splash is hidden only after the child process has been started.
        splash.setVisible(false);
        
        try {
			// Blocks until the launcher process exits. An interruption is ignored, and the
			// bootstrap exits with status 0 either way, so the child's exit code is not passed on.
			p.waitFor();
		} catch (InterruptedException e) {
			
		}
        System.exit(0);
        
        
        
        
        
    	
    }
}
