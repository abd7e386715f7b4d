/*
 * Plain latitude/longitude pair that Gson reads and writes under the keys "lat" and "lng".
 */
package com.example.sport.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LatLng {
	@SerializedName("lat")
	@Expose
	public double latitude;
	@SerializedName("lng")
	@Expose
	public double longitude;
}
