/*
 * Base for tasks that tie call-operation actions in a behavior to operations declared in library
 * IDL sources. setCalledOperation builds idlSources from the library IDL map, and getType,
 * getIdlSource and getIdlFileRef then look up ids in it. containsParameter checks one call pin
 * against one bridge operation, and errors go to the task's error handler. The library IDL map is
 * a before-source, so it is ready when getSourceSet adds every library IDL source id as an input.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.xuml.XumlCallAction;
import ch.e2e.builder.compiler.document.json.xuml.XumlCallOperationAction;
import ch.e2e.builder.compiler.document.json.xuml.XumlPin;
import ch.e2e.builder.compiler.error.ModelError;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.TypedElement;
import ch.e2e.builder.compiler.uml.UmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

public abstract class BehaviorWithReferenceTask extends CacheAbleTask implements XSLTTransformSource
{
	/**
	 * Keyed by the libs folder plus library name plus the library JSON extension. It is null until
	 * setCalledOperation fills it, so the lookup methods depend on that call coming first.
	 */
	public Map<String, IDLSource> idlSources;

	/**
	 * Holds the marshalled DOM that subclasses write; this class never sets it.
	 */
	public DOMResult result;

	public BehaviorWithReferenceTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getBeforeSourceSet()
	{
		Set<String> result = new HashSet<>();
		result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
		return result;
	}

	private LibraryIdlMapSource getLibraryIdlMapSource()
	{
		return (LibraryIdlMapSource)getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
	}

	private Map<String, IDLSource> getLibrariesIDLSources()
	{
		Map<String, IDLSource> idlSourceHashMap = new HashMap<>();

		getLibraryIdlMapSource().getLibraryIdlMap().getMap().forEach((key, value) ->
		{
			// The map is keyed by library file path, while the library IDL map value is the id of
			// that library's IDL source.
			IDLSource source = idlSourceHashMap.put(Folders.libs_ + key + Extensions._library_json, (IDLSource)getSource(value));
		});

		return idlSourceHashMap;
	}

	@Override
	protected Set<String> getSourceSet()
	{
		Set<String> result = new HashSet<>();
		result.add(getSourceId());
		// Every library's IDL source becomes an input, so getSource can return each one later in
		// getLibrariesIDLSources.
		result.addAll(getLibraryIdlMapSource().getLibraryIdlMap().getMap().values());
		return result;
	}

	public abstract String getSourceId();

	/**
	 * An id of the form "file#element" looks up element in that one library only. An id without
	 * "#" is searched across all libraries, and the first hit in HashMap order wins.
	 */
	public UmlElement getType(String id)
	{
		if (id == null)
			return null;
		if (id.contains("#"))
		{
			String file = id.substring(0, id.indexOf("#"));
			String elementId = id.substring(id.indexOf("#") + 1);

			IDLSource idlSource = idlSources.get(file);
			if (idlSource != null)
				return idlSource.getIDLImportSource().getElementMaps().allClasses.get(elementId);
		}
		else
		{
			for (IDLSource idlSource : idlSources.values())
			{
				UmlElement result = idlSource.getIDLImportSource().getElementMaps().allClasses.get(id);
				if (result != null)
					return result;
			}
		}
		return null;
	}

	public IDLSource getIdlSource(String id)
	{
		// With "#", the library is returned by its file key even if it lacks the element; null ids
		// are not handled here.
		if (id.contains("#"))
		{
			String file = id.substring(0, id.indexOf("#"));
			return idlSources.get(file);
		}
		else
		{
			for (IDLSource idlSource : idlSources.values())
			{
				UmlElement result = idlSource.getIDLImportSource().getElementMaps().allClasses.get(id);
				if (result != null)
					return idlSource;
			}
		}
		return null;
	}

	/**
	 * Returns the text before "#", or else the key of the first library whose classes contain the
	 * id.
	 */
	public String getIdlFileRef(String id)
	{
		if (id.contains("#"))
		{
			return id.substring(0, id.indexOf("#"));
		}
		else
		{
			for (Map.Entry<String, IDLSource> entry : idlSources.entrySet())
			{
				UmlElement result = entry.getValue().getIDLImportSource().getElementMaps().allClasses.get(id);
				if (result != null)
					return entry.getKey();
			}
		}
		return null;
	}

	public boolean directionMatches(Direction bridgeDirection, String direction)
	{
		// Equal ignoring case, or an INOUT bridge parameter that accepts a pin marked "in" or
		// "out"; for example, INOUT with "out" gives true, while IN with "out" gives false.
		return bridgeDirection.toString().equalsIgnoreCase(direction) || (bridgeDirection == Direction.INOUT && (direction.equals("in") || direction.equals("out")));
	}

	public Boolean containsParameter(XumlPin parameter, BridgeOperation bridgeOperation, IDLSource idlSource)
	{
		// A pin missing its direction, name or type cannot be matched, so ELIB0007 is reported and
		// false is returned.
		if (parameter.getDirection() != null && parameter.getName() != null && parameter.getType() != null)
		{
			if (parameter.getDirection().equals("target"))
			{
				// A target pin stands for the called instance, so it fits only non-static
				// operations.
				return !bridgeOperation.isStatic();
			}
			else
			{
				IDLImportSource idlImportSource = idlSource.getIDLImportSource();

				Map<Object, TypedElement> typedElements = idlImportSource.getElementMaps().typedElements;
				// Keeps the part after "#"; without "#", indexOf gives -1, so the whole type
				// string is kept.
				String type = parameter.getType().substring(parameter.getType().indexOf("#") + 1);
				for (UmlElement umlElementParameter : bridgeOperation.getParameters())
				{
					if (umlElementParameter instanceof BridgeParameter)
					{
						BridgeParameter bridgeParameter = (BridgeParameter)umlElementParameter;
						if (bridgeParameter.getName().equals(parameter.getName()) && directionMatches(bridgeParameter.getDirection(), parameter.getDirection()))
						{
							// The bridge parameter's declared type is found only through its
							// original IDL object, so typedElements is searched by identity for
							// the entry whose value is this parameter.
							for (Map.Entry<Object, TypedElement> elementEntry : typedElements.entrySet())
							{
								if (elementEntry.getValue() == bridgeParameter)
								{
									String pType = idlImportSource.getTypeFromOriginalObject(elementEntry.getKey());
									pType = pType.substring(pType.indexOf("#") + 1);

									if (type.equals(pType))
									{
										return true;
									}
									else if (pType.equals("http://www.e2e.ch/bridge/types/Array") && !parameter.getMultiplicity().endsWith("1"))
									{
										String t = idlImportSource.getArrayElementFromOriginalObject(elementEntry.getKey());
										if (t != null && t.substring(t.indexOf("#") + 1).equals(type))
											return true;
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			Map<String, String> parameters = new HashMap<>();
			parameters.put("operation name", bridgeOperation.getName());
			getErrorHandler().error(new ModelError("ELIB0007", parameters, parameter.getId()));
		}

		return false;
	}

	@Override
	public Source getXSLTTransformSource()
	{
		try
		{
			// The destination file written by the subclass is the XSLT input; any failure here
			// yields null instead of an exception.
			return new StreamSource(getDestinationFile());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * For each call-operation action whose class resolves to a BridgeClass, same-named operations
	 * are tried in order. The first that passes both pin checks and is found among the referable
	 * elements sets the action's called operation to "fileRef#elementKey". Other actions are left
	 * unchanged.
	 */
	public void setCalledOperation(List<XumlCallAction> actions)
	{
		idlSources = getLibrariesIDLSources();

		if (actions != null)
		{
			AbstractErrorHandler errorHandler = getErrorHandler();
			actionLoop:
			for (XumlCallAction action : actions)
			{
				if (action instanceof XumlCallOperationAction)
				{
					XumlCallOperationAction callOperation = (XumlCallOperationAction)action;
					UmlElement umlElementClass = getType(callOperation.getClass_());

					if (umlElementClass instanceof BridgeClass)
					{
						BridgeClass bridgeClass = (BridgeClass)umlElementClass;
						// Counting first tells an unknown name (ELIB0003) apart from a known name
						// where no overload fits (ELIB0004).
						long overloads = bridgeClass.getOperations().stream().filter(operation -> operation.getName().equals(callOperation.getName())).count();

						// With several overloads, per-candidate parameter errors are suppressed,
						// because another overload may still match.
						boolean isOverloaded = overloads > 1;
						boolean matchingInterfaceExists = false;

						if (overloads > 0)
						{
							overloadLoop:
							for (BridgeOperation bridgeOperation : bridgeClass.getOperations())
							{
								if (bridgeOperation.getName().equals(callOperation.getName()))
								{
									IDLSource idlSource = getIdlSource(callOperation.getClass_());

									// A null pin list counts as empty, so only operations without
									// parameters can match.
									List<XumlPin> callOperationPins = callOperation.getPins() != null ? callOperation.getPins() : new ArrayList<>();

									for (XumlPin parameter : callOperationPins)
									{
										// Each pin must fit the candidate; the first misfit
										// reports ELIB0005 only for a single, resolvable operation
										// and then tries the next candidate.
										if (!containsParameter(parameter, bridgeOperation, idlSource))
										{
											if (idlSource != null && !isOverloaded)
											{
												Map<String, String> parameters = new HashMap<>();
												parameters.put("parameter", parameter.getName());
												parameters.put("operation name", callOperation.getName());
												errorHandler.error(new ModelError("ELIB0005", parameters, callOperation.getId()));
											}
											continue overloadLoop;
										}
									}

									// Each bridge parameter needs a pin of the same name; for
									// example, parameters a and b with only pin a leaves b unused,
									// which gives ELIB0006 and moves to the next candidate.
									for (UmlElement bridgeParameter : bridgeOperation.getParameters())
									{
										boolean used = false;
										for (XumlPin parameter : callOperationPins)
											if (parameter.getName().equals(bridgeParameter.getName()))
											{
												used = true;
												break;
											}
										if (!used)
										{
											if (idlSource != null && !isOverloaded)
											{
												Map<String, String> parameters = new HashMap<>();
												parameters.put("parameter", bridgeParameter.getName());
												parameters.put("operation name", callOperation.getName());
												errorHandler.error(new ModelError("ELIB0006", parameters, callOperation.getId()));
											}
											continue overloadLoop;
										}
									}

									if (idlSource != null)
									{
										matchingInterfaceExists = true;
										// The referable-element key is found by identity; it
										// becomes the part after "#" in the called-operation
										// reference, and the search then jumps to the next action.
										for (Map.Entry<String, UmlElement> elementEntry : idlSource.getIDLImportSource().getElementMaps().allReferableElements.entrySet())
										{
											if (elementEntry.getValue() == bridgeOperation)
											{
												callOperation.setCalledOperation(getIdlFileRef(callOperation.getClass_()) + "#" + elementEntry.getKey());
												continue actionLoop;
											}
										}
									}
								}
							}

							// Also reached when the IDL source couldn't be found, since then no
							// candidate can set the flag.
							if (!matchingInterfaceExists)
							{
								Map<String, String> parameters = new HashMap<>();
								parameters.put("operation name", callOperation.getName());
								errorHandler.error(new ModelError("ELIB0004", parameters, callOperation.getId()));
							}
						}
						else
						{
							Map<String, String> parameters = new HashMap<>();
							parameters.put("operation name", callOperation.getName());
							errorHandler.error(new ModelError("ELIB0003", parameters, callOperation.getId()));
						}

					}
				}
			}
		}
	}
}
