package com.garvotia.Owner.Utils;

/**
 * Carries one int kitchen status, set once in the constructor and read back through
 * getKitchenstatus.
 */
public class EventBusUtils {

	private int kitchenstatus;

	public EventBusUtils(int kitchenstatus) {
		this.kitchenstatus = kitchenstatus;
	}

	public int getKitchenstatus() {
		return kitchenstatus;
	}
}
