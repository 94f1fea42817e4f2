/*
 * Opens the mock-backend preferences editor for a synchronous testcase. The two editPreferences
 * overloads hand it a fresh container list built from the testcase. loadMockBackends instead walks
 * the testcase's UML tree with AdapterVisitor, which fills a separate container list. For each
 * adapter whose original name matches a container, the visitor reads the adapter's output data
 * values out of the testcase's IO file. It gathers them under one AdapterOutput root element and
 * adds that output to the container. The filled list then goes to the preferences editor.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AdapterOutput;
import ch.e2e.builder.trace.testcase.AdapterOutputContainer;
import ch.e2e.builder.trace.testcase.AdapterOutputContainerList;
import ch.e2e.builder.trace.testcase.uml.Activity;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.builder.trace.testcase.uml.Flow;
import ch.e2e.builder.trace.testcase.uml.RootObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectVisitor;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.ZipUtilities;
import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of {@link EditPreferencesExecuter} for configuring mock
 * backends.
 * 
 */
public class MockBackendsExecuter extends EditPreferencesExecuter {
	public static final Logger logger = LogManager
			.getLogger(MockBackendsExecuter.class.getPackage().getName());

	public MockBackendsExecuter(E2EBuilderModule module,
			boolean showTraceProperties) {
		super(module, showTraceProperties);
	}

	@Override
	public void editPreferences(AbstractSynchronousTestcase testcase) {
		// Passes null where the other overload passes an adapter, so no adapter is handed to the
		// editor.
		getPreferences().editPreferences(testcase,
				new AdapterOutputContainerList(testcase), null);
	}

	public void editPreferences(AbstractSynchronousTestcase testcase,
			Adapter adapter) {
		getPreferences().editPreferences(testcase,
				new AdapterOutputContainerList(testcase), adapter);
	}

	public void loadMockBackends(AbstractSynchronousTestcase testcase) {
		// Uses the tree already in memory; only when there is none does it try to load it from
		// disk.
		boolean treeLoaded = testcase.getUmlTree() != null;
		if (!treeLoaded) {
			treeLoaded = testcase.loadUmlTreeFromDisk();
		}
		// If neither source yields a tree, nothing is opened.
		if (treeLoaded) {
			AdapterVisitor visitor = new AdapterVisitor(testcase);
			visitor.visit(testcase.getUmlTree());
			getPreferences().editPreferences(testcase,
					visitor.adapterOutputContainers, null);
		}
	}

	/**
	 * Internal class for visiting the uml tree nodes for adding the
	 * {@link AdapterOutput}s to the {@link AdapterOutputContainer}s.
	 * 
	 */
	public static class AdapterVisitor extends UmlObjectVisitor {
		private final AbstractSynchronousTestcase testcase;
		private final AdapterOutputContainerList adapterOutputContainers;

		public AdapterVisitor(AbstractSynchronousTestcase testcase) {
			this.testcase = testcase;
			// The visitor's own list, built with the flag false, is separate from the lists
			// editPreferences builds; only visit(Adapter) adds outputs to it.
			adapterOutputContainers = new AdapterOutputContainerList(testcase,
					false);
		}

		/**
		 * The tree node gets no processing of its own; only its children are walked.
		 */
		public void visit(UmlTree tree) {
			visitChilds(tree);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * ch.e2e.builder.trace.testcase.uml.UmlObjectVisitor#visit(ch.e2e.builder
		 * .trace.testcase.uml.UmlObject)
		 */
		@Override
		public void visit(UmlObject node) {
			// Non-adapter nodes only recurse into their children, so adapters are reached at any
			// depth.
			visitChilds(node);
		}

		public void visit(RootObject root) {
			visitChilds(root);
		}

		public void visit(Flow flow) {
			visitChilds(flow);
		}

		public void visit(Activity activity) {
			visitChilds(activity);
		}

		public void visit(Adapter adapter) {
			// An adapter with no container of the same name is skipped.
			AdapterOutputContainer adapterOutputContainer = getAdapterOutputContainer(adapter
					.getOriginalName());
			if (adapterOutputContainer != null) {
				DataContainer output = adapter.getOutput();
				if (output != null) {
					int childCount = output.getChildCount();
					// An output with no children adds nothing, so no empty AdapterOutput is
					// created.
					if (childCount > 0) {
						Document document = DomUtilities
								.newDocument("AdapterOutput");
						for (int i = 0; i < childCount; i++) {
							// The cast relies on every child of an adapter output being a Data
							// node.
							Data data = (Data) output.getChild(i);
							try {
								// The data's value selects which stored document is read from the
								// testcase's IO file.
								Document valueDocument = ZipUtilities
										.getZippedDocumentFromFile(
												testcase.getIOFile(),
												data.getValue());
								// Only the first child of the stored root is taken; adoptNode
								// moves it into the new document, which appendChild across
								// documents needs.
								Element valueElement = (Element) valueDocument
										.getDocumentElement().getFirstChild();
								document.getDocumentElement().appendChild(
										document.adoptNode(valueElement));
							} catch (Exception e) {
								// A failed item is printed and skipped, so the AdapterOutput is
								// built from the items that could be read.
								e.printStackTrace();
							}
						}
						AdapterOutput adapterOutput = new AdapterOutput(
								document.getDocumentElement(), true,
								adapterOutputContainer.getAdapterTemplate());
						adapterOutputContainer.addAdapterOutput(adapterOutput);
					}
				}
			}
		}

		/**
		 * Internal method for getting an {@link AdapterOutputContainer} by the
		 * name of its adapter, as the preferences preselect one.
		 * 
		 * @param id
		 *            the adapter's name.
		 * @return the {@link AdapterOutputContainer} with the given name, or
		 *         null if there is none.
		 */
		private AdapterOutputContainer getAdapterOutputContainer(String id) {
			// Linear scan that returns the first container whose adapter name equals id; later
			// containers with the same name are never returned.
			for (AdapterOutputContainer container : adapterOutputContainers) {
				if (container.getAdapterName().equals(id)) {
					return container;
				}
			}
			return null;
		}
	}
}
