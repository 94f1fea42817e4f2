/*
 * Registers the Angular 13 build tasks with the base module. register first adds factories for
 * locally run tasks: TypeScript, JSON and HTML generators, plus clean, copy, substitution and zip
 * tasks. It then adds two ExternalTask factories that pass application and library packaging to a
 * remote compiler service. The injected client and token manager are read only when those external
 * factories are built, so both have to be set before register runs.
 */
package com.elrorio.pas.compiler.angular.v13;

import ch.e2e.builder.compiler.build.tasks.model.xml2Txt.Xml2TxtTask;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.elrorio.pas.compiler.angular.core.AngularCompilerModule;
import com.elrorio.pas.compiler.angular.core.tasks.AngularBindingReplacementTask;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;
import com.elrorio.pas.compiler.angular.v13.tasks.Angular13BindingReplacementTask;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularCopyFromBase;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularProjectTask;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularSubstitutionFromBase;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularZipSourcesTask;
import com.elrorio.pas.compiler.angular.v13.tasks.RootPackageJson;
import com.elrorio.pas.compiler.angular.v13.tasks.RootTsconfigJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.Xml2TxtTaskSelect;
import com.elrorio.pas.compiler.angular.v13.tasks.clean.AngularFormInterfaceProjectCleanTask;
import com.elrorio.pas.compiler.angular.v13.tasks.clean.AngularFormProjectCleanTask;
import com.elrorio.pas.compiler.angular.v13.tasks.clean.AngularMainProjectCleanTask;
import com.elrorio.pas.compiler.angular.v13.tasks.clean.AngularProcessProjectCleanTask;
import com.elrorio.pas.compiler.angular.v13.tasks.clean.AngularTaskProjectCleanTask;
import com.elrorio.pas.compiler.angular.v13.tasks.form.FormComponentHtmlTask;
import com.elrorio.pas.compiler.angular.v13.tasks.form.ProcessOverviewFormJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.json.AngularAuthorizationsJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.json.CssJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.json.LibraryPackageJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.json.translations.MergeTranslationsJsonTask;
import com.elrorio.pas.compiler.angular.v13.tasks.json.translations.TranslationsTask;
import com.elrorio.pas.compiler.angular.v13.tasks.project.AngularLibSourcesTask;
import com.elrorio.pas.compiler.angular.v13.tasks.project.AngularSourcesTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.LibraryModuleTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.LibraryServiceTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.dataModel.InterfaceTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.form.FormComponentTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.libs.LibraryClass2InterfaceTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.libs.LibraryPublicApiTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.FormsModuleTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.LibrariesModuleTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.MainRoutingModuleTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.services.FormServiceTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.services.SecurityServiceTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.process.InstanceListTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.process.ProcessComponentHtmlTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.process.ProcessRoutingModuleTypescriptTask;
import com.elrorio.pas.compiler.angular.v13.tasks.typescript.task.TaskComponentTypescriptTask;
import com.elrorio.pas.compiler.core.tasks.external.ExternalTask;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.UriBuilder;

public class AngularCompiler13Module extends AngularCompilerModule {

  private static final String COMPILER_SERVICE_PROTOCOL = EnvUtils.get("COMPILER_SERVICE_PROTOCOL", "http");

  private static final String COMPILER_SERVICE_HOSTNAME = EnvUtils.get("COMPILER_SERVICE_HOSTNAME", "compiler-service");

  private static final int COMPILER_SERVICE_PORT = EnvUtils.get("COMPILER_SERVICE_PORT", 8080);

  /**
   * JAX-RS client handed to both ExternalTask factories.
   */
  @Import
  private Client client;

  /**
   * Token manager handed to both ExternalTask factories together with the client.
   */
  @Import
  private TokenManager tokenManager;

  public AngularCompiler13Module() {
    // Passes the version label "13" to the base class.
    super("13");
  }

  @Override
  public void register(RegisterContext registerContext) throws Exception {
    registerTasks();
    registerExternalTasks();
  }

  private void registerTasks() {
    // Each factory pairs a task class with a number. Every factory in this list uses 4. except
    // AngularSubstitutionFromBase and AngularCopyFromBase, which use 3.
    addAngularTaskFactory(new SimpleTaskFactory(LibraryPublicApiTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(InterfaceTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(FormServiceTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(SecurityServiceTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(LibraryServiceTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(FormsModuleTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(MainRoutingModuleTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(ProcessRoutingModuleTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(LibrariesModuleTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(LibraryModuleTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(FormComponentTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(TaskComponentTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(InstanceListTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(LibraryPackageJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(RootPackageJson.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(RootTsconfigJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(CssJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(FormComponentHtmlTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(ProcessComponentHtmlTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(TranslationsTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(MergeTranslationsJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularAuthorizationsJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(ProcessOverviewFormJsonTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(LibraryClass2InterfaceTypescriptTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularProjectTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularSourcesTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularLibSourcesTask.class, 4.));
    // Xml2TxtTask is registered twice, once with Xml2TxtTaskSelect::selectJSON and once with
    // ::selectTS as the selector. The same class therefore serves both kinds of output, and each
    // factory has its own selector.
    addAngularTaskFactory(new SimpleTaskFactory(Xml2TxtTaskSelect::selectJSON, Xml2TxtTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(Xml2TxtTaskSelect::selectTS, Xml2TxtTask.class, 4.));
    // These five clean task classes follow the same main, form, form-interface, process and task
    // split as the clean files listed for the external factories below.
    addAngularTaskFactory(new SimpleTaskFactory(AngularMainProjectCleanTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularFormProjectCleanTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularFormInterfaceProjectCleanTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularProcessProjectCleanTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularTaskProjectCleanTask.class, 4.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularSubstitutionFromBase.class, 3.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularCopyFromBase.class, 3.));
    addAngularTaskFactory(new SimpleTaskFactory(AngularZipSourcesTask.class, 4.));
    // The core AngularBindingReplacementTask is used as is; the Angular 13 selector
    // Angular13BindingReplacementTask::select decides which ids it handles.
    addAngularTaskFactory(new SimpleTaskFactory(Angular13BindingReplacementTask::select, AngularBindingReplacementTask.class, 4.));
  }

  private void registerExternalTasks() {
    // Builds the service root from the three settings with an empty path, and its string form is
    // what both external factories receive.
    URI serviceUrl = UriBuilder.fromPath("")
        .scheme(COMPILER_SERVICE_PROTOCOL)
        .host(COMPILER_SERVICE_HOSTNAME)
        .port(COMPILER_SERVICE_PORT)
        .build();

    // Ids starting with Files.appDist_zip or Files.appDevDist_zip go to the compiler service.
    // Because the test is startsWith, any id that merely begins with either name also matches. The
    // array lists the main, form, process and task clean files and the app sources file list, each
    // under the folder for this module's version. The trailing 4. matches the number most local
    // factories use.
    addAngularTaskFactory(new ExternalTask.Factory(id -> id.startsWith(Files.appDist_zip) || id.startsWith(Files.appDevDist_zip),
        client, serviceUrl.toString(), tokenManager,
        new String[]{
            Folders.angular_vVERSION_(version) + Files.angular__main_clean,
            Folders.angular_vVERSION_(version) + Files.angular__form_clean,
            Folders.angular_vVERSION_(version) + Files.angular__process_clean,
            Folders.angular_vVERSION_(version) + Files.angular__task_clean,
            Folders.angular_vVERSION_(version) + Files.appSources_file_list
        }, 4.));

    // Library packages are the ids under Folders.angularLib_ that end with Extensions._tgz. Their
    // array differs from the app one: it holds the library main, form and form-interface clean
    // files and the library sources file list, with no process or task entries.
    addAngularTaskFactory(new ExternalTask.Factory(id -> id.startsWith(Folders.angularLib_) && id.endsWith(Extensions._tgz),
        client, serviceUrl.toString(), tokenManager,
        new String[]{
            Folders.angular_vVERSION_(version) + Files.angularLib__main_clean,
            Folders.angular_vVERSION_(version) + Files.angularLib__form_clean,
            Folders.angular_vVERSION_(version) + Files.angularLib__form_interface_clean,
            Folders.angular_vVERSION_(version) + Files.libSources_file_list
        }, 4.));
  }
}
