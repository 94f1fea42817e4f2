package ch.e2e.builder.regtest.gui;

import ch.e2e.test.OptionContainer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Wraps the option container being transferred.
 */
public class OptionContainerTransferable implements Transferable {
  
  /**
   * The representation class is OptionContainer and the human-readable name is its class name.
   * This is the only flavor offered.
   */
  public static final DataFlavor OPTION_CONTAINER_DATA_FLAVOR = new DataFlavor(OptionContainer.class,
                                                                              OptionContainer.class.getName());

  /**option container that is transferred*/
  private OptionContainer testData;

  /**list of supported data flavours*/
  private DataFlavor[] dataFlavors;
  
  /**
   * Creates a new option container transferable.
   * @param options option container
   */
  public OptionContainerTransferable(OptionContainer options) {
    testData = options;
    dataFlavors = new DataFlavor[] { OPTION_CONTAINER_DATA_FLAVOR };
  }
  
  /**
   * {@inheritDoc}
   */
  public DataFlavor[] getTransferDataFlavors() {
    return dataFlavors;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(OPTION_CONTAINER_DATA_FLAVOR);
  }

  /**
   * {@inheritDoc}
   */
  public OptionContainer getTransferData(DataFlavor flavor)
                                      throws UnsupportedFlavorException,
                                             IOException {
    // The container given to the constructor is returned as is, not copied. Any other flavor
    // yields null.
    return flavor.equals(OPTION_CONTAINER_DATA_FLAVOR) ? testData : null;
  }
}
