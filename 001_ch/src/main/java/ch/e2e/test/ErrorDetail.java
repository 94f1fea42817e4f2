package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class contains detail informations about errors which occured during the test.
 * 
 * @param <T> The type of the Value property accessable through the {@link #getValue()} method 
 *        of this {@link ErrorDetail}.
 */
public class ErrorDetail<T> implements TreeObject {

  /**
   * Type code returned for the {@link TreeObject#getType()} method.
   */
  public static int TYPE_ERROR_DETAIL = -5000;

  /**
   * Hält den Wert dieses ErrorDetail Objekts.
   */
  private T value;
  
  /**
   * Referenz auf das zugeordnete TestResult Objekt.
   */
  private TestResult testResult;

  /**
   * Flag wenn nur zusätzliche Informationen (z.B. Pfade) als "Details" des Fehlers angezeigt werden.
   */
  private boolean diffInfo;
  
  /**
   * Konstruktor mit initialem Wert.
   */
  public ErrorDetail(T value) {
    // diffInfo stays false for details built in code until setDiffInfo is called.
    this.value = value;
  }
  
  /**
   * Konstruktor für das "laden" aus dem XML.
   */
  public ErrorDetail(Element detailElement) {
    // A missing "diffInfo" attribute reads as false.
    readValue(detailElement);
    diffInfo = DomUtilities.getBoolean(detailElement, "diffInfo", false);
  }
  

  /**
   * Liefert den aktuellen Wert dieses ErrorDetail Objekts.
   */
  public T getValue() {
    return value;
  }
  
  /**
   * Setzt den neuen Wert dieses ErrorDetail Objekts.
   */
  public void setValue(T value) {
    this.value = value;
  }
  
  /**
   * Erzeugt ein XML für das serialisieren des ErrorDetail.
   * 
   * @see Element
   */
  public Element toXml(Document ownerDocument) {
   
    Element result = ownerDocument.createElement("Detail");
    // The runtime class name is stored so ErrorElement.readDetails can recreate the same subclass.
    // Every subclass therefore needs a public constructor taking an Element.
    result.setAttribute("type", this.getClass().getName());
    result.setAttribute("diffInfo", String.valueOf(diffInfo));

    appendValueElement(result);
    
    return result;
  }
  
  
  // *****************************************************************************
  //                            TreeObject Impl
  // *****************************************************************************
  
  public Object getChild(int index) {
    // A detail is always a leaf with no children in the tree.
    return null;
  }
  public int getChildCount() {
    return 0;
  }
  public int getIndexOfChild(Object child) {
    return 0;
  }
  public boolean isLeaf() {
    return true;
  }
  public int getType() {
    return TYPE_ERROR_DETAIL;
  }
  
  
  /**
   * Für das Anzeigen im Baum benötigt.
   *   
   * Liefert standardmässig die String Repräsentation von <code>getValue()</code>. 
   * 
   * @return String Repräsentation von <code>getValue()</code> wenn nicht <code>null</code>.
   *         Sonst ein entsprechender String.
   */
  public String toString() {
    // The placeholder avoids a null label in the tree.
    return value == null ? "<null>" : value.toString();
  }
  
  /**
   * Liefert das zugeordnete {@link TestResult}.
   *  
   * @return Das zugeordnete {@link TestResult} oder <code>null</code>, wenn keines gesetzt ist.
   * @see #setTestResult(TestResult)
   */
  public TestResult getTestResult() {
    return testResult;
  }

  /**
   * Setzt das TestResult.
   * 
   * @param testResult Das {@link TestResult} Objekt welches diesem {@link ErrorDetail} Objekt 
   *                   zugeordnet ist.
   */
  public void setTestResult(TestResult testResult) {
    this.testResult = testResult;
  }
  
  /**
   * Gibt an ob detail diffInfo benötigt oder nicht.
   * 
   * @return <code>true</code> wenn diffInfo, sonst <code>false</code>.
   */
  public boolean hasDiffInfo() {
    // This base implementation returns false regardless of the diffInfo field. ErrorElement relies
    // on it to find the detail to show, so subclasses that carry diff data override it.
    return false;
  }

  /**
   * Setzt ob dieser ErrorDetail zusätzliche Informationen enthält oder nicht.
   * <br>
   * Defaultwert ohne Aufruf dieser Methode = <code>false</code>.
   * 
   * @see #hasDiffInfo()
   * @see #getTestResult()
   * @param diffInfo Setzt boolean je nachdem ob ein Diff vorhanden ist oder nicht.
   */
  public void setDiffInfo(boolean diffInfo) {
    this.diffInfo = diffInfo;
  }


  /**
   * Erzeugt das Value-Element mit allen relevanten und benötigten Daten.
   * @param result Das Element auf dem value aufgehängt werden soll (wird direkt ver-
   *                    änder und kein neues Objekt angelegt)
   */
  protected void appendValueElement(Element result) {
    Element valueElement = result.getOwnerDocument().createElement("value");
    // Requires a non-null value. The type name is stored beside the text so readValue can rebuild
    // the value through Utilities.createValue.
    valueElement.setAttribute("type", value.getClass().getName());
    valueElement.appendChild(result.getOwnerDocument().createTextNode(value.toString()));
    result.appendChild(valueElement);
  }
  
  /**
   * Liest <code>value</code> aus dem erzeugten DOM des XML Objektes.
   * 
   * @param detailElement Das "Detail"-Element aus dem XML.
   */
  @SuppressWarnings("unchecked")
  protected void readValue(Element detailElement) {
    NodeList values = detailElement.getElementsByTagName("value");
    // Only exactly one value element is read; otherwise the value stays null.
    if ((values != null) && (values.getLength() == 1)) {
      final Object obj = Utilities.createValue((Element)values.item(0));
      value = (T) obj;
    }
  }

}
