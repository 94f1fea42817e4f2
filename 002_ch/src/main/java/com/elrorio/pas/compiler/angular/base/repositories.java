/*
 * Declares an empty class with no fields, methods or constructor.
 */
package com.elrorio.pas.compiler.angular.base;

public class repositories {
}
