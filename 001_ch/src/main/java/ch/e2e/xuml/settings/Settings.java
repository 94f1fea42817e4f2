package ch.e2e.xuml.settings;

import java.io.File;

/**
 * The settings of an xUML repository (.rep file). Reading them is not supported; the object only
 * holds the repository.
 */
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
