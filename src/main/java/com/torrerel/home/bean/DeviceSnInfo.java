/*
 * Holds an image path, a device name, an add-network type, a county id, a device type and a mark
 * SN. These are set either all at once through the six-argument constructor or one by one through
 * the public fields.
 */
package com.torrerel.home.bean;

import java.io.Serializable;

public class DeviceSnInfo implements Serializable {
	
	/**
	 * The UID is fixed, so serialized copies remain readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String imagePath;
	public String deviceName;
	public String addNetWorkType;
	public int county;
	public int deviceType;     
	public String  mMarkSn;

	public DeviceSnInfo() { 
	}

	public DeviceSnInfo(String image_path, String device_name,
						String add_net_worktype, int county_id, int device_type,String markSn) {
		this.imagePath = image_path;
		this.deviceName = device_name;
		this.addNetWorkType = add_net_worktype;
		this.county = county_id;
		this.deviceType = device_type;
		this.mMarkSn=markSn;
	}

	@Override
	public String toString() {
		return "DeviceInfo [imagePath=" + imagePath + ", deviceName="
				+ deviceName + ", addNetWorktype=" + addNetWorkType
				+ ", county=" + county + ", deviceType=" + deviceType + ", mMarkSn="+mMarkSn+"]";
	}

	 
}
