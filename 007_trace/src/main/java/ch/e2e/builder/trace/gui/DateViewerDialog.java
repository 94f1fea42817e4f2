/*
 * Shows a timestamp string in two read-only fields. The UTC row shows the text verbatim, and the
 * Local row shows it after DateTimeUtil.formatLocalDateTime converts it. Callers get the dialog
 * through getDialog and then call show, which fills both fields before displaying it.
 */
package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.util.DateTimeUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog showing date and time from timestamp in UTC and local timezone of user.
 */
public class DateViewerDialog extends E2EBuilderDialog {

  /**
   * Keyed by module name. computeIfAbsent builds at most one dialog per name even under concurrent
   * calls, and later calls get the same instance back, still holding the text from its last show.
   */
  private static final Map<String, DateViewerDialog> INSTANCES    = new ConcurrentHashMap<>();
  private static final String                        DIALOG_TITLE = "date.viewer.title";

  private final JTextField localItem = new JTextField(20);
  private final JTextField utcItem = new JTextField(20);

  public static DateViewerDialog getDialog(final E2EBuilderModule module) {
    return INSTANCES.computeIfAbsent(module.getName(), s -> new DateViewerDialog(module));
  }

  /**
   * The fields are filled before showDialog so the dialog never opens with the previous timestamp;
   * showDialog's result is returned unchanged.
   */
  public int show(final String timestamp) {
    setTimestamp(timestamp);
    return showDialog();
  }

  private void setTimestamp(final String timestamp) {
    utcItem.setText(timestamp);
    localItem.setText(DateTimeUtil.formatLocalDateTime(timestamp));
  }

  private DateViewerDialog(final E2EBuilderModule module) {
    // The default text "Date Viewer" is passed next to the key. The null internal title and
    // subtitle match the title panel that createGui hides.
    super(module.getTranslation(DIALOG_TITLE, "Date Viewer"), null, null, 0);
    createGui();
  }

  private void createGui() {
    setTitlePanelVisible(false);
    setLayout(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.LINE_START;
    // Each row gets its own clone, so the gridy, insets, weightx and fill set for one row do not
    // leak into the other.
    createLocalItems((GridBagConstraints) constraints.clone());
    createUtcItems((GridBagConstraints) constraints.clone());
  }

  private void createLocalItems(final GridBagConstraints constraints) {
    // Row 0. The label keeps weightx 0, so the field with weightx 1 takes all extra width. The
    // field's left inset is 0 because the label's right inset already spaces them.
    constraints.gridy = 0;
    constraints.insets = new Insets(10, 10, 5, 10);
    add(new JLabel("Local:"), constraints);

    localItem.setEditable(false);
    localItem.setBackground(Color.WHITE);
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(10, 0, 5, 10);
    add(localItem, constraints);
  }

  private void createUtcItems(final GridBagConstraints constraints) {
    // Row 1. Its top inset of 5 plus row 0's bottom inset of 5 gives 10 pixels between the rows.
    constraints.gridy = 1;
    constraints.insets = new Insets(5, 10, 10, 10);
    add(new JLabel("UTC:"), constraints);

    utcItem.setEditable(false);
    utcItem.setBackground(Color.WHITE);
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(5, 0, 10, 10);
    add(utcItem, constraints);
  }
}
