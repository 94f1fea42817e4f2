package ch.e2e.io;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Static helpers to read entries of zip files and to write zip files.
 */
public class ZipUtilities
  {
    private ZipUtilities()
      {
      }

    /**
     * Parses the entry namespace aware and without validation; null if the zip has no such entry.
     */
    public static Document getZippedDocumentFromFile(File zip, String entry)
        throws IOException, ParserConfigurationException, SAXException
      {
        return getZippedDocumentFromFile(zip, entry, true, false);
      }

    public static Document getZippedDocumentFromFile(File zip, String entry, boolean namespaceAware, boolean validating)
        throws IOException, ParserConfigurationException, SAXException
      {
        ZipFile zipFile = new ZipFile(zip);
        try
          {
            ZipEntry zipEntry = zipFile.getEntry(entry);
            if (zipEntry == null)
              {
                return null;
              }
            return DomUtilities.parse(zipFile.getInputStream(zipEntry), validating, false, namespaceAware);
          }
        finally
          {
            zipFile.close();
          }
      }

    /**
     * Writes the entry of zip to destFile; a missing entry throws FileNotFoundException.
     */
    public static void copyFromZip(File zip, File destFile, String entry) throws IOException
      {
        ZipFile zipFile = new ZipFile(zip);
        try
          {
            ZipEntry zipEntry = zipFile.getEntry(entry);
            if (zipEntry == null)
              {
                throw new FileNotFoundException(entry + " in " + zip);
              }
            FileUtilities.copy(zipFile.getInputStream(zipEntry), new FileOutputStream(destFile));
          }
        finally
          {
            zipFile.close();
          }
      }

    /**
     * A file becomes the single entry named like it. For a directory every file below it becomes an
     * entry whose name starts with the directory name, e.g. logs/a/b.txt.
     */
    public static void zipFileOrDir(File src, File zip) throws IOException
      {
        File base = src.getAbsoluteFile().getParentFile();
        File[] files = src.isDirectory() ? FileUtilities.getAllFiles(src, true) : new File[] { src };
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try
          {
            for (File file : files)
              {
                out.putNextEntry(new ZipEntry(FileUtilities.getRelativePath(file, base).replace(File.separatorChar, '/')));
                FileUtilities.copy(new FileInputStream(file), out, false);
                out.closeEntry();
              }
          }
        finally
          {
            out.close();
          }
      }
  }
