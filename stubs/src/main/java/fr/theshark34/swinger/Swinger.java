// Stand-in for the Swinger library: only the members that the bootstrap calls.
package fr.theshark34.swinger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

public class Swinger
{
    private static String resourcePath;

    public static void setSystemLookNFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static BufferedImage getResource(String name) {
        try {
            return ImageIO.read(Swinger.class.getResource(resourcePath + name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static int percentage(int value, int maximum) {
        return maximum == 0 ? 0 : (int) (value * 100L / maximum);
    }
}
