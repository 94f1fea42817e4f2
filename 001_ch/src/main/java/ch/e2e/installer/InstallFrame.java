package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.event.InstallerClosingEvent;
import ch.e2e.installer.event.InstallerClosingEventMulticaster;
import ch.e2e.installer.event.InstallerClosingListener;
import ch.e2e.installer.gui.AbstractInstallerPanel;
import ch.e2e.installer.gui.GoodByePanel;
import ch.e2e.installer.gui.WelcomePanel;
import ch.e2e.swing.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A frame on which a Swing installation program will be shown.
 */
public class InstallFrame extends javax.swing.JFrame 
             implements ch.e2e.transaction.TransactionListener, InstallerConstants, Logging {
	/**
	 * Must be set through setLogo before any frame is constructed, because addLogos reads its icon
	 * width.
	 */
	private static Icon LOGO;
	private Font font12bold = new Font("Dialog", Font.BOLD, 12);
	private java.awt.Font font12plain = new java.awt.Font("Dialog", 0, 12);

	private InstallerProject project;
	private JButton nextButton;
	private JButton backButton;
	private JButton cancelButton;
	private JPanel leftButtonPanel;
	private AbstractInstallerPanel actualPanel;
	private JPanel logoPanel;
	private JComponent logo;
	private JLabel installerLogo;
	private JPanel installerPanel;
	private JPanel titlePanel;
	private JLabel internalTitle;
	private MultiLineLabel internalSubtitle;
	/**
	 * getCursor returns this field, which only setWaitCursor and setDefaultCursor update;
	 * setCursor leaves it as it is.
	 */
	private Cursor cursor = Cursor.getDefaultCursor();
	/**
	 * Size given to welcome and goodbye panels. Its width is set in addLogos and its height in
	 * setSizeAndAlignment.
	 */
	private Dimension welcomeSize = new Dimension();
	/**
	 * Size given to all other step panels. Its width is set in addLogos and its height in
	 * createTitlePanel.
	 */
	private Dimension panelSize = new Dimension();
	private InstallerClosingListener closingListener;
	/**
	 * Keeps the bounds from being computed more than once, so later calls to showInstallFrame keep
	 * the current position and size.
	 */
	private boolean sizeSet = false;
/**
 * Creates the frame for the given installer project.
 * @throws Exception 
 */
public InstallFrame(InstallerProject project) throws Exception {
	super();
	initialize(project);
	// The frame registers for transaction events only after its components exist, so the cursor
	// callbacks always find a built frame.
	ch.e2e.transaction.TransactionService.addTransactionListener(this);
}
/**
 * @param logo The logo to set.
 */
public static void setLogo(javax.swing.Icon logo) {
	LOGO = logo;
}
/**
 * Add a <code>InstallerClosingListener</code> for this frame.
 * @param listener
 */
public void addInstallerClosingListener(InstallerClosingListener listener) {
	closingListener = InstallerClosingEventMulticaster.addListener(closingListener, listener);
}
/**
 * Remove the given {@link InstallerClosingListener InstallerClosingListener}.
 * 
 * @param listener
 *            the given listener
 */
public void removeInstallerClosingListener(InstallerClosingListener listener) {
    closingListener = InstallerClosingEventMulticaster.removeListener(closingListener, listener);
}
/**
 * Show this frame.
 */
public void showInstallFrame() {
	// The first panel is built and added before pack, and the project size set in
	// setSizeAndAlignment then replaces the packed size.
	actualPanel = project.getFirstStep();
    showActualPanel();
    setResizable(project.isResizable());
    pack();
    setSizeAndAlignment();
    setVisible(true);
    toFront();
}
/**
 * A transaction has started.
 * @param event ch.e2e.transaction.TransactionEvent
 */
public void transactionStart(ch.e2e.transaction.TransactionEvent event) {
	// show the wait cursor
	setWaitCursor();
}
/**
 * A transaction has ended.
 * @param event ch.e2e.transaction.TransactionEvent
 */
public void transactionEnd(ch.e2e.transaction.TransactionEvent event) {
	// set the default cursor again
	setDefaultCursor();
}
/**
 * A transaction has yielded an exception.
 * @param new_error ch.e2e.transaction.TransactionException
 */
public void transactionFailed(ch.e2e.transaction.TransactionException new_error) {
	// The transaction's own listener decides on the failure (InstallationPanel follows its fail
	// route or shows the error and exits); the frame only gives the mouse back.
	setDefaultCursor();
}
/**
 * Sets the waiting cursor on the panel's glassPane and on the installer frame.
 */
public void setWaitCursor(){
	this.cursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);
	super.setCursor(cursor);
	this.getGlassPane().setCursor(cursor);          
	// The glass pane has empty mouse listeners, so while it is visible it takes all mouse input
	// and blocks clicks during a transaction.
	this.getGlassPane().setVisible(true);
}
/**
 * Sets the default cursor on the panel's glassPane and on the installer frame.
 */
public void setDefaultCursor(){
	this.cursor = java.awt.Cursor.getDefaultCursor();
	super.setCursor(cursor);
	this.getGlassPane().setCursor(cursor);  
	this.getGlassPane().setVisible(false);
}
/**
 * Sets the given cursor. 
 * @param cursor The cursor to be applied.
 */
public void setCursor(Cursor cursor) {
	super.setCursor(cursor);
}
/**
 * @return Returns the cursor.
 */
public java.awt.Cursor getCursor() {
	return cursor;
}
/**
 * Return the width of the InstallPanel. The width depends on the width of the logo.
 * 
 * @return int The installPanel's width.
 */
public int getInstallPanelWidth() {
	// A 40 pixel margin is always subtracted. For example, a frame 600 wide with a logo 150 wide
	// gives 410.
	if (logo == null) {
		return this.getBounds().width - 40;
	} else {
		return this.getBounds().width - logo.getWidth() - 40;
	}
}
/**
 * Fire the finished event.
 */
private void fireFinished() {
	// With no registered listener nothing happens, so closing or cancelling has no effect.
	if (closingListener != null) {
		// The finished event is created with 0 and the cancelled event with 1.
		InstallerClosingEvent ice = new InstallerClosingEvent(this, 0);
		closingListener.finished(ice);
	}
}
/**
 * Fire the cancelled event.
 */
private void fireCancelled() {
	if (closingListener != null) {
		InstallerClosingEvent ice = new InstallerClosingEvent(this, 1);
		closingListener.cancelled(ice);
	}
}
/**
 * The initialize method.
 */
private void initialize(InstallerProject project) {
	this.project = project;
	// The GUI must exist before the handlers are added, because the handlers use cancelButton and
	// the glass pane.
	createGui();
	addEventHandler();
}
/**
 * Initialize the gui by adding necessary components.
 */
private void createGui() {
	getContentPane().setLayout(new BorderLayout());
	if(project.getBackground() != null) {
		getContentPane().setBackground(project.getBackground());
	}
	// The buttons must exist before getButtonPanel adds them, and addLogos must run before
	// createTitlePanel, which uses installerLogo.
	createButtons();
	getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	setTitle(project.getTitle());
	addLogos();
	java.awt.Image icon = ch.e2e.resource.ImageLoader.loadImage(project.getIcon(), true);
	this.setIconImage(icon);
	createTitlePanel();
	installerPanel = new JPanel(new BorderLayout());
	installerPanel.setBorder(BorderFactory.createEmptyBorder(4,2,4,2));
	if(project.getBackground() != null) {
		getContentPane().setBackground(project.getBackground());
		installerPanel.setBackground(project.getBackground());
		installerPanel.setOpaque(true);
	}
	// With no constraint, BorderLayout puts the step area in CENTER.
	getContentPane().add(installerPanel);
}
/**
 * Create the title panel shown above the installation steps.
 */
private void createTitlePanel() {
	titlePanel = new JPanel(new BorderLayout());
	titlePanel.setOpaque(true);
	titlePanel.setBackground(java.awt.Color.white);
    ch.e2e.swing.border.SelectSideEtchedBorder edge =  new ch.e2e.swing.border.SelectSideEtchedBorder(4);
    titlePanel.setBorder(BorderFactory.createCompoundBorder(edge, BorderFactory.createEmptyBorder(3,10,0,10)));
	JPanel labelPanel = new JPanel(new GridLayout(2, 1));
	labelPanel.setOpaque(true);
	labelPanel.setBackground(java.awt.Color.white);
	createInternalTitle();
	labelPanel.add(internalTitle);
	createInternalSubtitle();
	labelPanel.add(internalSubtitle);
	titlePanel.add(labelPanel, BorderLayout.CENTER);
	// This replaces the border set in addLogos. Adding installerLogo to titlePanel also removes it
	// from logoPanel, because a component has only one parent.
	installerLogo.setBorder(BorderFactory.createEmptyBorder(3,10,5,5));
	// Height for step panels is the project height minus 25, so a height of 400 gives 375.
	panelSize.height = project.getHeight() - 25;
	titlePanel.add(installerLogo, BorderLayout.EAST);
	getContentPane().add(titlePanel, BorderLayout.NORTH);
	// Hidden until a step other than welcome or goodbye is shown.
	titlePanel.setVisible(false);
}
/**
 * Create internal subtitle.
 */
private void createInternalSubtitle() {
	internalSubtitle = new MultiLineLabel("");
	internalSubtitle.setHorizontalAlignment(JLabel.LEFT);
	internalSubtitle.setFont(this.font12plain);
	internalSubtitle.setVerticalAlignment(JLabel.TOP);
	internalSubtitle.setBorder(BorderFactory.createEmptyBorder(0,30,0,0));
}
/**
 * Create internal title.
 */
private void createInternalTitle() {
	internalTitle = new JLabel("", JLabel.LEFT);
	internalTitle.setFont(this.font12bold);
	internalTitle.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
	internalTitle.setVerticalAlignment(JLabel.BOTTOM);
}
/**
 * Calculate the size of this installer.
 */
private void setSizeAndAlignment() {
	if(!sizeSet) {
		sizeSet = true;
		java.awt.Rectangle r =
			getBounds(
				new java.awt.Dimension(project.getWidth(), project.getHeight()),
				project.getHorizontalAlignment(),
				project.getVerticalAlignment());
		// Height for welcome and goodbye panels is the project height minus 15, so a height of 400
		// gives 385.
		welcomeSize.height = project.getHeight() - 15;
		setBounds(r);
		this.validate();
		// Reapplies the look and feel to the whole tree after the bounds change.
		SwingUtilities.updateComponentTreeUI(this);
	}
}
/**
 * Get the bounds of the given frame.
 * 
 * @param s
 *            the frame's size
 * @param halign
 *            the horizontal alignment
 * @param valign
 *            the vertical alignment
 */
private java.awt.Rectangle getBounds(java.awt.Dimension s, String halign, String valign) {
	java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
	int x = getX(halign, s, screen);
	int y = getY(valign, s, screen);
	return new java.awt.Rectangle(x, y, s.width, s.height);
}
/**
 * Get the x position of the frame.
 * 
 * @param halign
 *            the horizontal alignment
 * @param s
 *            the frame size
 * @param screen
 *            the screen size
 * 
 * @return the x position of the frame
 */
private int getX(String halign, java.awt.Dimension s, java.awt.Dimension screen) {
	// Matching ignores case, and any value other than left or right centers the frame. The value
	// must not be null.
	if(halign.equalsIgnoreCase("left")) {
		return 0;
	} else if(halign.equalsIgnoreCase("right")) {
		return screen.width - s.width;
	} else {
		// For example, a screen 1280 wide and a frame 600 wide give x = 340. A frame wider than
		// the screen gives a negative x.
		return (screen.width - s.width) / 2;
	}
}
/**
 * Get the y position of the frame.
 * 
 * @param valign
 *            the vertical alignment
 * @param s
 *            the frame size
 * @param screen
 *            the screen size
 * 
 * @return the y position of the frame
 */
private int getY(String valign, java.awt.Dimension s, java.awt.Dimension screen) {
	// Matching ignores case, and any value other than top or bottom centers the frame. The value
	// must not be null.
	if(valign.equalsIgnoreCase("top")) {
		return 0;
	} else if(valign.equalsIgnoreCase("bottom")) {
		return screen.height - s.height;
	} else {
		return (screen.height - s.height) / 2;
	}
}
/**
 * Add the logos to the frame.
 */
private void addLogos() {
	installerLogo = new JLabel(LOGO);
	installerLogo.setBorder(BorderFactory.createEmptyBorder(5,3,0,3));
	// Project width minus the icon width minus 10. For example, 600 and 150 give 440.
	welcomeSize.width = project.getWidth() - LOGO.getIconWidth() - 10;
	logoPanel = new JPanel();
	logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.Y_AXIS));
	logoPanel.add(installerLogo);
	logoPanel.setBorder(BorderFactory.createEmptyBorder(4,2,4,2));
	if(project.getBackground() != null) {
		logoPanel.setBackground(project.getBackground());
		logoPanel.setOpaque(true);
	}
	ch.e2e.installer.types.display.Image logoElement = project.getLogo();
	if(logoElement == null) {
		// With no project logo, step panels get the same width as welcome panels.
		panelSize.width = project.getWidth() - LOGO.getIconWidth() - 10;
	} else {
		// This component takes the place of installerLogo in the logo column on ordinary steps.
		logo = project.getLogo().getComponent();
		panelSize.width = project.getWidth() - project.getLogo().getWidth() - 10;
		logo.setBorder(BorderFactory.createEmptyBorder(5,3,0,3));
	}
	getContentPane().add(logoPanel, BorderLayout.WEST);
}
/**
 * Create the buttons for the installer.
 */
private void createButtons() {
	backButton = createButton("back");
	backButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			lastStep();
		}
	});
	nextButton = createButton("next");
	nextButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			nextStep();
		}
	});
	cancelButton = createButton("cancel");
	cancelButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			fireCancelled();
		}
	});
}
/**
 * Get the button panel.
 * 
 * @return javax.swing.JPanel
 */
private JPanel getButtonPanel() {
	// Right aligned with no gaps, so the only spacing comes from the borders.
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	ch.e2e.swing.border.SelectSideEtchedBorder edge = new ch.e2e.swing.border.SelectSideEtchedBorder(1);
	panel.setBorder(BorderFactory.createCompoundBorder(edge, BorderFactory.createEmptyBorder(5,0,5,5)));
	// A single row with equal cells keeps back and next the same width.
	leftButtonPanel = new JPanel(new GridLayout());
	leftButtonPanel.setBorder(BorderFactory.createEmptyBorder(10,0,10,20));
	leftButtonPanel.add(backButton);
	leftButtonPanel.add(nextButton);
	panel.add(leftButtonPanel);
	panel.add(cancelButton);
	if(project.getBackground() != null) {
		panel.setBackground(project.getBackground());
		panel.setOpaque(true);
		leftButtonPanel.setBackground(project.getBackground());
		leftButtonPanel.setOpaque(true);
	}
	return panel;
}
/**
 * Configure the gui for the given panel.
 */
public void configureGUI(AbstractInstallerPanel panel) {
	// Welcome and goodbye panels use welcomeSize, and every other panel uses panelSize.
	if(panel instanceof GoodByePanel) {
		panel.configureGui(welcomeSize);
	} else if(panel instanceof WelcomePanel) {
		panel.configureGui(welcomeSize);
	} else {
		panel.configureGui(panelSize);
	}
}
/**
 * Finish the current step and open the next one.
 */
public void nextStep() {
	AbstractInstallerPanel nextPanel = null;
	try {
		// When finish returns false, the same panel stays and is prepared again.
		if (actualPanel.finish()) {
			// Finishing the goodbye panel ends the installer instead of moving to another step.
			if(actualPanel instanceof GoodByePanel){
				fireFinished();
			} else {
				nextPanel = project.getNextStep(actualPanel);
				// Records where the step came from, so the back button can return to it.
				nextPanel.setFrom(actualPanel);
	            setActualPanel(nextPanel);
			}
		} else {
			actualPanel.prepare();
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		// Any exception while moving to the next step shows an error and exits.
		Installer.getInstance()
            .showErrorAndExit(ex);
	} 
}
/**
 * Finish the current step and go one step back.
 */
private void lastStep() {
	AbstractInstallerPanel newPanel;
	// Going back does not depend on the result of finish; the panel is left either way.
	this.actualPanel.finish();
	newPanel = this.actualPanel.getFrom();
    setActualPanel(newPanel);
}
/**
 * Remove the currently shown panel and show the new actualPanel.
 */
protected void setActualPanel(AbstractInstallerPanel newPanel) {
	// The old panel must be removed before actualPanel is reassigned, or it stays in
	// installerPanel.
	installerPanel.remove(actualPanel);
	actualPanel = newPanel;
	showActualPanel();
}
/**
 * Show the currently set panel.
 */
private void showActualPanel() {
	configureGUI(actualPanel);
	if(project.getBackground() != null) {
		actualPanel.setBackground(project.getBackground());
		actualPanel.setOpaque(true);
	}
	// The buttons are handed over before prepare, so prepare can set their state.
	actualPanel.setButtons(backButton, nextButton, cancelButton);
	actualPanel.prepare();
	installerPanel.add(actualPanel, BorderLayout.CENTER);
	// Welcome and goodbye show installerLogo in the logo column and hide the title. Adding
	// installerLogo back moves it out of titlePanel.
	if ((actualPanel instanceof WelcomePanel) || (actualPanel instanceof GoodByePanel)) {
		titlePanel.setVisible(false);
		if(logo != null) {
			logoPanel.remove(logo);
		}
		logoPanel.add(installerLogo);
		logoPanel.setVisible(true);
	} else {
		// On ordinary steps the project logo replaces installerLogo. With no project logo, the
		// logo column is hidden instead.
		if(logo != null) {
			logoPanel.remove(installerLogo);
			logoPanel.add(logo);
		} else {
			logoPanel.setVisible(false);
		}
		titlePanel.add(installerLogo, BorderLayout.EAST);
		titlePanel.setVisible(true);
		internalTitle.setText(actualPanel.getTitle());
		internalSubtitle.setText(actualPanel.getSubtitle());
	}
	SwingUtilities.updateComponentTreeUI(installerPanel);
	// Called once the panel is in the component tree and configured.
	actualPanel.componentShown();
	SwingUtilities.updateComponentTreeUI(this);
}
/**
 * Add the appropriate event handler permanently to the frame.
 */
private void addEventHandler() {
	javax.swing.InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	ActionMap actionMap = this.getRootPane().getActionMap();
	// Ctrl+F3 toggles the Java console anywhere focus is inside the frame.
	inputMap.put(KeyStroke.getKeyStroke("control F3"), "javaconsole");
	actionMap.put("javaconsole", new AbstractAction("javaconsole") {
		public void actionPerformed(ActionEvent e) {
			ch.e2e.logging.JavaConsole.revertVisibility();
		}
	});
	//assure that enter/escape calls next/cancel
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "e2e.installer.enter");
	actionMap.put("e2e.installer.enter", new AbstractAction("e2e.installer.enter") {
		public void actionPerformed(ActionEvent e) {
			doEnterAction();
		}
	});
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "e2e.installer.escape");
	actionMap.put("e2e.installer.escape", new AbstractAction("e2e.installer.escape") {
		public void actionPerformed(ActionEvent e) {
			// Escape is ignored while cancel is disabled, the same as the cancel button.
			if (cancelButton.isEnabled()) {
				fireCancelled();
			}
		}
	});
	//assure that closing calls cancel
	this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	// The empty listeners make the glass pane consume mouse events while setWaitCursor has it
	// visible.
	getGlassPane().addMouseListener(new java.awt.event.MouseAdapter() {});
	getGlassPane().addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {});
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			// Closing the window on the goodbye panel counts as finishing. On other panels it
			// cancels only when cancel is enabled, and otherwise it is ignored.
			if (actualPanel instanceof GoodByePanel) {
				fireFinished();
			} else if (cancelButton.isEnabled()) {
				// fire the cancel event
				fireCancelled();
			}
		}
	});
}
/**
 * Do the enter button's action.
 */
private void doEnterAction() {
	JButton focusedButton = null;
	if (nextButton.hasFocus()) {
		focusedButton = nextButton;
	}
	else if (backButton.hasFocus()) {
		focusedButton = backButton;
	}
	else if (cancelButton.hasFocus()) {
		focusedButton = cancelButton;
	}
	// If no button has focus, Enter clicks the first enabled button in the order next, back,
	// cancel. If the focused button is disabled, Enter does nothing.
	if (nextButton.isEnabled() && 
		(focusedButton == null || focusedButton.equals(nextButton))) {
		nextButton.doClick();
	} else if(backButton.isEnabled() && 
		(focusedButton == null || focusedButton.equals(backButton))) {
			backButton.doClick();
	} else if (cancelButton.isEnabled() && 
		(focusedButton == null || focusedButton.equals(cancelButton))) {
		cancelButton.doClick();
	}
}
/**
 * Create a button with the given key's translation, or only the key in case it 
 * is not found.
 */
private JButton createButton(String key) {
	String value = ConfigurationTools.getInstance().getTranslation(key);
	// With no translation, the key itself becomes the label. A missing tooltip translation leaves
	// the button without a tooltip.
	if (value == null) {
		value = key;
	}
	JButton button = new JButton(value);
	value = ConfigurationTools.getInstance().getTranslation(key+"tooltip");
	button.setToolTipText(value);
	return button;
}
}
