/*
 * Swing dialog that gathers the inputs of a WSDL import: a URL or file path, a maximum nesting
 * level, an optional custom host and an import-testcases flag. The constructor builds all
 * components through createGUI, and showDialog refills the URL and custom host fields from project
 * properties before each show. The chooser button picks a start directory, lets the user select a
 * WSDL file, repository or bundle zip, writes its path into the URL field and stores URL and file
 * as project properties. OK stores the custom host choice, and the getters read the current
 * component values.
 */
package ch.e2e.builder.traceviewer.importer;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.swing.InputTextField;

import com.jidesoft.spinner.SpinnerWheelSupport;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public class WSDLImportDialog extends E2EBuilderDialog
{
  /**
   * Translation keys for labels and tooltips; the ones looked up with a second argument get that
   * text as fallback.
   */
  private static final String FILE_CHOOSER_BUTTON                         = "wsdl.import.dialog.file.chooser.button";
  private static final String MAX_NESTING_LEVEL_ITEM                      = "wsdl.import.max.nesting.level.item";
  private static final String URL_TOOLTIP                                 = "wsdl.import.dialog.url.tooltip";
  private static final String FILE_CHOOSER_TOOLTIP                        = "wsdl.import.dialog.file.chooser.tooltip";
  private static final String MAX_NESTING_LEVEL_TOOLTIP                   =
          "wsdl.import.dialog.nesting.level.tooltip";
  private static final String IMPORT_TESTCASES_TOOLTIP                    =
          "wsdl.import.dialog.import.testcases.tooltip";
  /**
   * Project property keys for the last import URL (a string) and last chosen file, with null
   * defaults meaning "never set".
   */
  private static final String KEY_URL_IMPORT                              = "url_import";
  private static final String DEFAULT_URL_IMPORT                          = null;
  private static final String KEY_FILE_IMPORT                             = "file_import";
  private static final File DEFAULT_FILE_IMPORT                           = null;
  /**
   * Bounds of the nesting level spinner; the upper bound allows any positive int.
   */
  private static final int MIN_NESTING_LEVEL                              = 1;
  private static final int MAX_NESTING_LEVEL                              = Integer.MAX_VALUE;

  /**
   * Project property keys for the custom host flag and text, written on OK and read in showDialog.
   */
  public static final String KEY_USE_CUSTOM_HOST                          = "useCustomHost";
  public static final String KEY_CUSTOM_HOST                              = "customHost";
  public static final String CUSTOM_HOST_ITEM = "wsdl.import.dialog.custom.host.item";
  public static final String CUSTOM_HOST_TOOLTIP = "wsdl.import.dialog.custom.host.tooltip";

  private final E2EBuilderModule module;

  private InputTextField urlItem;
  private JCheckBox importTestcasesItem;
  /**
   * Last known import URL; set in showDialog and by the chooser, and read by the chooser to pick
   * its start directory.
   */
  private URL defaultUrl;
  private JSpinner  nestingLevelItem;
  private JCheckBox  useCustomHostItem;
  private InputTextField  customHostItem;

  public WSDLImportDialog(E2EBuilderModule module)
  {
    super(module.getTranslation("wsdl.import.title"), module.getTranslation("wsdl.import.internaltitle"),
          module.getTranslation("wsdl.import.subtitle"), 3);
    this.module = module;
    // All component fields are created here, so the getters and showDialog only work after
    // construction.
    createGUI();
    addOkActionListener(ae  ->
    {

      try
      {
        // The flag is stored on every OK; a vetoed change is silently kept at its old value.
        getModule().setProjectProperty(KEY_USE_CUSTOM_HOST, isUseCustomHost());
      }
      catch (PropertyVetoException e)
      {
        // User is not allowed to change the setting ...
      }
      // An empty host field is not stored, so clearing the field keeps the previously saved host
      // for the next show.
      if (!getCustomHost().isEmpty())
      {
        try
        {
          getModule().setProjectProperty(KEY_CUSTOM_HOST, getCustomHost());
        }
        catch (PropertyVetoException e)
        {
          // User is not allowed to change the setting ...
        }
      }

    });
  }

  public E2EBuilderModule getModule()
  {
    return module;
  }

    public URL getUrl() throws MalformedURLException
    {
        File file = new File(urlItem.getText());
        URI uri;
        if (file.canRead())
        {
            uri = file.toURI();
        }
        else
        {
            uri = URI.create(urlItem.getText());
        }
        return uri.toURL();
    }

  public int getNestingLevel()
  {
      // The model is built from int values, so the spinner always holds an Integer.
      return (Integer) nestingLevelItem.getValue();
  }

  public boolean isUseCustomHost()
  {
    return useCustomHostItem.isSelected();
  }


  public String getCustomHost()
  {
      return customHostItem.getText();
  }

  public boolean isImportTestcases()
  {
      return importTestcasesItem.isSelected();
  }

  @Override
  public int showDialog()
  {
    // Null when no import URL was ever stored for the project.
    String url = getModule().getProjectProperty(KEY_URL_IMPORT, DEFAULT_URL_IMPORT);
    // A stored empty string still enables OK here; the URL field listener only rechecks on input.
    setOkButtonEnabled((url != null));
    urlItem.setContent(url);

    // Without a stored value the custom host checkbox starts unchecked.
    useCustomHostItem.setSelected(getModule().getProjectProperty(KEY_USE_CUSTOM_HOST, false));
    customHostItem.setContent(getModule().getProjectProperty(KEY_CUSTOM_HOST, (String) null));
    // Initialization of module default URL
    try
    {
      // Without a stored URL this defaults to the repository directory, or the working directory
      // when no repository is set. If conversion fails, defaultUrl keeps its previous value, which
      // is null on the first show.
      defaultUrl =
              (url != null && !url.isEmpty() ? URI.create(url).toURL() : new File(System.getProperty(
                      "ch.e2e.builder.base.repository", System.getProperty("user.dir"))).toURI().toURL());
    }
    catch (MalformedURLException ex)
    {
      // Nothing to do (there's no interest in the exception)
    }
    return super.showDialog();
  }

  /**
   * Each component gets its own row (REMAINDER width), left aligned with 5 pixels above and below.
   */
  private void createGUI()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(0, 20, 0, 0));
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(5, 0, 5, 0);
    panel.add(new JLabel(getModule().getTranslation("wsdl.import.message")), c);
    panel.add(urlComponent(), c);
    panel.add(nestingLevelComponent(), c);
    panel.add(customHostComponent(), c);
    panel.add(importTestcasesComponent(), c);
    add(panel, BorderLayout.BEFORE_LINE_BEGINS);
  }

  private JComponent urlComponent()
  {
    JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    urlItem = new InputTextField(50);
    // OK is enabled only while the URL field has text.
    urlItem.addInputFieldListener(ie ->
    {
      String url = urlItem.getText();
      setOkButtonEnabled(url != null && !url.isEmpty());
    });
    urlPanel.add(urlItem);
    urlPanel.add(new ChooserButton(module.getTranslation(FILE_CHOOSER_BUTTON, "...")));
    urlPanel.setToolTipText(module.getTranslation(URL_TOOLTIP));
    return urlPanel;
  }

  private JComponent nestingLevelComponent()
  {
    JPanel nestingLevelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
      JLabel nestingLevelLabel = new JLabel(module.getTranslation(MAX_NESTING_LEVEL_ITEM, "Max Nesting Level"));
      // The label's own insets get 5 more pixels on the right as a gap to the spinner.
      Insets insets = nestingLevelLabel.getInsets();
      insets.right += 5;
      nestingLevelLabel.setBorder(new EmptyBorder(insets));
      nestingLevelLabel.setToolTipText(module.getTranslation(MAX_NESTING_LEVEL_TOOLTIP));
      nestingLevelPanel.add(nestingLevelLabel);

    // The stored level defaults to 8 when the project has none.
    int nestingLevel = module.getGenericProjectProperty("wsdl.import.max.nesting.level", 8);
    // SpinnerNumberModel throws IllegalArgumentException for a value outside its bounds, so
    // out-of-range levels are reset to 8; with the upper bound at Integer.MAX_VALUE, only values
    // below 1 are replaced, e.g. 0 becomes 8.
    if (nestingLevel < MIN_NESTING_LEVEL || nestingLevel > MAX_NESTING_LEVEL)
    {
      nestingLevel = 8;
    }
    // The chosen level is not saved back to the project property here.
    nestingLevelItem = new JSpinner(new SpinnerNumberModel(nestingLevel, MIN_NESTING_LEVEL, MAX_NESTING_LEVEL, 1));
    nestingLevelItem.setToolTipText(module.getTranslation(MAX_NESTING_LEVEL_TOOLTIP));
      // Lets the mouse wheel step the spinner value.
      SpinnerWheelSupport.installMouseWheelSupport(nestingLevelItem);
    nestingLevelPanel.add(nestingLevelItem);
    return nestingLevelPanel;
  }

  private JComponent customHostComponent()
  {
    JPanel customHostPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));

    useCustomHostItem = new JCheckBox(module.getTranslation(CUSTOM_HOST_ITEM, "Custom Host"));
    useCustomHostItem.setToolTipText(module.getTranslation(CUSTOM_HOST_TOOLTIP));
    customHostPanel.add(useCustomHostItem);
    customHostItem = new InputTextField(30);
    customHostItem.setToolTipText(module.getTranslation(CUSTOM_HOST_TOOLTIP));
    Insets insets = useCustomHostItem.getInsets();
    // A negative left border equal to the checkbox inset pulls its box flush with the labels
    // above.
    customHostPanel.setBorder(new EmptyBorder(0, -insets.left, 0, 0));
    customHostPanel.add(customHostItem);
    return customHostPanel;
  }



  private JComponent importTestcasesComponent()
  {
    JPanel importTestcasesPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    importTestcasesItem = new JCheckBox(getModule().getTranslation("wsdl.import.testcases"));
    importTestcasesItem.setToolTipText(module.getTranslation(IMPORT_TESTCASES_TOOLTIP));
    Insets insets = importTestcasesItem.getInsets();
    // Same negative inset shift as the custom host row, so both checkboxes line up.
    importTestcasesPanel.setBorder(new EmptyBorder(0, -insets.left, 0, 0));
    importTestcasesPanel.add(importTestcasesItem);
    return importTestcasesPanel;
  }

  /**
   * Shows every kind ImportWSDLTransaction handles (WSDL, repository, bundle zip); directories are
   * accepted so the user can navigate.
   */
  private class WSDLFilter extends E2EFileFilter
  {
    @Override
    public String getDefaultExtension()
    {
      return "wsdl";
    }

    @Override
    public boolean accept(File f)
    {
      // Matching is by name suffix only, the same rule the transaction uses to pick the import
      // path.
      return (f.isDirectory() || f.getName().endsWith("wsdl") || f.getName().endsWith("rep") || f.getName().endsWith(
              "bundle.zip"));
    }

    @Override
    public String getDescription()
    {
      return getModule().getTranslation("wsdl.import.file.filter.wsdl");
    }
  }

  /**
   * Narrows the chooser to WSDL files only.
   */
  private class WSDLFilesFilter extends E2EFileFilter
  {
    @Override
    public boolean accept(File f)
    {
      return (f.isDirectory() || f.getName().endsWith("wsdl"));
    }

    @Override
    public String getDescription()
    {
      return getModule().getTranslation("wsdl.import.file.filter.wsdl.files");
    }

        @Override
        public String getDefaultExtension()
        {
            return "wsdl";
        }
    }

    /**
     * Narrows the chooser to repository files only.
     */
    private class RepositoryFilesFilter extends E2EFileFilter
    {
        @Override
        public boolean accept(File f)
        {
            return (f.isDirectory() || f.getName().endsWith("rep"));
        }

        @Override
        public String getDescription()
        {
            return getModule().getTranslation("wsdl.import.file.filter.repository.files");
        }

        @Override
        public String getDefaultExtension()
        {
            return "rep";
        }
    }

    /**
     * Flat "..." button next to the URL field that opens the file chooser.
     */
    private class ChooserButton extends JideButton
    {
        private ChooserButton(String text)
        {
            super(text);
            setOpaque(true);
            setRolloverEnabled(false);
            setToolTipText(module.getTranslation(FILE_CHOOSER_TOOLTIP));
            addActionListener(e -> {
                // Start directory order: the last chosen file, then defaultUrl if it is a file:
                // URL, then the repository system property (else the working directory). A file: URL
                // that cannot be turned into a URI leaves defaultFile null.
                File defaultFile = module.getProjectProperty(KEY_FILE_IMPORT, DEFAULT_FILE_IMPORT);
                if (defaultFile == null)
                {
                    // A non-file defaultUrl, such as an http URL, falls through to the system
                    // property default.
                    if (defaultUrl != null && "file".equals(defaultUrl.getProtocol()))
                    {
                        try
                        {
                            // A file: URL that is not a valid URI leaves defaultFile null here.
                            defaultFile = new File(defaultUrl.toURI());
                        }
                        catch (URISyntaxException ex)
                        {
                            // Nothing to do (there's no interest in the exception)
                        }
                    }
                    else
                    {
                        defaultFile = new File(System.getProperty("ch.e2e.builder.base.repository", System.getProperty("user.dir")));
                    }
                }
                // The three filters are offered together; the first one shows every supported
                // kind.
                File wsdlFile = FileService.selectFile(defaultFile, new E2EFileFilter[]
                        {new WSDLFilter(), new WSDLFilesFilter(), new RepositoryFilesFilter()}, module.getTranslation("wsdl.import.dialog.title"), module.getTranslation("wsdl.import.dialog.subtitle"));
                // Nothing in the dialog or project changes when no file comes back.
                if (wsdlFile != null)
                {
                    urlItem.setContent(wsdlFile.getPath());
                    try
                    {
                        // A file URI of this kind normally converts; if it fails, defaultUrl keeps
                        // its previous value and that is what gets stored next.
                        defaultUrl = wsdlFile.toURI().toURL();
                    }
                    catch (MalformedURLException ex)
                    {
                        // Nothing to do (there's no interest in the exception)
                    }
                    try
                    {
                        // Saved as a string, so the next showDialog fills in this path's URL and
                        // enables OK.
                        module.setProjectProperty(KEY_URL_IMPORT, defaultUrl.toString());
                    }
                    catch (PropertyVetoException ex)
                    {
                        // User is not allowed to change the setting ...
                    }
                    try
                    {
                        // The file itself is kept so the next chooser opens at this location,
                        // ahead of any defaultUrl.
                        module.setProjectProperty(KEY_FILE_IMPORT, wsdlFile);
                    }
                    catch (PropertyVetoException ex)
                    {
                        // User is not allowed to change the setting ...
                    }
                }
            });
        }
    }
}
