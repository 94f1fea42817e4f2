package ch.e2e.builder.trace.importer;

import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;

import java.io.File;

/**
 * Chooses the repository (.rep) or bundle (.bundle.zip) whose WSDLs are imported, starting in the
 * folder named by the system property ch.e2e.builder.base.repository (else the working directory).
 */
public class FromRepositoryImporter
{
    private final E2EBuilderModule module;

    public FromRepositoryImporter(E2EBuilderModule module)
    {
        this.module = module;
    }

    /**
     * @return the chosen file, or null when the chooser was cancelled
     */
    public File selectRepository()
    {
        File start = new File(System.getProperty("ch.e2e.builder.base.repository", System.getProperty("user.dir")));
        return FileService.selectFile(start, new E2EFileFilter[] {new RepositoryFilter()},
                module.getTranslation(StringConstants.WSDL_IMPORT_DIALOG_TITLE),
                module.getTranslation(StringConstants.WSDL_IMPORT_DIALOG_SUBTITLE));
    }

    private class RepositoryFilter extends E2EFileFilter
    {
        @Override
        public boolean accept(File file)
        {
            return file.isDirectory() || file.getName().endsWith(StringConstants.REPOSITORY_EXT)
                    || file.getName().endsWith(StringConstants.BUNDLE_ZIP_EXT);
        }

        @Override
        public String getDescription()
        {
            return module.getTranslation(StringConstants.WSDL_IMPORT_FILE_FILTER_REPOSITORY_FILES);
        }

        @Override
        public String getDefaultExtension()
        {
            return StringConstants.REPOSITORY_EXT;
        }
    }
}
