/*
 * Represents a call message between lifelines, drawn with a filled line end and its label placed
 * above the middle. An optional Preprocessor is shown as an extra label below the line and makes
 * the edge selectable. The parameter model is filled from the input container's children of an
 * Adapter or IOUmlObject, and the adapter IO model from an Adapter's AdapterIO input. The hand
 * cursor signals that there is something to show.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.AdapterIO;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.Preprocessor;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import org.jgraph.graph.Port;

public class CallMessageEdge extends MessageEdge
{
  public CallMessageEdge (Object userObject, Port sourcePort, Port targetPort, E2EBuilderModule module)
  {
    this(userObject, null, sourcePort, targetPort, module);
  }

  public CallMessageEdge (Object userObject, Preprocessor processor, Port sourcePort, Port targetPort, E2EBuilderModule module)
  {
    super(userObject, processor, sourcePort, targetPort, module);

    UmlGraphConstants.setEndFill(attributes, true);
    UmlGraphConstants.setLineEnd(attributes, 2);
    // 500 centres the label along the edge; -10 lifts it above the line, while the processor label
    // below uses +11.
    UmlGraphConstants.setLabelPosition(attributes, new Point2D.Double(500.0, -10.0));

    if (processor != null)
    {
      UmlGraphConstants.setSelectable(attributes, true);
      UmlGraphConstants.setExtraLabels(attributes, new Object[] {processor});
      UmlGraphConstants.setExtraLabelPositions(attributes, new Point2D[] {new Point2D.Double(500.0, 11.0)});
    }
  }

  @Override
  public Cursor getCursor()
  {
    // A hand cursor appears for a GenericFlow, or when there are parameters, adapter IO entries or
    // a processor; otherwise null is returned.
    if ((userObject instanceof GenericFlow) || ((parametersModel.size() > 0) || (adapterIOModel.size() > 0) || (processor != null)))
      return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    else
      return null;
  }

  @Override
  protected void initializeParameters(Object userObject)
  {
    // A fresh model is made on each call, so earlier entries are not kept.
    parametersModel = new MessageDataModel();

    DataContainer container = null;

    // Adapter is tested first, so an object that is both uses the Adapter input.
    if (userObject instanceof Adapter)
      container = ((Adapter)userObject).getInput();
    else if (userObject instanceof IOUmlObject)
      container = ((IOUmlObject)userObject).getInput();

    // Without a container the model stays empty.
    if (container != null)
    {
      for (int i = 0; i < container.getChildCount(); i++)
        parametersModel.add(container.getChild(i));
    }
  }

  @Override
  protected void initializeAdapterIO(Object userObject)
  {
    adapterIOModel = new MessageDataModel();

    // Only adapters contribute; a missing AdapterIO or input leaves the model empty.
    if (userObject instanceof Adapter)
    {
      final AdapterIO io = ((Adapter)userObject).getAdapterIO();

      if (io != null)
      {
        final DataContainer container = io.getInput();

        if (container != null)
        {
          final int n = container.getChildCount();
          for (int i = 0; i < n; i++)
            adapterIOModel.add(container.getChild(i));
        }
      }
    }
  }
}
