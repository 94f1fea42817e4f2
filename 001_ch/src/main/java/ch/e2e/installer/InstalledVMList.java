/*
 * Holds one process-wide array of installed Java virtual machines, with duplicates removed and the
 * rest sorted, and answers queries on it. init must run first: it takes the raw list, merges
 * installations that compare equal, sorts the rest by their display name and logs each one. Each
 * query walks that array in sorted order and copies the matches into a fresh array. It can filter
 * by JDK or JRE type, by a minimum version checked through VersionChecker, or by the current flag.
 * A query made before init fails with a NullPointerException because the array is still null.
 */
package ch.e2e.installer;

import ch.e2e.util.VersionChecker;

import java.util.ArrayList;
import java.util.Arrays;

public class InstalledVMList implements Logging
  {
    /**
     * Created when the class loads, and the private constructor keeps it the only instance, so
     * every getInstance caller sees the array set by the last init call.
     */
    private static InstalledVMList installedVMs = new InstalledVMList();
    private InstalledVirtualMachine[] virtualMachines;
    
    private InstalledVMList()
      {
      }
  
    public static InstalledVMList getInstance()
      {
        return installedVMs;
      }
  
    /**
     * The list is expected to hold only InstalledVirtualMachine objects, since anything else fails
     * the cast in sortVirtualMachines. Calling init again replaces the previous array.
     */
    public void init(ArrayList virtualMachines)
      {
        this.virtualMachines = sortVirtualMachines(virtualMachines);
        for (int i = 0; i < this.virtualMachines.length; i++)
          {
            logger.fine(this.virtualMachines[i].toString());
          }
      }

    /**
     * The returned array is new, so callers can reorder it without disturbing this list, but its
     * elements are the same objects held here.
     */
    public InstalledVirtualMachine[] getAllVirtualMachines()
      {
        ArrayList matchingVirtualMachines = new ArrayList();
        for (int i = 0; i < virtualMachines.length; i++)
          {
            matchingVirtualMachines.add(virtualMachines[i]);
          }
        InstalledVirtualMachine[] result = new InstalledVirtualMachine[matchingVirtualMachines.size()];
        matchingVirtualMachines.toArray(result);        
        return result;
      }

    /**
     * Keeps each VM for which VersionChecker.checkVersion accepts minimumVersion against the VM's
     * version string. The result stays in the sorted order set by init.
     */
    public InstalledVirtualMachine[] getVirtualMachines(String minimumVersion)
      {
        ArrayList matchingVirtualMachines = new ArrayList();
        for (int i = 0; i < virtualMachines.length; i++)
          {
            if (VersionChecker.checkVersion(minimumVersion, virtualMachines[i].getVersion()))
              {
                matchingVirtualMachines.add(virtualMachines[i]);
              }
          }
        InstalledVirtualMachine[] result = new InstalledVirtualMachine[matchingVirtualMachines.size()];
        matchingVirtualMachines.toArray(result);        
        return result;
      }

    /**
     * A null type means both kinds. A type equal to JSDK_STRING, ignoring case, selects JDKs, and
     * any other non-null text selects JREs, so "jre" and "anything" both give the JRE list.
     */
    public InstalledVirtualMachine[] getVirtualMachines(String minimumVersion, String type)
      {
        InstalledVirtualMachine[] result;
        if (type != null)
          {
            if (type.equalsIgnoreCase(InstalledVirtualMachine.JSDK_STRING))
              {
                result = getJsdks(minimumVersion);
              }
            else
              {
                result = getJres(minimumVersion);
              }
          }
        else
          {
            result = getVirtualMachines(minimumVersion);
          }
        return result;
      }

    public InstalledVirtualMachine[] getJsdks()
      {
        ArrayList matchingVirtualMachines = new ArrayList();
        for (int i = 0; i < virtualMachines.length; i++)
          {
            if (virtualMachines[i].isJsdk())
              {
                matchingVirtualMachines.add(virtualMachines[i]);
              }
          }
        InstalledVirtualMachine[] result = new InstalledVirtualMachine[matchingVirtualMachines.size()];
        matchingVirtualMachines.toArray(result);        
        return result;
      }

    /**
     * Both conditions must hold, and the type test runs first, so VersionChecker is only consulted
     * for JDKs.
     */
    public InstalledVirtualMachine[] getJsdks(String minimumVersion)
      {
        ArrayList matchingVirtualMachines = new ArrayList();
        for (int i = 0; i < virtualMachines.length; i++)
          {
            if (virtualMachines[i].isJsdk() && VersionChecker.checkVersion(minimumVersion, virtualMachines[i].getVersion()))
              {
                matchingVirtualMachines.add(virtualMachines[i]);
              }
          }
        InstalledVirtualMachine[] result = new InstalledVirtualMachine[matchingVirtualMachines.size()];
        matchingVirtualMachines.toArray(result);        
        return result;
      }

    public InstalledVirtualMachine[] getJres()
      {
        ArrayList matchingVirtualMachines = new ArrayList();
        for (int i = 0; i < virtualMachines.length; i++)
          {
            if (virtualMachines[i].isJre())
              {
                matchingVirtualMachines.add(virtualMachines[i]);
              }
          }
        InstalledVirtualMachine[] result = new InstalledVirtualMachine[matchingVirtualMachines.size()];
        matchingVirtualMachines.toArray(result);        
        return result;
      }

    public InstalledVirtualMachine[] getJres(String minimumVersion)
      {
        ArrayList matchingVirtualMachines = new ArrayList();
        for (int i = 0; i < virtualMachines.length; i++)
          {
            // Same filter as getJsdks(String) but for JREs; an empty array comes back when nothing
            // matches.
            if (virtualMachines[i].isJre() && VersionChecker.checkVersion(minimumVersion, virtualMachines[i].getVersion()))
              {
                matchingVirtualMachines.add(virtualMachines[i]);
              }
          }
        InstalledVirtualMachine[] result = new InstalledVirtualMachine[matchingVirtualMachines.size()];
        matchingVirtualMachines.toArray(result);        
        return result;
      }

    /**
     * Stops at the first current JDK in sorted order and returns null when none is flagged
     * current.
     */
    public InstalledVirtualMachine getCurrentJsdk()
      {
        InstalledVirtualMachine currentVM = null;
        for (int i = 0; i < virtualMachines.length && currentVM == null; i++)
          {
            if (virtualMachines[i].isCurrent() && virtualMachines[i].isJsdk())
              {
                currentVM = virtualMachines[i];
              }
          }
        return currentVM;
      }

    /**
     * Same search for JREs, returning null when no JRE is current.
     */
    public InstalledVirtualMachine getCurrentJre()
      {
        InstalledVirtualMachine currentVM = null;
        for (int i = 0; i < virtualMachines.length && currentVM == null; i++)
          {
            if (virtualMachines[i].isCurrent() && virtualMachines[i].isJre())
              {
                currentVM = virtualMachines[i];
              }
          }
        return currentVM;
      }

    /**
     * Two entries count as one installation when InstalledVirtualMachine.equals matches type,
     * major, minor and micro versions and java home. Their version strings can still differ,
     * because the third part may come from the version argument rather than the micro version.
     */
    private InstalledVirtualMachine[] sortVirtualMachines(ArrayList virtualMachines)
      {
        ArrayList singleInstallations = new ArrayList();
        int index;
        InstalledVirtualMachine javaInstallation;
        InstalledVirtualMachine compareInstallation;
        String version;
        String compareVersion;
        for (int i = 0; i < virtualMachines.size(); i++)
          {
            javaInstallation = (InstalledVirtualMachine)virtualMachines.get(i);
            // contains and indexOf both rely on equals(Object), so the entry compared is the first
            // equal one already kept.
            if (singleInstallations.contains(javaInstallation))
              {
                index = singleInstallations.indexOf(javaInstallation);
                if (index != -1)
                  {
                    compareInstallation = (InstalledVirtualMachine)singleInstallations.get(index);
                    version = javaInstallation.getVersion();
                    compareVersion = compareInstallation.getVersion();
                    // keep the installation with the more detailed version string
                    if (version.length() > compareVersion.length())
                      {
                        // For example, a newcomer "1.4.2_05" (8 characters) replaces a kept
                        // "1.4.2" (5 characters). On equal length the earlier entry stays.
                        singleInstallations.set(index, javaInstallation);
                        // The current flag moves to whichever entry survives, so dropping a
                        // duplicate never loses the fact that it was the running VM.
                        if (compareInstallation.isCurrent())
                          {
                            javaInstallation.setCurrent(true);
                          }
                      }
                    else if (javaInstallation.isCurrent())
                      {
                        compareInstallation.setCurrent(true);
                      }
                  }
              }
            else
              {
                singleInstallations.add(javaInstallation);
              }
          }
        InstalledVirtualMachine[] installations = new InstalledVirtualMachine[singleInstallations.size()];
        singleInstallations.toArray(installations);
        // Sorting uses compareTo, which compares display names as text. All "Java Development Kit"
        // entries therefore come before "Java Runtime Environment" ones, and versions order by
        // characters, so "1.10.0" precedes "1.4.2".
        Arrays.sort(installations);
        return installations;
      }
  }
