/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.sytetor.scramblesolver.ui;

public class StateStrings
{
}
