package ch.e2e.installer.types;

import ch.e2e.installer.UninstallerConstants;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;

/**
 * Ant-Antask zur Installation der Support-Informationen
 * 
 */
public class SupportInformation implements UninstallerConstants
{
	/**
	 * Holds only the values whose nested element was declared, in the order the create methods
	 * were called.
	 */
	private ArrayList values = new ArrayList();
	private SupportValue publisher;
	private SupportValue updateUrl;
	private SupportValue infoAbout;
	private SupportValue contact;
	private SupportValue productId;
	private SupportValue helpLink;
	private SupportValue helpTelephone;
	private SupportValue readme;

	/**
	 * Liste der SupportValues mit Name und Wert.
	 * 
	 * @return
	 */
	public Iterator getValues()
	{
		// Only declared elements appear; a declared one whose value was never set yields a null
		// value.
		return values.iterator();
	}

	/**
	 * Erstellt und validiert den Hersteller
	 * 
	 * @return
	 */
	public SupportValue createPublisher()
	{
		// Ant calls this factory once per nested publisher element; the null check makes a second
		// one fail the build instead of overwriting the first.
		if (publisher == null) {
			publisher = new SupportValue("Publisher");
			values.add(publisher);
			return publisher;
		}
		throw new BuildException("only one nested publisher element allowed.");
	}

	/**
	 * Erstellt und validiert updateUrl
	 * 
	 * @return
	 */
	public SupportValue createUpdateUrl()
	{
		// Same one-per-element rule as createPublisher; the stored name differs from the element
		// name.
		if (updateUrl == null) {
			updateUrl = new SupportValue("URLUpdateInfo");
			values.add(updateUrl);
			return updateUrl;
		}
		throw new BuildException("only one nested updateUrl element allowed.");
	}

	/**
	 * Erstellt die UrlInfoAbout
	 * 
	 * @return
	 */
	public SupportValue createInfoAbout()
	{
		// The element is infoAbout, but the stored name is URLInfoAbout.
		if (infoAbout == null) {
			infoAbout = new SupportValue("URLInfoAbout");
			values.add(infoAbout);
			return infoAbout;
		}
		throw new BuildException("only one nested infoAbout element allowed.");
	}

	/**
	 * Erstellt den Kontakt
	 * 
	 * @return
	 */
	public SupportValue createContact()
	{
		if (contact == null) {
			contact = new SupportValue("Contact");
			values.add(contact);
			return contact;
		}
		throw new BuildException("only one nested contact element allowed.");
	}

	/**
	 * Erstellt die ProductId
	 * 
	 * @return
	 */
	public SupportValue createProductID()
	{
		if (productId == null) {
			productId = new SupportValue("ProductID");
			values.add(productId);
			return productId;
		}
		throw new BuildException("only one nested productId element allowed.");
	}

	/**
	 * Erstellt den HelpLink
	 * 
	 * @return
	 */
	public SupportValue createHelpLink()
	{
		if (helpLink == null) {
			helpLink = new SupportValue("HelpLink");
			values.add(helpLink);
			return helpLink;
		}
		throw new BuildException("only one nested helpLink element allowed.");
	}

	/**
	 * Erstellt die Hilfe-Telefonnummer
	 * 
	 * @return
	 */
	public SupportValue createHelpTelephone()
	{
		if (helpTelephone == null) {
			helpTelephone = new SupportValue("HelpTelephone");
			values.add(helpTelephone);
			return helpTelephone;
		}
		throw new BuildException("only one nested helpTelephone element allowed.");
	}

	/**
	 * Erstellt den Link zu den Readme Informationen.
	 * 
	 * @return
	 */
	public SupportValue createReadme()
	{
		if (readme == null) {
			readme = new SupportValue("Readme");
			values.add(readme);
			return readme;
		}
		throw new BuildException("only one nested readme element allowed.");
	}

	/**
	 * A non-static inner class, so each value keeps a reference to the SupportInformation that
	 * created it.
	 */
	public class SupportValue
	{
		private String name;
		/**
		 * Stays null until Ant calls setValue.
		 */
		private String value;

		public SupportValue(String name)
		{
			this.name = name;
		}

		/**
		 * Returns the name.
		 * 
		 * @return String
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Returns the value.
		 * 
		 * @return String
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * Sets the value.
		 * 
		 * @param value
		 *            The value to set
		 */
		public void setValue(String value)
		{
			this.value = value;
		}

	}
}
