/**
 * JSON documents of the Angular compiler. JAXB binds their annotated fields; the getters and
 * setters beside them are no further properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package com.elrorio.pas.compiler.angular.base.document.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
