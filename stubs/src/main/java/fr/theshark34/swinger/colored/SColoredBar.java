// Stand-in for Swinger's SColoredBar: a progress bar painted in two colours.
package fr.theshark34.swinger.colored;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JProgressBar;

public class SColoredBar extends JProgressBar
{
    public SColoredBar(Color background, Color foreground) {
        setBackground(background);
        setForeground(foreground);
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(getForeground());
        g.fillRect(0, 0, (int) (getWidth() * getPercentComplete()), getHeight());
    }
}
