/*
 * Gson model of a GeoJSON-style feature: a type name, its geometry and its properties.
 */
package com.telnotra.bcreader.models;

import com.google.gson.annotations.SerializedName;

public class Feature {

	@SerializedName("type")
	public String type;

	@SerializedName("geometry")
	public Geometry geometry;

	@SerializedName("properties")
	public Properties properties;
}
