/*
 * Maps a geocoding result's properties object from JSON through Gson. It covers address parts such
 * as house number, street, postal code, locality, region and country, with their matching _gid
 * identifiers. It also holds a display label and a confidence score. Every field is a nullable
 * reference, so any key missing from the JSON stays null.
 */
package com.telnotra.bcreader.models;

import com.google.gson.annotations.SerializedName;

public class Properties {

	@SerializedName("id")
	public String id;
	@SerializedName("gid")
	public String gid;
	@SerializedName("layer")
	public String layer;
	@SerializedName("source")
	public String source;
	@SerializedName("name")
	public String name;
	@SerializedName("housenumber")
	public String housenumber;
	@SerializedName("street")
	public String street;
	@SerializedName("postalcode")
	public String postalcode;
	@SerializedName("locality")
	public String locality;
	@SerializedName("locality_gid")
	public String locality_gid;
	@SerializedName("neighbourhood")
	public String neighbourhood;
	@SerializedName("neighbourhood_gid")
	public String neighbourhood_gid;
	@SerializedName("region")
	public String region;
	@SerializedName("region_gid")
	public String region_gid;
	@SerializedName("country")
	public String country;
	@SerializedName("country_gid")
	public String country_gid;
	@SerializedName("country_a")
	public String country_a;
	@SerializedName("label")
	public String label;
	@SerializedName("confidence")
	public Float confidence;
}
