package ch.e2e.builder.trace.testcase;

/**
 * A typed value of a request, a response or a watch. Type codes: 10004 array, 10005 blob, 10006
 * boolean, 10009 complex, 10010 date/time, 10011 float, 10014 integer, 10019 string, 10045
 * ellipsis (items left out), 10048 exception.
 */
public interface TestcaseParameter extends ch.e2e.swing.TreeObject<Object> {

    int TYPE_ARRAY = 10004;
    int TYPE_BLOB = 10005;
    int TYPE_BOOLEAN = 10006;
    int TYPE_COMPLEX = 10009;
    int TYPE_DATETIME = 10010;
    int TYPE_FLOAT = 10011;
    int TYPE_INTEGER = 10014;
    int TYPE_STRING = 10019;
    int TYPE_ELLIPSIS = 10045;
    int TYPE_EXCEPTION = 10048;

    String getName();

    String getTypeName();

    /**
     * The diagram the value was taken from; null if none.
     */
    String getDiagramName();

    boolean hasItems();

    boolean isArrayItem();

    boolean isEllipsis();

    boolean isComplex();

    boolean isNull();

    boolean isBlob();

    boolean isDateTime();

    boolean isSimpleType();

    boolean isTruncated();

    Object getValue();

    void setValue(Object value);

    String getValueAsString();

    String getDisplayValue();
}
