/*
 * Maps numeric tree-node type codes to fixed dotted names through one switch, and passes a fixed
 * properties name to the base TreeModel constructor.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.gui.model.TreeModel;

public abstract class AbstractTestcaseTreeModel extends TreeModel {

    /**
     * The only value this class passes to its superclass; nothing in this class reads it.
     */
    private static final String PROPERTIES = "ch.e2e.builder.trace.properties.tree";

    public AbstractTestcaseTreeModel() {
        super(PROPERTIES);
    }

    /**
     * Looks up the name for a type code in a single switch over ints. A code without a case, such
     * as 0, 11 to 19, 25, 26, 10045 or 10048, keeps the initial "treenode.unknown". No input
     * throws an exception, and each call allocates nothing beyond the returned literal.
     */
    public String getTypeString(int aType) {
        String result = "treenode.unknown";
        switch (aType) {
            // Codes 1 to 10 give names under "treenode": folder, wsdl, service, port and operation
            // come first, then the testcase results ok, unknown and error, then logfile and trace
            // error.
            case 1:
                result = "treenode.testcase.folder";
                break;
            case 2:
                result = "treenode.wsdl";
                break;
            case 3:
                result = "treenode.service";
                break;
            case 4:
                result = "treenode.port";
                break;
            case 5:
                result = "treenode.operation";
                break;
            case 6:
                result = "treenode.testcase.ok";
                break;
            case 7:
                result = "treenode.testcase.unknown";
                break;
            case 8:
                result = "treenode.testcase.error";
                break;
            case 9:
                result = "treenode.testcase.logfile";
                break;
            case 10:
                result = "treenode.testcase.trace.error";
                break;
            // Codes 20 to 29 give async and persistent-state names, but 25 and 26 have no case and
            // so return "treenode.unknown".
            case 20:
                result = "treenode.async.folder";
                break;
            case 21:
                result = "treenode.persistentstate";
                break;
            case 22:
                result = "treenode.persistentstate.no.tracing";
                break;
            case 23:
                result = "treenode.persistentstate.tracing";
                break;
            // 24 and 40 share one case and both return "treenode.async.testcase"; 40 sits here,
            // out of numeric order, because of that shared result.
            case 24:
            case 40:
                result = "treenode.async.testcase";
                break;
            case 27:
                result = "treenode.async.operation";
                break;
            case 28:
                result = "treenode.async.operation.no.tracing";
                break;
            case 29:
                result = "treenode.async.operation.tracing";
                break;
            // Codes 30 to 38 give names under "treenode.class", and each code gives a different
            // suffix.
            case 30:
                result = "treenode.class";
                break;
            case 31:
                result = "treenode.class.timer";
                break;
            case 32:
                result = "treenode.class.event.observer";
                break;
            case 33:
                result = "treenode.class.scheduler";
                break;
            case 34:
                result = "treenode.class.soap.porttype";
                break;
            case 35:
                result = "treenode.class.http.porttype";
                break;
            case 36:
                result = "treenode.class.jms.listener";
                break;
            case 37:
                result = "treenode.class.sap.rfc.module";
                break;
            case 38:
                result = "treenode.class.sap.trfc.callbacks";
                break;
            // 39 is the only code in this range that gives a plain "treenode.trace" name, with no
            // testcase or class part.
            case 39:
                result = "treenode.trace";
                break;
            // Codes 42 to 45 give mock testcase names with the same endings as the testcase codes
            // 6, 7, 8 and 10: ok, unknown, error and trace.error.
            case 41:
                result = "treenode.primary.key";
                break;
            case 42:
                result = "treenode.mocktestcase.ok";
                break;
            case 43:
                result = "treenode.mocktestcase.unknown";
                break;
            case 44:
                result = "treenode.mocktestcase.error";
                break;
            case 45:
                result = "treenode.mocktestcase.trace.error";
                break;
            // Codes 10000 to 10049 give names under "umlnode". They are separate from the
            // "treenode" codes, so a caller can add a tree code and a diagram code in one method.
            case 10000:
                result = "umlnode.actionscript";
                break;
            case 10001:
                result = "umlnode.activity";
                break;
            case 10002:
                result = "umlnode.activity.diagram";
                break;
            case 10003:
                result = "umlnode.adapter";
                break;
            // 10004 to 10006, 10009 to 10011, 10014 and 10019 all give names under
            // "umlnode.transformer.data", each ending in a value kind such as array, boolean or
            // string.
            case 10004:
                result = "umlnode.transformer.data.array";
                break;
            case 10005:
                result = "umlnode.transformer.data.blob";
                break;
            case 10006:
                result = "umlnode.transformer.data.boolean";
                break;
            case 10007:
                result = "umlnode.branches";
                break;
            case 10008:
                result = "umlnode.catches";
                break;
            case 10009:
                result = "umlnode.transformer.data.complex";
                break;
            case 10010:
                result = "umlnode.transformer.data.datetime";
                break;
            case 10011:
                result = "umlnode.transformer.data.float";
                break;
            case 10012:
                result = "umlnode.initialstate";
                break;
            case 10013:
                result = "umlnode.input";
                break;
            case 10014:
                result = "umlnode.transformer.data.integer";
                break;
            case 10015:
                result = "umlnode.iterator.flow";
                break;
            case 10016:
                result = "umlnode.output";
                break;
            case 10017:
                result = "umlnode.postprocessor";
                break;
            case 10018:
                result = "umlnode.preprocessor";
                break;
            case 10019:
                result = "umlnode.transformer.data.string";
                break;
            case 10020:
                result = "umlnode.trace.error";
                break;
            case 10021:
                result = "umlnode.transformer.flow";
                break;
            // Codes 10022 and 10024 to 10035 give names under "umlnode.state", covering
            // transitions, pseudo-states and composite forms.
            case 10022:
                result = "umlnode.state.transition";
                break;
            case 10023:
                result = "umlnode.action";
                break;
            case 10024:
                result = "umlnode.state";
                break;
            case 10025:
                result = "umlnode.state.choice";
                break;
            case 10026:
                result = "umlnode.state.composite";
                break;
            case 10027:
                result = "umlnode.state.entry";
                break;
            case 10028:
                result = "umlnode.state.exit";
                break;
            case 10029:
                result = "umlnode.state.final";
                break;
            case 10030:
                result = "umlnode.state.fork";
                break;
            case 10031:
                result = "umlnode.state.initial";
                break;
            case 10032:
                result = "umlnode.state.join";
                break;
            case 10033:
                result = "umlnode.state.orthogonal";
                break;
            case 10034:
                result = "umlnode.state.submachine";
                break;
            case 10035:
                result = "umlnode.state.terminate";
                break;
            // 10036 and 10047 share one case and both return "umlnode.default.action".
            case 10036:
            case 10047:
                result = "umlnode.default.action";
                break;
            case 10037:
                result = "umlnode.async.error.container";
                break;
            case 10038:
                result = "umlnode.async.error";
                break;
            case 10039:
                result = "umlnode.event";
                break;
            case 10040:
                result = "umlnode.transaction";
                break;
            case 10041:
                result = "umlnode.message";
                break;
            case 10042:
                result = "umlnode.input.pin";
                break;
            case 10043:
                result = "umlnode.output.pin";
                break;
            case 10044:
                result = "umlnode.value.pin";
                break;
            case 10046:
                result = "umlnode.state.history";
                break;
            case 10049:
                result = "umlnode.mockadapter";
                break;
            // Codes 19999 to 20020 repeat names from the 10000 block, at that code plus 9999. For
            // example, 19999 returns the same as 10000, 20006 the same as 10007, and 20020 the
            // same as 10021.
            case 19999:
            	result = "umlnode.actionscript";
            	break;
            case 20000:
                result = "umlnode.activity";
                break;
            case 20001:
                result = "umlnode.activity.diagram";
                break;
            case 20002:
            	result = "umlnode.adapter";
            	break;
            case 20006:
                result = "umlnode.branches";
                break;
            // 20007 breaks that pattern: it returns "umlnode.catches.error", whereas 10008 (20007
            // minus 9999) returns "umlnode.catches".
            case 20007:
                result = "umlnode.catches.error";
                break;
            case 20011:
                result = "umlnode.initialstate";
                break;
            case 20014:
                result = "umlnode.iterator.flow";
                break;
            case 20016:
                result = "umlnode.postprocessor";
                break;
            case 20017:
                result = "umlnode.preprocessor";
                break;
            case 20020:
                result = "umlnode.transformer.flow";
                break;
            // 99999 is the only code above 20020 that has a case of its own.
            case 99999:
                result = "umlnode.runtime";
                break;
            // Reaching the default leaves result unchanged, so unmapped codes return
            // "treenode.unknown" and never null.
            default:
                // nothing to do
                break;
        }
        // Every case assigns a string literal, and the default keeps the initial one, so the
        // result is never null or empty.
        return result;
    }
}
