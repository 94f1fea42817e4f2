/*
 * Base for cacheable tasks that run one named task of a CompileProcess on a UML document.
 * executeTask resolves the document by name through a UmlDocumentFactory, finds or creates the
 * process for it, runs the subclass's task id and merges the resulting errors into this task's
 * handler. The factory and the process map are stored as custom objects on the SourceManager, so
 * all UmlTask instances sharing a manager reuse them. Each such task has the project document as a
 * before-source and the builder settings file as a source.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.process.CompileProcess;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentCompilerSettings;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class UmlTask extends CacheAbleTask {

  public UmlTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> results = super.getBeforeSourceSet();
    results.add(Files.project_xml);
    return results;
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = super.getSourceSet();
    result.add(Files._e2ebuilder);
    return result;
  }

  /**
   * Name passed to CompileProcess.run; each subclass chooses which compile task runs.
   */
  protected abstract String getUmlCompileTaskId();
  
  protected String getUmlDocumentName() {
    return getDestinationFileNameWithoutExtension() + Extensions._xml;
  }

  @Override
  protected void executeTask(int dependencyLevel) throws BuildException {

    CompileProcess process = getUmlCompileProcess(getUmlDocumentName());

    AbstractErrorHandler compileErrorHandler = process.run(getUmlCompileTaskId());
    // Compile errors are merged into this task's error handler instead of being thrown here.
    compileErrorHandler.addTo(getErrorHandler());

  }

  private CompileProcess getUmlCompileProcess(String umlDocumentName) {
    UmlDocumentFactory umlDocumentFactory = getUmlDocumentFactory();
    UmlDocument umlDocument = umlDocumentFactory.getUmlDocumentByName(umlDocumentName);
    Map<String, CompileProcess> processes = getProcesses();

    // Processes are keyed by the document's unique id; when none is cached, a new one is built
    // with the shared map, but this method never stores it in the map itself.
    CompileProcess res = processes.get(umlDocument.getUniqueId());
    if (res == null) {
      res = new CompileProcess(umlDocument, processes);
    }
    return res;
  }

  /**
   * Prefixed with the canonical class name so the key does not clash with other custom objects on
   * the same SourceManager.
   */
  private final String PROCESSES_KEY = UmlTask.class.getCanonicalName() + "__processes";

  @SuppressWarnings("unchecked")
  private Map<String, CompileProcess> getProcesses() {
    Object processes = getSourceManager().getCustomObject(PROCESSES_KEY);
    // Created on first use and stored, so later calls through the same SourceManager get the same
    // map.
    if (processes == null) {
      processes = new HashMap<String, CompileProcess>();
      getSourceManager().putCustomObject(PROCESSES_KEY, processes);
    }
    return (Map<String, CompileProcess>) processes;
  }

  private final String UML_DOCUMENT_FACTORY_KEY = UmlTask.class.getCanonicalName() + "__umlDocumentFactory";

  private UmlDocumentFactory getUmlDocumentFactory() {
    Object umlDocumentFactory = getSourceManager().getCustomObject(UML_DOCUMENT_FACTORY_KEY);
    if (umlDocumentFactory == null) {
      // Built once per SourceManager from settings on its work folder, then reused for every later
      // document lookup.
      umlDocumentFactory = new UmlDocumentFactory(new UmlDocumentCompilerSettings(getSourceManager().getWorkFolder()));
      getSourceManager().putCustomObject(UML_DOCUMENT_FACTORY_KEY, umlDocumentFactory);
    }
    return (UmlDocumentFactory) umlDocumentFactory;
  }

}
