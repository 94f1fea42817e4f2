package ch.e2e.test;

import ch.e2e.swing.TreeObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An error element holds the class name, the message and the details of an error.
 */
public class ErrorElement implements TreeObject {
  private static final String XML_class = "class"; 
  private static final String XML_Message = "Message";
  private static final String XML_Details = "Details";
  private static final String XML_Error = "Error";
  
  /** The classname of the corresponding error */
  private String classname;
  
  /** The message from the error */
  private String message;
  
  /** The error details */
  private List<ErrorDetail> errorDetails;
  
  /** the owner test */
  private E2ETest owner;
  
  /**
   * Contructs a new <code>ErrorElement</code> from the <code>error</code>.
   * 
   * @param error the error
   */
  public ErrorElement(Throwable error) {
    // With a null error, classname and errorDetails stay null and only the message "null" is set.
    if (error != null) {
      classname = error.getClass().getName();
      // The exact class name is compared, so subclasses of TestFailedError get an empty list. The
      // error's own list is taken over, not copied.
      if (classname.equals(TestFailedError.class.getName())) {
          errorDetails = ((TestFailedError)error).getErrorDetails();
      } else {
        errorDetails = new ArrayList<ErrorDetail>();
      }
    }
    generateMessage(error);
  }
  
  /**
   * Generates the message for this Error Element.
   * @param error The error to wich the ErrorElement to be created belongs
   */
  private void generateMessage(Throwable error) {
    if (error == null) {
      message = "null";
    } else {
      message = generateName(error.getClass().getSimpleName());
      // The error message is appended only when it is non-empty.
      if(error.getMessage() != null && error.getMessage().length() != 0) {
        message += " - " + error.getMessage();
      }
    }
  }
  
  
  
  /**
   * Für die für den Menschen lesbare form
   * The &quot;Exception&quot; part will be cut
   * 
   * @param str The string to be divided 
   * @return The string with the camel case separated by a space 
   */
  private String generateName(String str) {
    // Example: "FileNotFoundException" becomes "File Not Found Exception". "Exception" is found at
    // 15, and substring(0, 14) gives "File Not Found", dropping the separating space. A name that
    // is exactly "Exception" (index 0) is kept whole.
    str = splitCamelCase(str);
    StringBuilder name;
    int index;
    
    name = new StringBuilder(str);
    index = str.indexOf("Exception");
    return (index <= 0 ? name.toString() : (name.substring(0, index - 1)));

  }

  /** 
   * For the human readable form
   * 
   * @param str The string to be divided 
   * @return The string with the camel case separated by a space 
   */
  private String splitCamelCase(String str) {
     // The three split points are: before a capitalised word following capitals ("IOException" to
     // "IO Exception"), before any capital following a non-capital ("NotFound" to "Not Found"),
     // and between a letter and a non-letter ("Error404" to "Error 404").
     return str.replaceAll(String.format("%s|%s|%s",
                                         "(?<=[A-Z])(?=[A-Z][a-z])",
                                         "(?<=[^A-Z])(?=[A-Z])",
                                         "(?<=[A-Za-z])(?=[^A-Za-z])"), " ");
  }
  
  /**
   * Creates a new <code>ErrorElement</code> from the <code>XML</code> representation of an error.
   * @param errorElement The error element describing the error
   */
  public ErrorElement(Element errorElement) {
    classname = errorElement.getAttribute(XML_class);
    // Message lesen
    NodeList messages = errorElement.getElementsByTagName(XML_Message);
    if((messages != null) && (messages.getLength() > 0)) {
      // Only the first Message element is used, and it must have a text child.
      message = messages.item(0).getFirstChild().getNodeValue();
    }
    
    // Details lesen
    errorDetails = new ArrayList<ErrorDetail>();
    NodeList details = errorElement.getElementsByTagName(XML_Details);
    // Details are read only when exactly one Details element exists.
    if((details != null) && (details.getLength() == 1)) {
      readDetails((Element)details.item(0));
    }
  }

  /**
   * @return Returns the message.
   */
  public String getMessage() {
    return message;
  }
  
  /**
   * @param string The message.
   */
  public void setMessage(String string) {
    this.message = string;
  }
  
  public E2ETest getOwner() {
    return owner;
  }
  
  public void setOwner(E2ETest owner) {
    this.owner = owner;
  }
  
  /** @return the classname. */
  public String getClassname() {
    return classname;
  }
  
  /** Entfernt alle vom ErrorElement zugeordneten Daten. */
  public void clear() {
    // The detail list is left null, not empty.
    classname = null;
    errorDetails.clear();
    errorDetails = null;
    message = null;
  }
  
  /**
   * appends the error to the &quot;parent&quot; and thereby inheriting all the sub elements
   * 
   * @param parent The parent, to which we want to append the error
   */
  public void appendTo(Element parent) {
    // Writes the structure the XML constructor reads back: an Error element with a "class"
    // attribute, a Message text and Details holding one Detail per entry.
    Element errorElement = parent.getOwnerDocument().createElement(XML_Error);
    errorElement.setAttribute(XML_class, classname);
    // Die Message anhängen
    Element messageElement = parent.getOwnerDocument().createElement(XML_Message);
    messageElement.appendChild(parent.getOwnerDocument().createTextNode(message));
    errorElement.appendChild(messageElement);
    // Die Details anhängen
    Element detailsElement = parent.getOwnerDocument().createElement(XML_Details);
    for(ErrorDetail errorDetail : errorDetails) {
      detailsElement.appendChild(errorDetail.toXml(parent.getOwnerDocument()));
    }
    errorElement.appendChild(detailsElement);
    // Dieses Fehlerelement anhängen.
    parent.appendChild(errorElement);
  }
  
  public String toString() {
    return message;
  }
  // *****************************************************************************
  //                            TreeObject Impl
  // *****************************************************************************

  public Object getChild(int index) {
    return errorDetails.get(index);
  }

  public int getChildCount() {
    return errorDetails.size();
  }

  public int getIndexOfChild(Object child) {
    return errorDetails.indexOf(child);
  }

  public boolean isLeaf() {
    return errorDetails.size() == 0;
  }

  public int getType() {
    // Errors use tree type 0, while details use ErrorDetail.TYPE_ERROR_DETAIL.
    return 0;
  }



  public boolean hasDiffInfo() {
    boolean result = false;
    // Stops at the first detail that reports diff info.
    for (int i = 0, length = errorDetails.size(); !result && (i < length); i++) {
      result = errorDetails.get(i).hasDiffInfo();
    }
    return result;
  }
  
  /**
   * Get the first ErrorDetail which contains <code>DiffInfo</code>.
   * @return The first ErrorDetail wich has <code>DiffInfo</code> or <code>null</code>
   *         if there is no ErrorDetail with <code>DiffInfo</code>.
   */
  public ErrorDetail getFirstDiffErrorDetail() {
    ErrorDetail result = null;
    
    // The loop ends as soon as a detail is found, so the first match in list order is returned.
    for (int i = 0, length = errorDetails.size(); (result == null) && (i < length); i++) {
      ErrorDetail errorDetail = errorDetails.get(i);
      result = errorDetail.hasDiffInfo() ? errorDetail : null;
    }
    return result;
  }

  /**
   * Liest die Details aus dem <code>detailsElement</code>.
   * 
   * @param detailsElement Das XML Element welches die Details enthält.
   */
  @SuppressWarnings("unchecked")
  private void readDetails(Element detailsElement) {
    // Each Detail's "type" attribute names the class to create through its public Element
    // constructor.
    NodeList details = detailsElement.getElementsByTagName("Detail");
    for (int i = 0, length = details.getLength(); i < length; i++) {
        Element detail = (Element)details.item(i);
        String classname = detail.getAttribute("type");
        try {
            Class clazz = Class.forName(classname);
            Constructor<ErrorDetail> constructor = (clazz.getConstructor(Element.class));
            errorDetails.add(constructor.newInstance(detail));
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
  }
}
