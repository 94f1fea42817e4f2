/*
 * Shows info, error and warning dialogs whose texts come from the trace module's translations. A
 * single shared instance is created from the first module passed in, and it reads the fixed
 * test-case and flow texts once at that point. showMessage takes a message key, an optional
 * parameter string and a type from a Query. It looks up four texts for that key, fills parameters
 * into the message text and opens a dialog.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.tools.Query;
import ch.e2e.util.StringTools;

import java.text.ParseException;
import java.util.HashMap;

public class MessageDisplay implements Logging {

	/**
	 * Created lazily by getInstance; the module passed on later calls is ignored.
	 */
	private static MessageDisplay messageDisplay;
	/**
	 * Caches, per key, the texts at index 0 title, 1 internal title, 2 subtitle and 3 message, so
	 * each key is translated only once.
	 */
	private HashMap<String, String[]> messages;
	private String flowNotInspectedInternalTitle;
	private String flowNotInspectedMessage;
	private String flowNotInspectedSubtitle;
	private String testNotRunTitle;
	private String testNotRunSubtitle;
	private String testNotRunInternalTitle;
	private String testNotRunMessage;

	private E2ETraceModule module;
	
	private MessageDisplay(E2ETraceModule module) {
		super();
		messages = new HashMap<String, String[]>();
		this.module = module;
		
		flowNotInspectedInternalTitle = module.getTranslation("flow.not.inspected.internaltitle");
		flowNotInspectedMessage = module.getTranslation("flow.not.inspected.message");
		flowNotInspectedSubtitle = module.getTranslation("flow.not.inspected.subtitle");
		testNotRunTitle = module.getTranslation("testcase.not.run.title");
		testNotRunInternalTitle = module.getTranslation("testcase.not.run.internaltitle");
		testNotRunSubtitle = module.getTranslation("testcase.not.run.subtitle");
		testNotRunMessage = module.getTranslation("testcase.not.run.message");
	}

	public static MessageDisplay getInstance(E2ETraceModule module) {
		if (messageDisplay == null) {
			messageDisplay = new MessageDisplay(module);
		}
		return messageDisplay;
	}
	
	public void showMessage(Query query) {
		String key = query.getParameter("key");
		String[] messages = this.messages.get(key);
		if (messages == null) {
			messages = new String[4];
			messages[0] = module.getTranslation(key + ".title", key);
			messages[1] = module.getTranslation(key + ".internaltitle", key);
			messages[2] = module.getTranslation(key + ".subtitle", key);
			messages[3] = module.getTranslation(key + ".message", key);
			// Cached before the type check, so a key whose type is neither info nor error still
			// fills the cache but shows no dialog.
			this.messages.put(key, messages);
		}
		String parameter = query.getParameter("parameter");
		String message;
		if (parameter == null) {
			message = messages[3];
		} else {
			// Without a parameter string the message text is used unchanged.
			message = StringTools.replaceProperties(messages[3], createParameterMap(parameter));
		}
		String type = query.getParameter("type");
		if ("info".equals(type)) {
			showInfoMessage(messages, message);
		} else if ("error".equals(type)) {
			showErrorMessage(messages, message);
		}
	}
	
	public void showInfoMessage(String[] messages, String message) {
		E2EBuilderInfoDialog.info(messages[0], messages[1], messages[2], message);
	}
	
	public void showErrorMessage(String[] messages, String message) {
		E2EBuilderInfoDialog.error(messages[0], messages[1], messages[2], message);
	}
	
	public void showTestcaseNotRunMessage() {
		E2EBuilderInfoDialog.info(testNotRunTitle, testNotRunInternalTitle, testNotRunSubtitle, testNotRunMessage);
	}
	
	public void showTestcaseFlowNotInspectedMessage(String flow) {
		E2EBuilderInfoDialog.warning(flowNotInspectedInternalTitle, flowNotInspectedSubtitle, StringTools.
				replaceProperty(flowNotInspectedMessage, "flow", flow));
	}
	
	public HashMap<String,String> createParameterMap(String parameter) {
		HashMap<String,String> parameterMap = new HashMap<String,String>();
		try {
			String[] parameterArray = StringTools.createStringArray(parameter);
			// Entries alternate name and value, so stepping by two turns "a", "1", "b", "2" into
			// a=1 and b=2.
			for (int i = 0; i < parameterArray.length; i += 2) {
				parameterMap.put(parameterArray[i], parameterArray[i+1]);
			}
		} catch (ParseException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "createParameter", e);
		}
		return parameterMap;
	}
	
}
