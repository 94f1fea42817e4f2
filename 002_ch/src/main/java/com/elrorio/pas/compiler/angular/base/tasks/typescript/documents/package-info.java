/**
 * Binds the ts prefix to the TypeScript namespace URI for JAXB-mapped classes in this package.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "ts", namespaceURI = "http://elrorio-group.com/typescript"))
package com.elrorio.pas.compiler.angular.base.tasks.typescript.documents;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
