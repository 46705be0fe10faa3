/*
 * Declares an empty public class, Header, with no fields or methods.
 */
package com.ij.shopcom.Structures;

public class Header {}
