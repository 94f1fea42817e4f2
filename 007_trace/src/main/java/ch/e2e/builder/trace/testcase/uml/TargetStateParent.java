package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.dom.DomUtilities;
import ch.e2e.logging.LogManager;

import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A composite, orthogonal or submachine state entered by a transition. Its children are the
 * transitions inside it, read from its element and from its per-state file
 * <code>&lt;filename&gt;.xml</code> in the trace folder (unless an enclosing state of the same
 * file already read it).
 */
public class TargetStateParent extends TargetState {
	private static final Logger LOGGER = LogManager.getLogger(TargetStateParent.class.getPackage().getName());

	public TargetStateParent(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	protected void addChildren(Element e) {
		super.addChildren(e);
		if (hasDiagram() && !isNestedInSameState()) {
			try {
				super.addChildren(DomUtilities.parse(getDiagramFile(), false, false).getDocumentElement());
			} catch (ParserConfigurationException | SAXException | IOException ex) {
				LOGGER.warning("Could not read " + getDiagramFile() + ": " + ex.getMessage());
			}
		}
	}

	private boolean isNestedInSameState() {
		for (UmlObject o = getParent(); o != null; o = o.getParent()) {
			if (o instanceof TargetStateParent && getFilename().equals(o.getFilename())) {
				return true;
			}
		}
		return false;
	}
}
