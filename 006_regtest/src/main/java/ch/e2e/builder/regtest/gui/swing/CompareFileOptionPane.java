package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.test.CompareFile;
import ch.e2e.test.options.CompareFileOption;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * An panel for gui interaction for {@link CompareFileOption}s.
 * <p>
 * The interactive part consists of a text field for a filename or expression or directly loading the file represented
 * by the {@link CompareFileOption}.
 * </p>
 */
public class CompareFileOptionPane extends AbstractOptionPanel<CompareFile, CompareFileOption> {

    private TitledBorder titledBorder;
    private CompareFileOption option;
    private FileOptionPane filePane;

    /**
     * Create a new {@link CompareFileOptionPane}.
     */
    public CompareFileOptionPane() {
        super(new BorderLayout());
        createGui();
    }

    /**
     * @exclude
     * Detect whether the component holds no valid value. 
     * @return true if there is no valid value.
     */
    @Override
    public boolean isEmpty() {
        return filePane.isEmpty();
    }

    /**
     * Get the file entered by the user.
     *
     * @return the {@link CompareFile}
     */
    @Override
    public CompareFile getValue() {
        // The result is always wrapped, even when the file pane is empty and returns null.
        return new CompareFile(filePane.getValue());
    }

    /**
     * Set the file path.
     *
     * @param value the {@link CompareFile}. If {@code null} the field will be resetted.
     */
    @Override
    public void setValue(CompareFile value) {
        filePane.setValue(value == null ? null : value.getFile());
    }

    /**
     * @exclude
     */
    @Override
    public void persist(boolean forced) {
        // The inner FileOption is persisted unforced, so it is written only if flagged changed.
        // This pane's option is persisted after it.
        filePane.persist(false);
        super.persist(forced);
    }

    /**
     * Get the {@link Option} holding the data represented by this {@link AbstractOptionPanel}.
     *
     * @return the {@link Option}
     */
    @Override
    public CompareFileOption getOption() {
        return option;
    }

    /**
     * Set the {@link Option} holding the data to be shown by this {@link AbstractOptionPanel}.
     *
     * @param option the {@link Option} holding the data to be shown by this {@link AbstractOptionPanel}
     */
    @Override
    public void setOption(CompareFileOption option) {
        this.option = option;
        titledBorder.setTitle(option.getName());
        filePane.setOption(option.getFileOption());
    }

    /**
     * Set whether this panel is readonly or not.
     *
     * @param readOnly {@code true} if this panel is readonly, else {@code false}
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        filePane.setReadOnly(readOnly);
    }

    @Override
    public void setChanged(boolean changed) {
        super.setChanged(changed);
        // Keeps the inner pane's flag in step with this one, so persist sees the same changed
        // state at both levels.
        filePane.setChanged(changed);
    }

    private void createGui() {
        setLayout(new GridBagLayout());
        // The title stays empty until setOption supplies the option name.
        titledBorder = new TitledBorder("");
        setBorder(titledBorder);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 0;
        c.weightx = 1;
        c.insets = new Insets(4, 0, 2, 7);
        filePane = new FileOptionPane();
        add(filePane, c);
        // Inner edits are re-fired as this pane's event with this option's key, and mark this pane
        // changed.
        filePane.addOptionChangedListener(new OptionInputChangedListener() {
            @Override
            public void optionChanged(OptionInputChangedEvent event) {
                fireOptionInputChanged();
                setChanged(true);
            }
        });
        c.weighty = 1;
    }
}
