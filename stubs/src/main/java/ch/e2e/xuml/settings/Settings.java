/*
 * Stand-in for the repository settings of the xUML runtime (reading a .rep file), which is not part
 * of this code base. It only holds the repository file; a repository import (WSDLImport) reports
 * that the repository cannot be imported.
 */
package ch.e2e.xuml.settings;

import java.io.File;

public class Settings
  {
    private File repository;

    private Settings(File repository)
      {
        this.repository = repository;
      }

    public static Settings createFromRepositoryWithChangedSettings(File repository) throws SettingsException
      {
        return new Settings(repository);
      }

    public File getRepository()
      {
        return repository;
      }
  }
