package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.test.options.BooleanOption;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * An panel for gui interaction for {@link BooleanOption}s.
 * <p>
 * The interactive part consists of two radio buttons.
 * </p>
 */
public class BooleanOptionPane extends AbstractOptionPanel<Boolean, BooleanOption> {

    private JRadioButton trueButton;
    private BooleanOption option;
    private JRadioButton falseButton;
    private ButtonGroup bg;

    /**
     * Create a new {@link BooleanOptionPane}.
     */
    public BooleanOptionPane() {
        createGui();
    }

    /**
     * Detect whether the component holds no valid value.
     * @return must always return false.
     */
    @Override
    public boolean isEmpty() {
        // The radio pair always yields a Boolean, so the pane is never empty.
        return false;
    }

    /**
     * Get the choosen value if one is choosen.
     *
     * @return will return the current value: {@code true} or {@code false}
     */
    @Override
    public Boolean getValue() {
        // This reports false whenever the true button is not selected, including when neither is.
        return trueButton.isSelected();
    }

    /**
     * Set the value of this component.
     *
     * @param value the boolean value. If {@code true} the first radio button will be selected if {@code false} the
     *              second.
     */
    @Override
    public void setValue(Boolean value) {
        if (value == null) {
            bg.clearSelection();
        } else {
            trueButton.setSelected(value);
            falseButton.setSelected(!value);
        }
    }

    /**
     * Get the {@link Option} holding the data represented by this {@link AbstractOptionPanel}.
     *
     * @return the {@link Option}
     */
    @Override
    public BooleanOption getOption() {
        return option;
    }

    /**
     * Set the {@link Option} holding the data to be shown by this {@link AbstractOptionPanel}.
     *
     * @param option the {@link Option} holding the data to be shown by this {@link AbstractOptionPanel}
     */
    @Override
    public void setOption(BooleanOption option) {
        this.option = option;
        trueButton.setText(option.getTrueName());
        falseButton.setText(option.getFalseName());
        // A stored value wins over the default. Without one, the default must be a non-null
        // Boolean, or unboxing fails.
        boolean trueValue = option.getValue() == null
                ? option.getDefaultValue().booleanValue() : option.getValue().booleanValue();
        // Selecting programmatically fires the item listeners, so this can set the changed flag.
        trueButton.setSelected(trueValue);
        falseButton.setSelected(!trueValue);
    }

    /**
     * Set whether this panel is readonly or not.
     *
     * @param readOnly {@code true} if this panel is readonly, else {@code false}
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        trueButton.setEnabled(!readOnly);
        falseButton.setEnabled(!readOnly);
    }

    private void createGui() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 10);
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        bg = new ButtonGroup();
        trueButton = new JRadioButton();
        // Every state change sets the changed flag, programmatic ones included. One click changes
        // both buttons, so both listeners fire.
        trueButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                setChanged(true);
            }
        });
        falseButton = new JRadioButton();
        falseButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                setChanged(true);
            }
        });
        bg.add(trueButton);
        bg.add(falseButton);
        add(trueButton, c);
        // The second button takes all surplus width, which keeps the pair packed to the left.
        c.weightx = 1;
        add(falseButton, c);
    }
}
