/*
 * Static helpers that find the form JSON files in the project's form folder and derive from them
 * the XML source ids, the parsed form documents and the names of forms marked as library-exposed.
 * Each method builds on the one before it: files, then ids, then documents fetched through the
 * source manager, then names, so every call scans the folder again.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.form;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class FormHelper
{
    /****************************************************************************
     * 
     * Inner Class
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Static Data
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Instance Data
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Constructor
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Getter
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Implementation
     * 
     ****************************************************************************/
    public static Set<File>  getFormJsonFiles(SourceManager sourceManager)
    {
        Set<File>   result;

        result = new HashSet<>();
        // listFiles returns null when the folder is missing or cannot be read, and the next check
        // turns that into an empty result.
        File[] formFolderContent = new File(sourceManager.getProjectFolder(), Folders.form).listFiles();
        if (formFolderContent != null)
        {
            // Only direct children ending in the form JSON extension are kept; subfolders are
            // ignored.
            Arrays.stream(formFolderContent).filter(file -> !file.isDirectory() && file.getPath().endsWith(Extensions._form_json)).forEach(result::add);
        }
        return result;
    }
    
    public static Set<String> getFormJsonDocumentSourceSet(SourceManager sourceManager)
    {
    	// Makes each file project-relative, replaces platform separators with Folders.SEPARATOR
    	// and swaps the JSON extension for XML, giving the ids that getXumlForms looks up.
    	return getFormJsonFiles(sourceManager).stream().map(sourceManager::relativize).map(file -> file.replace(System.getProperty("file.separator"), Folders.SEPARATOR).replace(Extensions._json, Extensions._xml)).collect(Collectors.toSet());
    }

    public static Set<XumlForm>  getXumlForms(SourceManager sourceManager)
    {
        // Each id must resolve to a Json2XmlTask or the cast fails; the form is read from that
        // task as an XumlForm, and forms that are equal under their own equals become one entry.
        return FormHelper.getFormJsonDocumentSourceSet(sourceManager).stream().map(id -> ((Json2XmlTask) sourceManager.getSource(id)).getJsonDocument(XumlForm.class)).collect(Collectors.toSet());
    }

    
    public static  Set<String> getLibraryForms(SourceManager sourceManager)
    {
    	// Keeps forms whose getLibraryExposed is true and returns their names; two exposed forms
    	// with the same name give a single entry.
    	return getXumlForms(sourceManager).stream().filter(XumlForm::getLibraryExposed).map(XumlNamed::getName).collect(Collectors.toSet());
    }
}
