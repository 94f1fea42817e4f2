package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputIntegerField;
import ch.e2e.test.options.IntegerOption;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A panel for gui interaction for {@link IntegerOption}s.
 * <p>
 * The interactive part consists of a text field holding an integer number.
 * </p>
 */
public class IntegerOptionPane extends TextFieldOptionPane<Integer, IntegerOption> {

    private InputIntegerField textField;
    private JLabel nameLabel;
    private IntegerOption option;

    /**
     * Create an {@link IntegerOptionPane}.
     */
    public IntegerOptionPane() {
        createGui();
    }

    /**
     * @exclude
     * Use this method only around standard method calls because its access violates object oriented encapsulation!
     * @return the used underlying textField.
     */
    @Override
    protected JTextField getTextField() {
        return textField;
    }

    /**
     * Get the entered value.
     *
     * @return the value
     */
    @Override
    public Integer getValue() {
        return textField.getValue();
    }

    /**
     * Set the value.
     *
     * @param value the value. If {@code null} the field will be resetted.
     */
    @Override
    public void setValue(Integer value) {
        setText(value);
    }

    /**
     * Get the {@link IntegerOption} holding the data represented by this {@link AbstractOptionPanel}.
     *
     * @return the {@link IntegerOption}
     */
    @Override
    public IntegerOption getOption() {
        return option;
    }

    /**
     * Set the {@link IntegerOption} holding the data to be shown by this {@link AbstractOptionPanel}.
     *
     * @param option the {@link IntegerOption} holding the data to be shown by this {@link AbstractOptionPanel}
     */
    @Override
    public void setOption(IntegerOption option) {
        this.option = option;
        nameLabel.setText(option.getName());
        textField.setMinimum(option.getMinValue());
        textField.setMaximum(option.getMaxValue());
        // The minimum size is pinned to the preferred size computed after the new bounds are set,
        // so the layout cannot shrink the field below it.
        textField.doLayout();
        Dimension size = textField.getPreferredSize();
        textField.setMinimumSize(size);
        super.setOption(option);
    }

    private void setText(Integer value) {
        // Events are off during the programmatic set so the field listener's inputChanged is not
        // reported as user input.
        setFireOptionInputChanged(false);
        textField.setValue(value);
        setFireOptionInputChanged(true);
    }

    private void createGui() {
        // Two equal rows: the label above the field.
        setLayout(new GridLayout(2, 1));
        nameLabel = new JLabel();
        nameLabel.setBorder(new EmptyBorder(0, 0, 2, 0));
        add(nameLabel);
        // The full int range applies until setOption narrows it to the option's bounds.
        textField = new InputIntegerField(Integer.MIN_VALUE, Integer.MAX_VALUE);
        textField.addInputFieldListener(new InputFieldListener() {
            public void inputFieldChanged(InputFieldEvent e) {
                inputChanged();
            }
        });
        add(textField);
    }
}
