package ch.e2e.installer;

/**
 * Constants for the xml tag names of the installer.
 */
public interface XMLStrings
{

   /** constant for the xml tag "accept". */
   String                  ACCEPT   = "accept";

   /** constant for the xml tag "backbutton". */
   String                  BACKBUTTON    = "backbutton";

   /** constant for the xml tag "background". */
   String                  BACKGROUND    = "background";

   /** constant for the xml tag "bold". */
   String                  BOLD     = "bold";

   /** constant for the xml tag "bolditalic". */
   String                  BOLDITALIC    = "bolditalic";

   /** XML constants. */
   String                  BOTTOM   = "bottom";

   /** constant for the xml tag "cancelbutton". */
   String                  CANCELBUTTON  = "cancelbutton";

   /** constant for the xml tag "center". */
   String                  CENTER   = "center";

   /** constant for the xml tag "class". */
   String                  CLASS    = "class";
   
   /** constant for the xml tag "classname". */
   String                  CLASSNAME    = "classname";

   /** constant for the xml tag "default". */
   String                  DEFAULT  = "default";

   /** constant for the xml tag "desktop". */
   String                  DESKTOP  = "desktop";

   /** constant for the xml tag "enabled". */
   String                  ENABLED  = "enabled";

   /** constant for the xml tag "file". */
   String                  FILE  = "file";

   /** constant for the xml tag "filekey". */
   String                  FILEKEY  = "filekey";
   
   /** constant for the xml tag "filename". */
   String                  FILENAME  = "filename";

   /** constant for the xml tag "font". */
   String                  FONT     = "font";

   /** constant for the xml tag "foreground". */
   String                  FOREGROUND    = "foreground";

   /** XML constants. */
   String                  GOODBYE     = "goodbye";

   /** constant for the xml tag "halign". */
   String                  HALIGN     = "halign";

   /** constant for the xml tag "height". */
   String                  HEIGHT   = "height";

   /** constant for the xml tag "icon". */
   String                  ICON     = "icon";

   /** constant for the xml tag "installationstart". */
   String                  INSTALLATIONSTART        = "installationstart";
   
   /** constant for the xml tag "internalttitle". */
   String                  INTERNAL_TITLE        = "internalttitle";
   
   /** constant for the xml tag "internaltsubtitle". */
   String                  INTERNAL_SUBTITLE        = "internaltsubtitle";
   
   /** constant for the xml tag "italic". */
   String                  ITALIC   = "italic";

   /** constant for the xml tag "left". */
   String                  LEFT     = "left";

   /** XML constants. */
   String                  LICENSE     = "license";

   /** XML constants. */
   String                  LICENSEFILE    = "licensefile";

   /** constant for the xml tag "logo". */
   String                  LOGO     = "logo";

   /** XML constants. */
   String                  MESSAGE = "message";

   /** constant for the xml tag "multilinelabel". */
   String                  MULTILINE_LABEL = "multilinelabel";

   /** constant for the xml tag "name". */
   String                  NAME     = "name";

   /** constant for the xml tag "nextbutton". */
   String                  NEXTBUTTON    = "nextbutton";

   /** constant for the xml tag "opaque". */
   String                  OPAQUE   = "opaque";

   /** constant for the xml tag "panel". */
   String                  PANEL    = "panel";

   /** constant for the xml tag "plain". */
   String                  PLAIN = "plain";

   /** constant for the xml tag "programspath". */
   String                  PROGRAMSPATH = "programspath";

   /** constant for the xml tag "property". */
   String                  PROPERTY = "property";

   /** constant for the xml tag "right". */
   String                  RIGHT    = "right";

   /** constant for the xml tag "selected". */
   String                  SELECTED    = "selected";

   /** constant for the xml tag "showcheckbox". */
   String                  SHOWCHECKBOX    = "showcheckbox";

   /** constant for the xml tag "size". */
   String                  SIZE     = "size";

   /** constant for the xml tag "style". */
   String                  STYLE    = "style";

   /** constant for the xml tag "subfolder". */
   String                  SUBFOLDER    = "subfolder";

   /** constant for the xml tag "subtitle". */
   String                  SUBTITLE    = "subtitle";

   /** constant for the xml tag "text". */
   String                  TEXT  = "text";

   /** constant for the xml tag "textfile". */
   String                  TEXTFILE = "textfile";

   /** constant for the xml tag "title". */
   String                  TITLE    = "title";
   
   /** constant for the xml tag "tooltip". */
   String                  TOOLTIP   = "tooltip";

   /** XML constants. */
   String                  TOP      = "top";

   /** constant for the xml tag "true". */
   String                  TRUE     = "true";

   /** constant for the xml tag "type". */
   String                  TYPE     = "type";

   /** XML constants. */
   String                  VALIGN     = "valign";

   /** XML constants. */
   String                  VISIBLE    = "visible";




   /** constant for the xml tag "taskdef". */
   String                  TASKDEF        = "taskdef";

   /** constant for the xml tag "typedef". */
   String                  TYPEDEF        = "typedef";



   /** XML constants. */
   String                  WELCOME     = "welcome";

   /** XML constants. */
   String                  WIDTH    = "width";



   /** XML constants. */
   String                  YES      = "yes";


}

//===========================================================================
//= EOF                                                                     =
//===========================================================================
