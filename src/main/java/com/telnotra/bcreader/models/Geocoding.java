/*
 * Declares an empty model type with no fields or methods.
 */
package com.telnotra.bcreader.models;

@SuppressWarnings("unused")
public class Geocoding {
}
