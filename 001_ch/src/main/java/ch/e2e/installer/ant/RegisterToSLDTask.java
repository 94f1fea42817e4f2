/*
 * Ant task that posts an XML registration document to an SLD server over HTTP and records success
 * in an Ant property. The document comes from an explicit file or otherwise from a named entry in
 * the installer data jar. Its text is rewritten to insert this machine's canonical host name, and
 * it is serialized into memory before the request is opened. Required attributes are checked
 * first, and only a 200 response sets the property to "true"; network errors are printed and leave
 * the property unset.
 */
package ch.e2e.installer.ant;

import ch.e2e.dom.DomUtilities;
import ch.e2e.installer.Installer;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;
import ch.e2e.util.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Ant task posting a registration document to an SLD server.
 */
public class RegisterToSLDTask 
extends Task 
implements Logging
{

   /**
    * Entry name read from the data jar when neither registrationFile nor registration is set.
    */
   private static final String DEFAULT_REGISTRATION = "sldRegistration.xml";

   private String sldHost;

   /**
    * -1 marks the port as unset for checkInput.
    */
   private int sldPort = -1;
   
   private String user;
   
   private String password;

   private String registration;
   
   private File registrationFile;
   
   private String property;



   /** {@inheritDoc  org.apache.tools.ant.Task#execute()} */
   public void execute()
   throws BuildException
   {
      checkInput();

      ByteArrayOutputStream xmlOut = null;
      try
      {
         Document registrationDocument;
         // registrationFile takes precedence; the named jar entry is only used when no file is
         // given.
         if ( registrationFile == null )
         {
            if ( registration == null )
            {
               registration = DEFAULT_REGISTRATION;
            }
            registrationDocument = ZipUtilities.getZippedDocumentFromFile( Installer.getInstance().getDataJarFile(), registration, false, false );
         }
         else
         {
            registrationDocument = DomUtilities.parse( registrationFile, false, false );
         }
         replaceInstalledHost( registrationDocument.getDocumentElement() );
         xmlOut = new ByteArrayOutputStream();
         DomUtilities.serialize( xmlOut, registrationDocument, false );
      }
      catch( final Exception e )
      {
         // Any failure to read, rewrite or serialize the document ends the installer through
         // showErrorAndExit.
         Installer.getInstance().showErrorAndExit( new BuildException( "Error reading the SLD registration document." ) );
      }
      
      // xmlOut stays null only when the document step failed before creating it.
      if ( xmlOut != null )
      {
         HttpURLConnection con = null;
         try
         {
            final URL url = new URL( "http://" + sldHost + ":" + sldPort + "/sld/ds" );
            final String userPass = user + ":" + password;
            // Basic authentication encodes "user:password" as UTF-8 Base64, for example user "a"
            // and password "b" give "YTpi".
            final String login = Base64.getEncoder().encodeToString(
                                 userPass.getBytes( StandardCharsets.UTF_8 ) );

            con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod( "POST" );
            // The length header matches the serialized byte count, since xmlOut holds the whole
            // body before sending.
            con.setRequestProperty( "Content-Length", Integer.toString( xmlOut.size() ) );
            con.setRequestProperty( "Authorization", "Basic " + login );
            con.setRequestProperty( "dsxmlversion", "2.0" );
            con.setRequestProperty( "UserAgent", "SLD Data Supplier sldreg" );
            con.setDoOutput( true );
            con.setDoInput( true );
            con.connect();

            FileUtilities.copy( new ByteArrayInputStream( xmlOut.toByteArray() ), con.getOutputStream() );

            // Any other status code leaves the property unset without failing the build.
            if ( con.getResponseCode() == 200 )
            {
               getProject().setProperty( property, "true" );
            }
         }
         catch( final IOException e )
         {
            // Network errors are only printed; the task completes and the property stays unset.
            e.printStackTrace();
         }
         finally
         {
            if ( con != null )
            {
               con.disconnect();
            }
         }
      }
   }

   public void setProperty( final String property )
   {
      this.property = property;
   }

   public void setSldHost( final String sldHost )
   {
      this.sldHost = sldHost;
   }

   public void setSldPort( final int sldPort )
   {
      this.sldPort = sldPort;
   }
   
   public void setPassword( final String password )
   {
      this.password = password;
   }

   public void setUser( final String user )
   {
      this.user = user;
   }

   public void setRegistration( final String registration )
   {
      this.registration = registration;
   }
   
   public void setRegistrationFile( final File registrationFile )
   {
      this.registrationFile = registrationFile;
   }
   
   private void checkInput()
   {
      // Runs before anything is read or sent, and each missing required attribute is reported
      // through showErrorAndExit.
      if ( sldHost == null )
      {
         Installer.getInstance().showErrorAndExit( new BuildException( "The attribute 'sldHost' must be specified." ) );
      }

      if ( sldPort == -1 )
      {
         Installer.getInstance().showErrorAndExit( new BuildException( "The attribute 'sldPort' must be specified." ) );
      }

      if ( user == null )
      {
         Installer.getInstance().showErrorAndExit( new BuildException( "The attribute 'user' must be specified." ) );
      }

      if ( password == null )
      {
         Installer.getInstance().showErrorAndExit( new BuildException( "The attribute 'password' must be specified." ) );
      }

      if ( property == null )
      {
         Installer.getInstance().showErrorAndExit( new BuildException( "The attribute 'property' must be specified." ) );
      }
   }
   
   /**
    * Walks the element tree depth first and rewrites every text node, CDATA included, through
    * StringTools.replaceProperty with the "replacehost" name and the host name. Attributes are not
    * visited.
    */
   private void replaceInstalledHost( final Element parent )
   {
      try
      {
         // Looked up again on each recursive call; if it cannot be resolved, the text under this
         // element stays unchanged.
         final String installedHost = InetAddress.getLocalHost().getCanonicalHostName();
         
         final NodeList children = parent.getChildNodes();
         final int length = children.getLength();
         for( int i = 0 ;  i < length ;  ++i )
         {
            final Node child = children.item( i );
            if ( child instanceof Text )
            {
                  ( (Text)child ).setData( StringTools.replaceProperty( ( (Text)child ).getData(), "replacehost", installedHost ) );
            }
            else if ( child instanceof Element )
            {
               replaceInstalledHost( (Element)child );
            }
         }
      }
      catch( UnknownHostException e )
      {
         // Local host unknown: the document is left unchanged
      }
   }
}

//===========================================================================
//= EOF                                                                =
//===========================================================================
