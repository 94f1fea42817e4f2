package com.elrorio.pas.compiler.angular.base.tasks.typescript.documents;

/**
 * Holds the TypeScript XML namespace URI and prefix, the same pair package-info declares.
 */
public interface TypescriptDocument {

	final static String TS_NAMESPACE = "http://elrorio-group.com/typescript";
	final static String TS_NAMESPACE_PREFIX = "ts";
	
}
