/*
 * Constant values for building and reading HTTP Basic Authorization headers, plus translation keys
 * for the authorization dialog's texts.
 */
package ch.e2e.builder.trace.tools;

public interface StringConstants
{
    String AUTHORIZATION = "Authorization";
    /**
     * Ends with a space, so the encoded credentials follow directly and substring at its length
     * strips the whole prefix.
     */
    String BASIC = "Basic ";
    String HTTP_HEADER_AUTHORIZATION_PROPERTY_INTERNALTITLE = "http.header.authorization.property.internaltitle";
    String HTTP_HEADER_AUTHORIZATION_PROPERTY_LABEL_USER = "http.header.authorization.property.label.user";
    String HTTP_HEADER_AUTHORIZATION_PROPERTY_LABEL_PASSWORD = "http.header.authorization.property.label.password";
    String HTTP_HEADER_AUTHORIZATION_PROPERTY_SUBTITLE = "http.header.authorization.property.subtitle";
    String HTTP_HEADER_AUTHORIZATION_PROPERTY_TITLE = "http.header.authorization.property.title";
    /**
     * Split on its first occurrence when decoding.
     */
    String USER_PASSWORD_SEPARATOR = ":";
}
