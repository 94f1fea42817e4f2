package ch.e2e.builder.base.io;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.util.StringTools;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File choosers of the host. The title is the chooser's title, the subtitle the tool tip of its
 * approve button. All methods return null when cancelled.
 */
public class FileService {

    public static File selectFile(File start, String title, String subtitle) {
        return selectFile(start, new E2EFileFilter[0], title, subtitle);
    }

    /**
     * The first filter is preselected.
     */
    public static File selectFile(File dflt, E2EFileFilter[] filters, String title, String subtitle) {
        JFileChooser chooser = createChooser(dflt, filters, title, subtitle);
        if (chooser.showOpenDialog(E2EBuilder.getInstance().getDialogParent()) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * A name without extension gets the default extension of the selected filter.
     *
     * @param confirmOverwrite true asks before an existing file is chosen
     */
    public static File saveFile(File dflt, E2EFileFilter[] filters, String title, String subtitle, boolean confirmOverwrite) {
        JFileChooser chooser = createChooser(dflt, filters, title, subtitle);
        while (chooser.showSaveDialog(E2EBuilder.getInstance().getDialogParent()) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            FileFilter filter = chooser.getFileFilter();
            if (filter instanceof E2EFileFilter && !file.getName().contains(".")) {
                file = new File(file.getPath() + "." + ((E2EFileFilter) filter).getDefaultExtension());
            }
            if (!confirmOverwrite || !file.exists() || E2EBuilderQuestionDialog.doYesNoQuestion(title,
                    subtitle, StringTools.replaceProperty(E2EBuilder.translate("file.overwrite.question"), "file", file.getPath()))) {
                return file;
            }
        }
        return null;
    }

    private static JFileChooser createChooser(File dflt, E2EFileFilter[] filters, String title, String subtitle) {
        JFileChooser chooser = new JFileChooser();
        if (dflt != null && dflt.isDirectory()) {
            chooser.setCurrentDirectory(dflt);
        } else if (dflt != null) {
            chooser.setSelectedFile(dflt);
        }
        for (E2EFileFilter filter : filters) {
            chooser.addChoosableFileFilter(filter);
        }
        if (filters.length > 0) {
            chooser.setFileFilter(filters[0]);
        }
        chooser.setDialogTitle(title);
        chooser.setApproveButtonToolTipText(subtitle);
        return chooser;
    }

}
