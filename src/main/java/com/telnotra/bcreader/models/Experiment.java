/*
 * Gson model of one experiment entry; the JSON key id fills variantId, and the boxed fields stay
 * null when their key is absent.
 */
package com.telnotra.bcreader.models;

import com.google.gson.annotations.SerializedName;

public class Experiment {

	@SerializedName("experiment_id")
	public int experimentId;

	@SerializedName("trials")
	public Integer trials;

	@SerializedName("id")
	public String variantId;

	@SerializedName("rand")
	public Boolean rand;

	@SerializedName("reward")
	public Integer reward;
}
