/*
 * Runs a WSDL import as a module transaction: doTransaction takes a WSDLImport.Data and sends
 * file: URLs by name suffix to repository, bundle-zip or plain WSDL import, and every other
 * protocol to URL import. From a bundle zip, the first entry ending in "rep" is copied to a
 * temporary file, imported as a repository, then deleted. A repository import reads Settings from
 * the repository once and runs the sync import before the async import with them.
 * setTransactionResult refreshes the module, and doErrorHandling turns errors into translated
 * messages and returns false for every error.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.importer.WSDLImport.ImportError;
import ch.e2e.builder.trace.importer.WSDLImport.ImportWarning;
import ch.e2e.builder.trace.importer.WSDLImport.URLImportSource;
import ch.e2e.builder.trace.importer.WSDLImport.XSLTErrorException;
import ch.e2e.util.StringTools;
import ch.e2e.xuml.settings.Settings;
import ch.e2e.xuml.settings.SettingsException;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;
import ch.e2e.xuml.template.TemplateProcessingException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

import static ch.e2e.builder.trace.importer.WSDLImport.importAsyncFromRepository;
import static ch.e2e.builder.trace.importer.WSDLImport.importSyncFromRepository;
import static ch.e2e.builder.trace.importer.WSDLImport.importWSDLFiles;

public class ImportWSDLTransaction extends E2EBuilderTransaction
{
  /**
   * Source of translations, error and warning dialogs and the refresh after an import.
   */
  private final E2EBuilderModule module;

  public ImportWSDLTransaction(E2EBuilderModule module)
  {
    this.module = module;
  }

  @Override
  public Object doTransaction(Object transactionData) throws Throwable
  {
    // Callers must pass a WSDLImport.Data; any other object fails this cast with a
    // ClassCastException.
    WSDLImport.Data wsdlImport = (WSDLImport.Data) transactionData;
    // A local URL goes through repository or bundle handling (a plain WSDL file through
    // URLImportSource). Any other protocol is fetched through URLImportSource.
    if ("file".equals(wsdlImport.getUrl().getProtocol()))
    {
      importFromFile(wsdlImport);
    }
    else
    {
      importFromUrl(wsdlImport);
    }
    return null;
  }

  @Override
  public void prepareTransaction()
  {
    // Nothing to prepare
  }

  @Override
  public void setTransactionResult(Object transactionResult)
  {
    module.refresh();
  }

  @Override
  public String getDescription()
  {
    return "WSDL Import";
  }

  @Override
  public boolean doErrorHandling(Throwable error)
  {
    // ImportError and ImportWarning carry a translation key as message, and the repository they
    // concern replaces the "repository" property in the translated text.
    if (error instanceof ImportError)
    {
      String msg = module.getTranslation(error.getMessage());
      msg = StringTools.replaceProperty(msg, "repository", ((ImportError) error).getRepository());
      module.showError(msg);
    }
    else if (error instanceof ImportWarning)
    {
      String msg = module.getTranslation(error.getMessage());
      msg = StringTools.replaceProperty(msg, "repository", ((ImportWarning) error).getRepository());
      module.showWarning(msg);
      // Unlike an ImportError, a warning also refreshes the module.
      module.refresh();
    }
    else if (!(error instanceof XSLTErrorException))
    {
      // Falls back to the class name for errors without a message, e.g. a bare
      // NullPointerException shows "java.lang.NullPointerException".
      module.showError(error.getMessage() == null ? error.getClass().getName() : error.getMessage());
    }

    return false;
  }

  /**
   * Used for non-file URLs and for local files that are neither repositories nor bundle zips.
   */
  private void importFromUrl(WSDLImport.Data wsdlImport) throws IOException, XSLTErrorException, TransformerException
  {
    importWSDLFiles(new URLImportSource(wsdlImport.getUrl()), null, null, wsdlImport.getWsdlFolder(), wsdlImport.isMerge(), wsdlImport.getNestingLevel());
  }

  private void importFromFile(WSDLImport.Data wsdlImport) throws URISyntaxException, IOException, ParserConfigurationException, SAXException, TransformerException, XSLTErrorException, ImportError, ImportWarning, SettingsException, TemplateProcessingException, PlaceholderSubstitutorException
  {
    // Fails with URISyntaxException when the URL text is not a valid URI, e.g. a file URL with an
    // unescaped space.
    File file = new File(wsdlImport.getUrl().toURI());
    // Dispatch is by name suffix only. Any other local file is imported as a WSDL file.
    if (file.getName().endsWith("rep"))
    {
      importFromRepository(file, wsdlImport);
    }
    else if (file.getName().endsWith("bundle.zip"))
    {
      importFromBundleZip(file, wsdlImport);
    }
    else
    {
      importFromUrl(wsdlImport);
    }
  }

  private void importFromRepository(File repository, WSDLImport.Data wsdlImport) throws IOException, ParserConfigurationException, SAXException, TransformerException, XSLTErrorException, ImportError, ImportWarning, SettingsException, TemplateProcessingException, PlaceholderSubstitutorException
  {
    // One Settings object is shared by the sync and the async import.
    Settings settings = getSettingsFromRepository(repository);

    // do Sync testcases
    importSyncFromRepository(repository, wsdlImport.getWsdlFolder(), wsdlImport.isMerge(), wsdlImport.getNestingLevel(),
                             wsdlImport.getHost(), settings);

    // do Async testcases
    importAsyncFromRepository(repository, wsdlImport.getAsynchronousTestcaseRoot(), wsdlImport.getProjectName(),
                              wsdlImport.getHost(), settings);
  }

  private static Settings getSettingsFromRepository(File file) throws SettingsException
  {
    return Settings.createFromRepositoryWithChangedSettings(file);
  }

  private void importFromBundleZip(File bundleZip, WSDLImport.Data wsdlImport)
          throws IOException, ParserConfigurationException, SAXException, TransformerException, XSLTErrorException, ImportError, ImportWarning, SettingsException, TemplateProcessingException, PlaceholderSubstitutorException
  {
    File repository = extractRepository(bundleZip);
    // The finally removes the temporary copy even when the import throws; the result of delete is
    // ignored.
    try
    {
      importFromRepository(repository, wsdlImport);
    }
    finally
    {
      repository.delete();
    }
  }

  private File extractRepository(File bundleZip) throws IOException
  {
    // The copy runs inside the stream pipeline, so the entry is fully read before
    // try-with-resources closes the zip.
    try (ZipFile zip = new ZipFile(bundleZip))
    {
      // Only the first matching entry in zip order is used; any further "rep" entries are ignored.
      return zip.stream().filter(entry -> entry.getName().endsWith("rep")).findFirst().map(entry ->
      {
        try
        {
          // Directories are stripped and the extension dropped for the temp prefix, e.g.
          // "dir/app.rep" gives "app.rep", dot 3, prefix "app-" and a file "app-<random>.rep".
          String filename = new File(entry.getName()).getName();
          int dot = filename.lastIndexOf('.');
          File repository = File.createTempFile((dot < 0 ? filename : filename.substring(0, dot)) + "-", ".rep");
          try
          {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // target file.
            Files.copy(zip.getInputStream(entry), repository.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
          catch (IOException copyException)
          {
            // Removes the partly written temp file before the error goes up.
            repository.delete();
            throw copyException;
          }
          return repository;
        }
        catch (IOException ioException)
        {
          // The lambda cannot throw a checked IOException, so it is wrapped here and unwrapped in
          // the catch below.
          throw new ExtractException(ioException);
        }
      }).orElseThrow(() ->
      {
        // A zip without a "rep" entry fails with an IOException whose translated text has the
        // zip's name in its "file" property.
        String translation = module.getTranslation("wsdl.import.bundle.zip.no.repository");
        return new IOException(StringTools.replaceProperty(translation, "file", bundleZip.getName()));
      });
    }
    catch (ExtractException e)
    {
      throw (IOException) e.getCause();
    }
  }

  /**
   * Its constructor accepts only an IOException, so the cast of getCause in extractRepository
   * always holds.
   */
  private static class ExtractException extends RuntimeException
  {
    public ExtractException(IOException cause)
    {
      super(cause);
    }
  }
}
