package com.torrerel.home.listener;

import com.torrerel.home.bean.PowerPlugInfo;

/**
 * Callback passing updated power readings for one plug.
 */
public interface UpdatePowerDataListener {
	public void sendPowerData(PowerPlugInfo plugInfo);
}
