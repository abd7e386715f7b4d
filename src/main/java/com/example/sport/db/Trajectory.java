/*
 * One recorded track point: the inherited coordinates plus a wall-clock time and a tick; only time
 * carries @Expose, so tick is left out when Gson is set to honor that annotation.
 */
package com.example.sport.db;

import com.google.gson.annotations.Expose;

public class Trajectory extends LatLng {
	@Expose
	public long time;
	public long tick;

	public Trajectory() {
	}

	public Trajectory(double latitude, double longitude, long tick) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.tick = tick;
	}

	public Trajectory(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "Trajectory{" +
				"time=" + time +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", tick=" + tick +
				'}';
	}
}
