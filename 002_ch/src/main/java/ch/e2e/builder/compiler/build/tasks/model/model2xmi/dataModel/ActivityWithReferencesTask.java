/*
 * Loads an activity JSON document and resolves each call-operation node against the user
 * libraries' IDL definitions through the inherited setCalledOperation. If no errors have been
 * recorded, it marshals the annotated activity to XML and writes it to the destination. Because it
 * is an XSLTTransformSource, the activity XMI part task can then read that file as its XSLT input.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlActivity;
import ch.e2e.builder.compiler.document.json.xuml.XumlCallAction;
import ch.e2e.dom.DomUtilities;

import java.util.stream.Collectors;

import javax.xml.transform.dom.DOMResult;

public class ActivityWithReferencesTask extends BehaviorWithReferenceTask implements XSLTTransformSource
{
	public static Boolean select(String id)
	{
		return id.endsWith(Extensions._activity_wr_xml);
	}

	public ActivityWithReferencesTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._activity_wr_xml;
	}

	@Override
	public String getSourceId()
	{
		return getDestinationFilePathWithoutExtension() + Extensions._activity_xml;
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException
	{
		try
		{
			JsonDocumentSource source = (JsonDocumentSource)getSource(getSourceId());
			// A missing activity source ends the task quietly: no file is written and no error is
			// reported.
			if (source == null)
				return;

			XumlActivity document = source.getJsonDocument(XumlActivity.class);

			// Resolution sets the called operation on the call-action nodes of this same document,
			// so it must run before marshalling for the references to reach the output.
			setCalledOperation(document.getNodes().stream().filter(node -> node instanceof XumlCallAction).map(node -> (XumlCallAction)node).collect(Collectors.toList()));

			// Errors from resolution, or recorded earlier on this handler, suppress the output
			// file entirely.
			if (!getErrorHandler().hasErrors())
			{
				result = new DOMResult();
				JaxbUtils.marshalXml(document, result);
				DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
			}
		}
		catch (Exception e)
		{
			// Every failure, including cast, parse or write errors, is reported to the error
			// handler instead of being thrown.
			getErrorHandler().error(e);
		}
	}
}
