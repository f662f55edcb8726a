// Launcher stand-in, served by the update server stand-in: a window that says it started.
package com.talralin.mclauncher;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class LauncherFrame
{
    public static void main(String[] args) {
        JFrame frame = new JFrame("Koalacraft Launcher");
        frame.add(new JLabel("The launcher started."));
        frame.setSize(400, 200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
