/*
 * Edits a test case's trace settings: whether tracing is on, full or moderate level, use of an
 * inspection list with a tree of inspected ids, how parameters outside the list are ignored, and a
 * maximum trace size in MB. setTestcase copies the TraceSettings into the controls and loads an
 * inspection.list file found beside the test case home. fillTestcase first compares the controls
 * with the settings, then writes them back, and returns whether any relevant value changed.
 * Enabling is cascaded: the enable checkbox drives setInputEnabled, which calls
 * setInspectionEnabled, and both grey out the related labels and borders when off.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.InputIntegerField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TracePanel extends PreferencesPanel {

   private final E2EBuilderModule module;

   private JCheckBox enableTrace;
   private JCheckBox useInspectionList;
   private JLabel inspectionListError;
   private TitledBorder traceTitledBorder;
   private JLabel inspectedActivities;
   private JRadioButton traceFull;
   private JRadioButton traceModerate;
   private JRadioButton ignoreAllParameter;
   private JRadioButton ignoreComplexParameter;
   private TitledBorder inspectionTitledBorder;
   private InputIntegerField maxSize;
   private JLabel maxSizeLabel;

   private JLabel mbLabel;
   private InspectionTreePanel inspectionTree;
   /**
    * True when inspection.list cannot be read or parsed; it keeps the inspection list checkbox
    * disabled even while tracing is on.
    */
   private boolean inspectionListMissing = false;
   
   public TracePanel(E2EBuilderModule module) {
      super(new GridBagLayout());
      this.module = module;
      createGui();
   }

   @Override
   public void setTestcase(Testcase testcase) {
      super.setTestcase(testcase);
      TraceSettings trace = testcase.getTraceSettings(); 
      enableTrace.setSelected(trace.isEnabled());
      traceFull.setSelected(trace.getTraceLevel() == TraceSettings.TraceLevel.Full);
      traceModerate.setSelected(trace.getTraceLevel() == TraceSettings.TraceLevel.Moderate);
      useInspectionList.setSelected(trace.isUseInspectionList());
      // The file is looked up in the parent directory of the test case home, not inside it.
      File file = new File(testcase.getHome().getParentFile(), "inspection.list");
      if (file.canRead()) {
         try {
            inspectionTree.setRoot(DomUtilities.parse(file, false, false, false), trace.getInspectionIds());
            inspectionListMissing = false;
         }
         catch (Exception e) {
            e.printStackTrace();
            inspectionTree.setRoot(null, trace.getInspectionIds());
            inspectionListMissing = true;
         }
         useInspectionList.setEnabled(!inspectionListMissing);
         inspectionListError.setVisible(inspectionListMissing);
      }
      else {
         inspectionTree.setRoot(null, trace.getInspectionIds());
         inspectionListMissing = true;
         useInspectionList.setEnabled(false);
         inspectionListError.setVisible(true);
      }
      // This must run after inspectionListMissing is updated, because setInputEnabled reads it to
      // decide whether the checkbox may be enabled.
      setInputEnabled(trace.isEnabled());
      ignoreAllParameter.setSelected(trace.isIgnoreAllNotInspected());
      // Both radio buttons are set from one flag, so exactly one of them ends up selected.
      ignoreComplexParameter.setSelected(!trace.isIgnoreAllNotInspected());
      maxSize.setContent(new Integer(trace.getMaxSize()));
   }

   @Override
   public boolean fillTestcase(Testcase testcase) {
      TraceSettings trace = testcase.getTraceSettings(); 
      // The comparison must come before the writes below; afterwards the settings would match the
      // controls and no change would ever be reported.
      boolean changed = traceSettingsChanged(trace);
      trace.setEnabled(enableTrace.isSelected());
      // Only when setInspectedIds returns true and a UML tree is already loaded are the inspection
      // listeners removed and the inspection re-checked against that tree.
      if (trace.setInspectedIds(inspectionTree.getInspectionIds())) {
         UmlTree umlTree = testcase.getUmlTree();
         if (umlTree != null) {
            testcase.removeInspectionListeners();
            trace.checkInspection(umlTree);
         }
      }
      trace.setUseInspectionList(useInspectionList.isSelected());
      // Moderate is written whenever Full is not selected.
      if (traceFull.isSelected()) {
         trace.setTraceLevel(TraceSettings.TraceLevel.Full);
      }
      else {
         trace.setTraceLevel(TraceSettings.TraceLevel.Moderate);
      }
      trace.setIgnoreAllNotInspected(ignoreAllParameter.isSelected());
      // The field is limited to 1 through 999 in createMaxSizePanel, and its content is read as a
      // Number.
      trace.setMaxSize(((Number)maxSize.getContent()).intValue());
      return changed;
   }

   private boolean traceSettingsChanged(TraceSettings trace) {
      // With tracing off before and after, only the enable flag counts. For example, settings off
      // and checkbox off give false even if the level buttons differ. Mode and id differences
      // count only while the inspection list is selected.
      boolean changed = trace.isEnabled() != enableTrace.isSelected();
      if (!changed && enableTrace.isSelected()) {
         changed = 
            (trace.getTraceLevel() == TraceSettings.TraceLevel.Full && !traceFull.isSelected()) ||
            (trace.getTraceLevel() == TraceSettings.TraceLevel.Moderate && !traceModerate.isSelected()) ||
            trace.getMaxSize() != ((Number)maxSize.getContent()).intValue() ||
            trace.isUseInspectionList() != useInspectionList.isSelected();
         if (!changed && useInspectionList.isSelected()) {
            changed = 
               trace.isIgnoreAllNotInspected() != ignoreAllParameter.isSelected() || 
               !trace.getInspectionIds().equals(inspectionTree.getInspectionIds()); 
         }
      }
      return changed;
   }

   private void createGui() {
      setBorder(new EmptyBorder(5, 5, 5, 5));
      GridBagConstraints c = new GridBagConstraints();
      // A REMAINDER width puts each added component on its own row. The same constraints object is
      // shared by both panels and by createInspectionPanel, so each later add sees the insets,
      // fill and weights set before it.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;
      enableTrace = module.createCheckBox("testcase.preferences.checkbox.enable.trace");
      add(enableTrace, c);
      enableTrace.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setInputEnabled(enableTrace.isSelected());
         }
      });
      JPanel traceSettingsPanel = new JPanel(new GridBagLayout());
      traceTitledBorder = module.createTitledBorder("testcase.preferences.label.trace.settings", new EtchedBorder(EtchedBorder.LOWERED));
      traceSettingsPanel.setBorder(traceTitledBorder);
      ButtonGroup traceLevel = new ButtonGroup();
      traceFull = module.createRadioButton("testcase.preferences.radio.trace.full");
      traceLevel.add(traceFull);
      traceModerate = module.createRadioButton("testcase.preferences.radio.trace.moderate");
      traceLevel.add(traceModerate);
      // Moderate is the default level until setTestcase loads real settings.
      traceModerate.setSelected(true);
      traceSettingsPanel.add(traceFull, c);
      traceSettingsPanel.add(traceModerate, c);
      JPanel inspectionList = new JPanel();
      useInspectionList = module.createCheckBox("testcase.preferences.checkbox.inspectionlist");
      useInspectionList.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e) {
            setInspectionEnabled(useInspectionList.isSelected());
         }
      });
      inspectionList.add(useInspectionList);
      // The second argument is the text used when no translation exists for the key.
      inspectionListError = new JLabel(module.getTranslation("testcase.preferences.label.inspection.list.missing", "(To use the inspection list import from repository.)"));
      inspectionListError.setVisible(false);
      inspectionList.add(inspectionListError);
      traceSettingsPanel.add(inspectionList, c);
      JPanel inspectionPanel = createInspectionPanel(module, c); 
      // This resets the insets that createInspectionPanel left at a left indent of 6.
      c.insets = new Insets(0, 0, 0, 0);
      traceSettingsPanel.add(inspectionPanel, c);
      c.fill = GridBagConstraints.NONE;
      c.weighty = 0.0;
      // The size row takes a single column with a small left indent and no stretching, unlike the
      // rows above it.
      c.gridwidth = 1;
      c.insets = new Insets(0, 5, 0, 0);
      traceSettingsPanel.add(createMaxSizePanel(module), c);
      // The outer settings panel fills the remaining space and takes all vertical weight.
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1.0;
      c.insets = new Insets(0, 0, 0, 0);
      add(traceSettingsPanel, c);
   }

   private JPanel createInspectionPanel(E2EBuilderModule traceViewer, GridBagConstraints c) {
      JPanel inspectionPanel = new JPanel(new GridBagLayout());
      inspectionTitledBorder = traceViewer.createTitledBorder("testcase.preferences.label.inspection.settings", new EtchedBorder(EtchedBorder.LOWERED));
      inspectionPanel.setBorder(inspectionTitledBorder);
      ButtonGroup inspectionTraceMode = new ButtonGroup();
      ignoreComplexParameter = traceViewer.createRadioButton("testcase.preferences.radio.ignore.complex.parameter");
      ignoreComplexParameter.setSelected(true);
      inspectionTraceMode.add(ignoreComplexParameter);
      inspectionPanel.add(ignoreComplexParameter, c);
      ignoreAllParameter = traceViewer.createRadioButton("testcase.preferences.radio.ignore.all.parameter");
      inspectionTraceMode.add(ignoreAllParameter);
      inspectionPanel.add(ignoreAllParameter, c);
      // Components added from here on are indented, and the tree below stretches both ways, taking
      // all the extra space in this panel.
      c.insets = new Insets(0, 6, 0, 0);
      inspectedActivities = traceViewer.createLabel("testcase.preferences.label.inspected.activities");
      inspectionPanel.add(inspectedActivities, c);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1.0;
      c.weightx = 1.0;
      inspectionTree = new InspectionTreePanel();
      inspectionPanel.add(inspectionTree, c);
      return inspectionPanel;
   }

   JPanel createMaxSizePanel(E2EBuilderModule traceViewer) {
      // Three columns hold the label, the input field and the MB unit, with 5 pixels between them.
      JPanel maxSizePanel = new JPanel(new GridLayout(1, 3, 5, 0));
      maxSizeLabel = traceViewer.createLabel("testcase.preferences.label.trace.max.size");
      maxSizePanel.add(maxSizeLabel);
      maxSize = new InputIntegerField(1, 999);
      maxSizePanel.add(maxSize);
      mbLabel = new JLabel("MB");
      maxSizePanel.add(mbLabel);
      return maxSizePanel;
   }

   private void setInputEnabled(boolean enabled) {
      traceFull.setEnabled(enabled);
      traceModerate.setEnabled(enabled);
      if (enabled) {
         traceTitledBorder.setTitleColor(Color.BLACK);
         maxSizeLabel.setForeground(Color.BLACK);
         mbLabel.setForeground(Color.BLACK);
      }
      else {
         // Disabled titles and labels are drawn in a shade darker than the checkbox background.
         traceTitledBorder.setTitleColor(useInspectionList.getBackground().darker());
         maxSizeLabel.setForeground(useInspectionList.getBackground().darker());
         mbLabel.setForeground(useInspectionList.getBackground().darker());
      }
      useInspectionList.setEnabled(enabled && !inspectionListMissing);
      // The inspection controls are enabled only when tracing is on and the inspection list
      // checkbox is selected; the non-short-circuit & evaluates both operands.
      setInspectionEnabled(enabled & useInspectionList.isSelected());
      maxSize.setEnabled(enabled);
   }

   private void setInspectionEnabled(boolean enabled) {
      inspectionTree.setEnabled(enabled);
      ignoreAllParameter.setEnabled(enabled);
      ignoreComplexParameter.setEnabled(enabled);
      if (enabled) {
         inspectionTitledBorder.setTitleColor(Color.BLACK);
         inspectedActivities.setForeground(Color.BLACK);
      }
      else {
         inspectionTitledBorder.setTitleColor(useInspectionList.getBackground().darker());
         inspectedActivities.setForeground(useInspectionList.getBackground().darker());
      }
      // Reapplies the look and feel to the whole panel after the enabled states and colours
      // change.
      SwingUtilities.updateComponentTreeUI(this);
   }
}
