// Stand-in for org.fife.ui.hex.swing.HexEditor (the hex editor component of the "fife" hex
// editor project), which is not served by a package registry. A read-only hex view: offsets in
// the row header, offsets 00..0F in the column header, 16 bytes a row in hex and as ASCII.
package org.fife.ui.hex.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HexEditor extends JComponent {

    private static final int BYTES_PER_ROW = 16;

    private final JTextArea rows = createArea();

    private final JTextArea offsets = createArea();

    private final JTextArea columns = createArea();

    private final JScrollPane scrollPane = new JScrollPane(rows);

    public HexEditor(boolean editable) {
        setLayout(new BorderLayout());
        StringBuilder header = new StringBuilder();
        for (int i = 0; i < BYTES_PER_ROW; i++) {
            header.append(String.format("%02X ", i));
        }
        columns.setText(header.toString());
        scrollPane.setColumnHeaderView(columns);
        scrollPane.setRowHeaderView(offsets);
        add(scrollPane, BorderLayout.CENTER);
        setEditable(editable);
    }

    private static JTextArea createArea() {
        JTextArea area = new JTextArea();
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        area.setEditable(false);
        return area;
    }

    /**
     * The view shows a dump of the bytes, which cannot be changed through it.
     */
    public void setEditable(boolean editable) {
        rows.setEditable(false);
    }

    public void setShowColumnHeader(boolean show) {
        scrollPane.setColumnHeaderView(show ? columns : null);
    }

    public void setShowRowHeader(boolean show) {
        scrollPane.setRowHeaderView(show ? offsets : null);
    }

    /**
     * Reads all bytes of the stream and shows them.
     */
    public void open(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();

        StringBuilder dump = new StringBuilder();
        StringBuilder rowOffsets = new StringBuilder();
        for (int row = 0; row < bytes.length; row += BYTES_PER_ROW) {
            int end = Math.min(row + BYTES_PER_ROW, bytes.length);
            StringBuilder ascii = new StringBuilder();
            for (int i = row; i < row + BYTES_PER_ROW; i++) {
                if (i < end) {
                    int b = bytes[i] & 0xFF;
                    dump.append(String.format("%02X ", b));
                    ascii.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
                }
                else {
                    dump.append("   ");
                }
            }
            dump.append(' ').append(ascii).append('\n');
            rowOffsets.append(String.format("%08X", row)).append('\n');
        }
        rows.setText(dump.toString());
        offsets.setText(rowOffsets.toString());
        rows.setCaretPosition(0);
    }
}
