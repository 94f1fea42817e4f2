/*
 * Status bar item that shows an indeterminate progress bar while work runs and a full bar once it
 * stops, with no default status text. The description passed at construction becomes the component
 * name and is reported back as the item name, and the progress label is kept from claiming
 * horizontal room.
 */
package ch.e2e.swing;

import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Loop-basiertes StatusBar Element, um den Fortschritt darzustellen.
 */
public class IndeterminateProgressStatusBarItem extends ProgressStatusBarItem {
    private static final int DEFAULT_UPDATE_INTERVAL = 3000;


    public IndeterminateProgressStatusBarItem() {
        this(DEFAULT_UPDATE_INTERVAL);
    }

    public IndeterminateProgressStatusBarItem(int updateInterval) {
        this(null, updateInterval);
    }

    public IndeterminateProgressStatusBarItem(String description) {
        this(description, DEFAULT_UPDATE_INTERVAL);
    }

    public IndeterminateProgressStatusBarItem(String description, int updateInterval) {
        setName(description);
    }

    @Override
    public String getItemName() {
        return super.getName();
    }

    @Override
    public String getDefaultStatus() {
        return "";
    }

    @Override
    protected JLabel createProgressLabel() {
        JLabel theLabel = super.createProgressLabel();

        // Keeps the label's preferred height but sets its preferred width to 0, so a label that
        // prefers 120 by 16 pixels is reported as 0 by 16.
        theLabel.setPreferredSize(new Dimension(0, (int) theLabel.getPreferredSize().getHeight()));
        return theLabel;
    }

    public void start() {
        getProgressBar().setIndeterminate(true);
        setProgress(50);
    }

    public void stop() {
        getProgressBar().setIndeterminate(false);
        setProgress(100);
    }
}
