/*
 * Declares an empty class with no fields or methods.
 */
package com.renriren.masyarakat.utils;

public class GPSChecker {
}
