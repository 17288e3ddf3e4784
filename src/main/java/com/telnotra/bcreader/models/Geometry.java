/*
 * Gson model of a geometry: its type name and coordinate numbers.
 */
package com.telnotra.bcreader.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Geometry {

	@SerializedName("type")
	public String type;

	@SerializedName("coordinates")
	public List<Float> coordinates;
}
