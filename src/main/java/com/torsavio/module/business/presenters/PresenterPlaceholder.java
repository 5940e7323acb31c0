/*
 * Declares an empty public class with no fields or methods.
 */
package com.torsavio.module.business.presenters;

public class PresenterPlaceholder {
}
