/*
 * Writes a SOAP response whose header carries a Trace, plus a per-state file busy.xml, into a
 * trace folder, and parses them into a UmlTree. The tests check the object structure, lookup by
 * diagram file name and original name, links from pins to data, nested state diagrams, type and
 * error-handling codes, and which visitor overload each object reaches. Each test calls readTree
 * once, because TemporaryFolder.newFolder throws when the folder already exists.
 */
package ch.e2e.builder.trace.testcase.uml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UmlModelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One RootObject holding input and output data, a preprocessor, an activity carrying an error
	 * message, an initial activity, an adapter with pins and AdapterIO, a generic flow with its
	 * own file name, an iterator flow, catches and an unknown element, plus one state transition
	 * beside the root.
	 */
	private static final String TRACE = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>"
			+ "<soap:Header><Trace xmlns='http://e2e.ch/bridge'>"
			+ "<RootObject name='urn:shop.OrderPort.order' runtime='42'>"
			+ "<Input><Data name='order' type='complex' value='IO_1'/></Input>"
			+ "<Output><Data name='id' type='Integer' value='IO_2'/></Output>"
			+ "<Preprocessor/>"
			+ "<Activity name='check'><Message name='IO_ERR'/></Activity>"
			+ "<Activity name='start' initial='true'/>"
			+ "<Adapter name='db' adapterType='SQL' target='orders' errorHandling='caught'>"
			+ "<Input><Data name='key' value='IO_3'/><Data name='sql' value='IO_4' transformed='true'/></Input>"
			+ "<Output><Data name='row' value='IO_5'/></Output>"
			+ "<InputPin name='key' externalName='orderKey'/><OutputPin name='row'/>"
			+ "<AdapterIO target='orders'><Input/><Output/></AdapterIO></Adapter>"
			+ "<GenericFlow name='shop.Billing.bill' filename='bill_1'><Activity name='pay'/></GenericFlow>"
			+ "<IteratorFlow name='loop'><InputExpansionNode><Data name='items'/></InputExpansionNode>"
			+ "<Input><Data name='rate'/></Input><TransformerFlow name='item'/></IteratorFlow>"
			+ "<Catches><Catch/></Catches><Unknown/>"
			+ "</RootObject>"
			+ "<StateTransition name='t1'><Event name='go' scriptId='S_1'/>"
			+ "<SourceState name='idle' stateType='initial'/><TargetStateParent name='busy' stateType='composite'/>"
			+ "</StateTransition>"
			+ "</Trace></soap:Header><soap:Body/></soap:Envelope>";

	/**
	 * The diagram of composite state busy, read from the trace folder under the state's name: a
	 * nested transition with parent state busy.
	 */
	private static final String BUSY = "<State><StateTransition name='t2'><ParentState name='busy'/>"
			+ "<SourceState name='a'/><TargetState name='b' stateType='final'/></StateTransition></State>";

	private UmlTree readTree() throws Exception {
		File traceFolder = folder.newFolder(".$tc.trace");
		File response = new File(traceFolder, "response");
		Files.write(response.toPath(), TRACE.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(traceFolder, "busy.xml").toPath(), BUSY.getBytes(StandardCharsets.UTF_8));
		// The tree is built from the Envelope element; the trace folder is passed so that states
		// can load their own files.
		return new UmlTree(DomUtilities.parse(response, false, false, true).getDocumentElement(), traceFolder);
	}

	@Test
	public void traceFolderIsReadIntoTheModel() throws Exception {
		UmlTree tree = readTree();
		// The root object and the top-level state transition.
		assertEquals(2, tree.getChildCount());
		RootObject root = (RootObject) tree.getChild(0);
		// The name is the last dotted segment of urn:shop.OrderPort.order, and the runtime
		// attribute parses to a Long.
		assertEquals("order", root.getName());
		assertEquals(Long.valueOf(42), root.getRuntime());
		assertEquals("IO_1", ((Data) root.getInput().getChild(0)).getValue());
		assertSame(tree, root.getParent());
		// The path starts at the root object; the tree itself is not part of it.
		assertEquals(Arrays.asList(root), Arrays.asList(root.getPath()));
		// Input, Output, Preprocessor, two activities, Adapter, GenericFlow, IteratorFlow and
		// Catches make nine; the Unknown element adds no child.
		assertEquals(9, root.getChildCount());

		// findChild resolves the diagram file name, the original name and "preprocessor"
		GenericFlow bill = (GenericFlow) tree.findChild("bill_1");
		assertSame(bill, tree.findChild("shop.Billing.bill"));
		assertSame(root, tree.findChild(root.getFilename()));
		assertTrue(tree.findChild("preprocessor") instanceof Preprocessor);
		assertNull(tree.findChild("nothing"));
		// A nested activity's path runs through its enclosing flows, starting at the root object.
		assertEquals(Arrays.asList(root, bill, bill.getChild(0)), Arrays.asList(((UmlObject) bill.getChild(0)).getPath()));

		Adapter adapter = (Adapter) tree.findChild("db");
		assertEquals("orders", adapter.getAdapterIO().getTarget());
		InputPin pin = adapter.getInputPins().get(0);
		// Each pin is linked to the adapter's data of the same name, on the input or output side.
		assertSame(adapter.getInput().getChild(0), pin.getData());
		// The key pin carries an externalName and reports that it uses a reference.
		assertTrue(pin.usesReference());
		assertSame(adapter.getOutput().getChild(0), adapter.getOutputPins().get(0).getData());
		assertTrue(((Data) adapter.getInput().getChild(1)).isTransformed());

		IteratorFlow loop = (IteratorFlow) tree.findChild("loop");
		// The expansion node becomes the iterator's input, the plain Input data become its
		// non-iterated inputs, and the TransformerFlow becomes an iteration.
		assertTrue(loop.getInput() instanceof InputExpansionNode);
		assertEquals("items", ((InputExpansionNode) loop.getInput()).getData().getName());
		assertEquals("rate", loop.getNonIteratedInputs().get(0).getName());
		assertTrue(loop.getIterations().get(0) instanceof TransformerFlow);

		// a composite target state reads its per-state file
		StateTransition t1 = (StateTransition) tree.getChild(1);
		TargetStateParent busy = (TargetStateParent) t1.getChild(2);
		// busy is a composite state with its own diagram read from busy.xml, and findChild reaches
		// it by name.
		assertTrue(busy.hasDiagram());
		assertSame(busy, tree.findChild("busy"));
		StateTransition t2 = (StateTransition) busy.getChild(0);
		assertEquals("busy", t2.getParentState().getOriginalName());
		// t1 sits at the top level, so it has no parent state.
		assertNull(t1.getParentState());
		assertFalse(((State) t1.getChild(1)).hasDiagram());
		assertEquals("S_1", ((Event) t1.getChild(0)).getScriptId());
	}

	@Test
	public void typeAndErrorCodes() throws Exception {
		UmlTree tree = readTree();
		RootObject root = (RootObject) tree.getChild(0);
		UmlObject check = tree.findChild("check");
		// errors: the message's activity caused it, the root only contains it
		assertTrue(check.hasCausedError());
		assertTrue(root.hasErrors());
		assertFalse(root.hasCausedError());
		assertEquals("IO_ERR", root.findErrorMessage().getName());
		assertSame(check, root.findErrorMessage().getParent());
		// The activity that caused the error and the root that contains it get codes distinct from
		// the error-free initial activity start checked next.
		assertEquals(20000, check.getType());
		assertEquals(20001, root.getType());
		assertEquals(10012, tree.findChild("start").getType());
		assertEquals(10002, tree.findChild("bill_1").getType());
		// errorHandling='caught' gives ERROR_CAUGHT, and no attribute gives ERROR_NOT_CAUGHT.
		assertEquals(UmlObject.ErrorHandling.ERROR_CAUGHT, tree.findChild("db").getErrorHandling());
		assertEquals(UmlObject.ErrorHandling.ERROR_NOT_CAUGHT, check.getErrorHandling());
		// The conditional yields 0 for a child that is not Data, so a changed tree fails the
		// assertion instead of throwing ClassCastException.
		assertEquals(10009, root.getInput().getChild(0) instanceof Data ? ((Data) root.getInput().getChild(0)).getType() : 0);
		assertEquals(10014, ((Data) root.getOutput().getChild(0)).getType());
		assertEquals(10019, ((Data) ((Adapter) tree.findChild("db")).getInput().getChild(0)).getType());
		// Child 8 is Catches, and its empty Catch is labelled as catching nothing.
		Catch nothing = (Catch) ((UmlObject) root.getChild(8)).getChild(0);
		assertEquals("[nothing caught]", nothing.getUmlLabel());
		StateTransition t1 = (StateTransition) tree.getChild(1);
		assertEquals(State.Type.INITIAL, ((State) t1.getChild(1)).getStateType());
		assertEquals(10031, ((State) t1.getChild(1)).getType());
		assertEquals(10026, ((State) t1.getChild(2)).getType());
		// A bridge DateTime maps to a simple XSD type; a namespaced complex type name does not.
		assertTrue(TypeMapper.isSimpleType(TypeMapper.bridgeType2XSD("bridge:DateTime")));
		assertFalse(TypeMapper.isSimpleType(TypeMapper.bridgeType2XSD("ns:Order")));
	}

	/**
	 * Records which overload received which object.
	 */
	private static class FlowVisitor extends UmlObjectVisitor {
		/**
		 * Overload and object name in visiting order.
		 */
		final List<String> calls = new ArrayList<String>();

		/**
		 * Only this overload descends into children, so activities and the adapter record
		 * themselves but not what they contain.
		 */
		public void visit(Flow flow) {
			calls.add("Flow:" + flow.getOriginalName());
			visitChilds(flow);
		}

		@Override
		public void visit(IOUmlObject object) {
			calls.add("IO:" + object.getOriginalName());
		}

		public void visit(Activity activity) {
			calls.add("Activity:" + activity.getOriginalName());
		}
	}

	/**
	 * Adds the UmlObject fallback, so objects without a more specific overload are recorded by
	 * class name.
	 */
	private static class FallbackVisitor extends FlowVisitor {
		@Override
		public void visit(UmlObject object) {
			calls.add("Object:" + object.getClass().getSimpleName());
		}
	}

	@Test
	public void visitorReachesTheMostSpecificDeclaredOverload() throws Exception {
		UmlTree tree = readTree();
		FlowVisitor visitor = new FlowVisitor();
		// Dispatch starts from the static type UmlObject, so the base class has to find the
		// matching overload for the runtime type.
		visitor.visit((UmlObject) tree.getChild(0));
		// root and sub-flows reach visit(Flow), the adapter visit(IOUmlObject); the base class's
		// visit(RootObject), visit(IteratorFlow) and visit(Catches) hide nothing; Input, Output,
		// Catches and the transition draw nothing
		assertEquals(Arrays.asList("Flow:urn:shop.OrderPort.order", "Flow:preprocessor", "Activity:check",
				"Activity:start", "IO:db", "Flow:shop.Billing.bill", "Activity:pay", "Flow:loop", "Flow:item"),
				visitor.calls);

		visitor = new FallbackVisitor();
		// With State.class given, only the two state children of t1 are recorded; the Event is
		// skipped.
		visitor.visitChilds((UmlObject) tree.getChild(1), State.class);
		assertEquals(Arrays.asList("Object:SourceState", "Object:TargetStateParent"), visitor.calls);
	}
}
