/*
 * Ant task that writes a text file from an ordered list of nested line, comment and multi-line
 * comment elements. Ant calls the create methods as it parses the nested elements, and each call
 * appends its object to one shared list, so the file keeps their document order. execute then
 * writes each object's toString result followed by a newline. The inner classes read the task's
 * comment character and line width at write time, and nothing is written when the os attribute
 * does not match the current system.
 */
package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.Installer;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task writing a text file made of lines and comments.
 */
public class CreateTextFileTask extends Task
implements Logging
{

   private String os;

   private File dir;

   private String filename;

   private char commentChar = '#';

   /**
    * Minimum width of multi-line comment boxes; with 0 each box is only as wide as its longest
    * line needs.
    */
   private int linewidth = 0;

   /**
    * Holds Line, Comment and MultiLineComment objects in declaration order; writeFile relies only
    * on their toString.
    */
   private ArrayList lines = new ArrayList();


   /** {@inheritDoc  org.apache.tools.ant.Task#execute()} */
   public void execute()
   throws BuildException
   {
      if ( ConfigurationTools.checkOs( os ) )
      {
         if ( filename == null )
         {
            Installer.getInstance().showErrorAndExit( new BuildException( "The attribute 'filename' must be specified." ) );
         }

         if ( dir == null )
         {
            // Relative filenames then resolve against the project base directory.
            dir = getProject().getBaseDir();
         }

         writeFile();
      }
   }

   public void setOs( final String os )
   {
      this.os = os;
   }

   public void setDir( final File dir )
   {
      this.dir = dir;
   }

   public void setFilename(final String filename)
   {
      this.filename = filename;
   }

   public void setCommentChar(final char commentChar)
   {
      this.commentChar = commentChar;
   }

   public void setLinewidth(final int linewidth)
   {
      this.linewidth = linewidth;
   }

   public Object createLine()
   {
      final Line line = new Line();
      lines.add( line );
      return line;
   }

   public Object createComment()
   {
      final Comment comment = new Comment();
      lines.add( comment );
      return comment;
   }

   public Object createMultilinecomment()
   {
      final MultiLineComment comment = new MultiLineComment();
      lines.add( comment );
      return comment;
   }

   private void writeFile()
   {
      final File file = new File( dir, filename );
      PrintWriter out = null;
      try
      {
         out = new PrintWriter( new FileWriter( file ) );
         final int length = lines.size();
         for( int i = 0;  i < length;  ++i )
         {
            // Each entry ends with '\n' regardless of platform.
            out.print( lines.get( i ).toString() + '\n' );
         }
      }
      catch( final IOException e )
      {
         logger.severe( "Caught a " + e.getClass().getName()
                        + ": " + e.getMessage() );
         logger.throwing( getClass().getName(), "", e );
         // Logged and rethrown as a BuildException so the build stops.
         throw new BuildException( e );
      }
      finally
      {
         // out is still null when opening the file failed; the empty catches absorb the resulting
         // exceptions so the BuildException above propagates.
         try
         {
            out.flush();
         }
         catch( final Exception e )
         {
         }
         try
         {
            out.close();
         }
         catch( final Exception e )
         {
         }
      }
   }

   public class Line
   {
      protected String text;

      private Comment comment;

      public void addText( final String text )
      {
         // Ant property references in the nested text are expanded here, when the text is added.
         this.text = CreateTextFileTask.this.getProject().replaceProperties( text );
      }

      public void setComment(final String text)
      {
         // Comment text given through the attribute is stored as is, without property expansion.
         comment = new Comment();
         comment.text = text;
      }

      public String toString()
      {
         if ( text == null )
         {
            text = "";
         }
         // Example: text "a=1" with comment "x" and '#' gives "a=1  #x". Without a comment only
         // the text is written, or an empty string if no text was added.
         return comment == null ? text : text + "  " + comment.toString();
      }
   }

   public class Comment
      extends Line
   {
      public Comment()
      {
         super();
      }

      public String toString()
      {
         // With '#', comment text "x" yields "#x", and a comment without text yields just "#".
         text = text == null
                ?
                new String( new char[] { commentChar } )
                :
                new String( new char[] { commentChar } ) + text;
         return super.toString();
      }
   }

   public class MultiLineComment
   {
      private String text;

      public void addText( final String text )
      {
         this.text = CreateTextFileTask.this.getProject().replaceProperties( text );
      }

      /**
       * @see java.lang.Object#toString()
       */
      public String toString()
      {
         // Real line breaks are dropped and literal backslash-n sequences become line breaks, so
         // the layout comes only from explicit \n markers.
         text = StringTools.removeAll( text, '\n' );
         text = StringTools.replaceAll( text, "\\n", "\n", false );
         final List lines = StringTools.createLines( text, "\n", true );
         int maxLinewidth = linewidth;
         final int length = lines.size();
         for( int i = 0;  i < length;  ++i )
         {
            // Each row needs its text plus four characters: the leading comment char and space, at
            // least one space of padding, and the closing comment char.
            maxLinewidth = Math.max( maxLinewidth, ( (String)lines.get( i ) ).length()
                                                   + 4 );
         }
         final StringBuffer str = new StringBuffer( ( length + 2 )
                                                    * maxLinewidth );


         // Example with width 0, the single line "ab" and '#': the width becomes 6, giving
         // "######", "# ab #", "######".
         str.append( StringTools.append( "", maxLinewidth, commentChar ) + '\n' );
         for( int i = 0;  i < length;  ++i )
         {
            final String line =
               StringTools.appendSpaces( (String)lines.get( i ), maxLinewidth - 3 );
            str.append( new String( new char[] { commentChar } ) + ' ' + line
                        + commentChar + '\n' );
         }
         // The closing border has no trailing newline because writeFile appends one.
         str.append( StringTools.append( "", maxLinewidth, commentChar ) );

         return str.toString();
      }
   }

}

//===========================================================================
//= EOF                                                                     =
//===========================================================================
