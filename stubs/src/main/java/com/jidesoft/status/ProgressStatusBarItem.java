// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends JPanel {

    private final JLabel progressLabel;

    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressStatusBarItem() {
        super(new BorderLayout());
        progressLabel = createProgressLabel();
        progressLabel.setText(getDefaultStatus());
        add(progressLabel, BorderLayout.WEST);
        add(progressBar, BorderLayout.CENTER);
    }

    public String getItemName() {
        return getName();
    }

    public String getDefaultStatus() {
        return "";
    }

    protected JLabel createProgressLabel() {
        return new JLabel();
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgress(int progress) {
        progressBar.setValue(progress);
    }
}
