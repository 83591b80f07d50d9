/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.zenvovan.omegaplus.main;

public class CompareCurrentDate {
}
