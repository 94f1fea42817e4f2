/*
 * Swing dialog for entering a user name and password, stored as an HTTP Authorization header
 * property in Basic form. edit finds any existing Authorization entry in a list of properties,
 * decodes it to prefill the fields, shows the dialog, and on acceptance returns a new Property
 * holding "Basic " followed by the Base64 of "user:password". One dialog is built per parent
 * window and cached in a static map, so fields are reset on every call.
 */
package ch.e2e.builder.trace.tools;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.Property;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.io.Base64Tools;
import ch.e2e.swing.RegexTextField;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;

public class AuthorizationPropertyDialog extends E2EBuilderDialog
{
    /**
     * Cache keyed by the window returned as dialog parent; entries are added and never removed.
     */
    private static HashMap<Window, AuthorizationPropertyDialog> propertyDialogs = new HashMap<Window, AuthorizationPropertyDialog>();
    
    private RegexTextField user;
    private RegexTextField password;
    
    /**
     * Both constructors differ only in the parent type, because the superclass needs a JDialog or
     * a Frame.
     */
    private AuthorizationPropertyDialog( JDialog parent, E2EBuilderModule module )
    {
        super( parent, module.getTranslation( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_TITLE ), 
               module.getTranslation( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_INTERNALTITLE ), 
               module.getTranslation( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_SUBTITLE ), 3 );
        createGui( module );
    }
    
    private AuthorizationPropertyDialog( Frame parent, E2EBuilderModule module )
    {
        super( parent, module.getTranslation( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_TITLE ), 
               module.getTranslation( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_INTERNALTITLE ), 
               module.getTranslation( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_SUBTITLE ), 3 );
        createGui( module );
    }

    /**
     * Joins user and password with ":" before Base64 encoding; for "alice" and "pw" the encoded
     * text is that of "alice:pw", prefixed with "Basic ". getBytes uses the platform default
     * charset.
     */
    private static String userNamePasswordBase64( String username, String password )
    {
        String s = username + StringConstants.USER_PASSWORD_SEPARATOR + password;
        String encs = Base64Tools.encodeToString( s.getBytes() );
        return StringConstants.BASIC + encs;
    }

    /**
     * Returns null when the dialog is not answered with 1, so callers must leave the list
     * unchanged on null; the returned Property is new and is not put into the list here.
     */
    public static Property edit( List properties, E2EBuilderModule module )
    {
        // Any parent that is not a JDialog is cast to Frame.
        Window parent = E2EBuilder.getInstance().getDialogParent();
        
        AuthorizationPropertyDialog propertyDialog = propertyDialogs.get( parent );
        if ( propertyDialog == null )
        {
            if ( parent instanceof JDialog ) 
            {
                propertyDialog = new AuthorizationPropertyDialog( (JDialog)parent, module );
            }
            else
            {
                propertyDialog = new AuthorizationPropertyDialog( (Frame)parent, module );
            }
            propertyDialogs.put( parent, propertyDialog );
        }
        
        // Cleared first, because a cached dialog still holds the last values entered.
        propertyDialog.user.setText( "" );
        propertyDialog.password.setText( "" );
        
        int index = findAuthorizationProperty( properties );
        if ( index != -1 )
        {
            Property found = (Property) properties.get( index );
            if ( found.getKey().equals( StringConstants.AUTHORIZATION ) )
            {
                String userAndPassword = found.getValue();
                Property user = getUser( userAndPassword );
                propertyDialog.user.setText( user.getKey() );
                propertyDialog.password.setText( user.getValue() );
            }
        }
        
        // Only a result of 1 produces a property.
        if ( propertyDialog.showDialog() == 1 )
        {
            return new Property( StringConstants.AUTHORIZATION, userNamePasswordBase64( propertyDialog.user.getText(), propertyDialog.password.getText() ) );
        }
        
        return null;
    }
    
    /**
     * Returns an empty user and password unless the value starts with "Basic ", decodes to
     * non-null bytes and contains ":".
     */
    private static Property getUser( String userAndPassword )
    {
        Property user = new Property( "", "" );
        if ( userAndPassword.startsWith( StringConstants.BASIC ) )
        {
            userAndPassword = userAndPassword.substring( StringConstants.BASIC.length() );
            byte [] decoded = Base64Tools.decodeToBytes( userAndPassword ); 
            if ( decoded != null )
            {
                String decodedUserAndPassword = new String( decoded ); 
                // Splits at the first ":", so "alice:p:w" gives user "alice" and password "p:w"; a
                // user name containing ":" cannot round-trip.
                int index = decodedUserAndPassword.indexOf( StringConstants.USER_PASSWORD_SEPARATOR );
                if ( index > -1 )
                {
                    user.setKey( decodedUserAndPassword.substring( 0, index ) );
                    user.setValue( decodedUserAndPassword.substring( index + 1 ) );
                }
            }
        }
        return user;
    }

    
    private void createGui( E2EBuilderModule module )
    {
        // Four rows, one column: user label, user field, password label, password field.
        GridLayout layout = new GridLayout( 4, 1 ) ;
        setLayout( layout );
        
        add( ComponentFactory.createLabel( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_LABEL_USER, module ) );
        user = new RegexTextField( ".*" );
        user.addInputFieldListener( new InputFieldListener()
        {
            public void inputFieldChanged( InputFieldEvent e )
            {
                // OK is enabled only while the user name is non-empty; the password may be empty.
                setOkButtonEnabled( user.getText().length() > 0 );
            }
        } );
        add( user );
        add( ComponentFactory.createLabel( StringConstants.HTTP_HEADER_AUTHORIZATION_PROPERTY_LABEL_PASSWORD, module ) );
        password = new RegexTextField( ".*" );
        add( password );
    }
    
    /**
     * Linear search with an exact, case-sensitive key match; returns the first index found, or -1.
     * Every element must be a Property or the cast fails.
     */
    public static int findAuthorizationProperty( List list )
    {
        for ( int i = 0; i < list.size(); i++ )
        {
            Property found = (Property) list.get( i );
            if ( found.getKey().equals( StringConstants.AUTHORIZATION ) )
            {
                return i;
            }
        }
        return -1;
    }
}
