/*
 * Holds one device's values as plain fields: strings such as ver, ip, sn and mac, int values such
 * as line, register and deviceType, nested PowerPlugInfo and LightStateInfo objects, and lists of
 * names and sensor details. It is Java-serializable, and the nested PowerPlugInfo and
 * LightStateInfo objects are themselves Serializable, so they are written along with it. The
 * fields are plain get/set pairs with no validation. The list getters return the live lists, so a
 * caller that changes them changes this device. No serialVersionUID is declared, so the JVM
 * derives one from the class shape, and adding or removing fields changes it.
 */
package com.torrerel.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends Entity implements Serializable {

     protected String ver;           // 固件版本号
     protected String dateAdd;       // 服务端更新版本时间
     protected String nver;          // 可更新版本号
     protected int line;            // 在线状态
     protected  String ip;
     /**
      * name, sn and localIp start as empty strings, while the other strings start null. These
      * three can be read without a null check until a setter passes null.
      */
     protected String name = "";
     protected String gateway_ip;    // 网关IP地址
     protected String sn = "";          // SN号
     protected String sak;           // SAK
     protected String mac;           // MAC
     protected int register;        // 是否注册
     private String socket_type;     //网关类型

     /**
      * response has no initializer and reads 0 until setResponse is called. Within this class it
      * appears only in its accessors and in toString.
      */
     private  int response;
     protected int deviceType;       // 设备类型
     /**
      * Created up front so that toString and callers can use it without a null check.
      * setPowerPlugInfo(null) removes that guarantee.
      */
     protected PowerPlugInfo powerPlugInfo = new PowerPlugInfo();
     private  LightStateInfo lightStateInfo = new LightStateInfo();
     protected String localIp = ""; //局域网IP
     protected boolean isRound;      //是否是环形
     /**
      * isNewVer and newVer are separate fields: setIsNewVer changes only the boolean, and
      * setNewVer changes only the float.
      */
     protected boolean isNewVer;
     protected float newVer;
     private  List<String > pname=new ArrayList<>();
     /**
      * Both lists start empty, and their getters return these same instances, so a caller's add or
      * clear changes this object.
      */
     private   List<SensorDetailsInfo>  sensorDetailsInfo= new ArrayList<>();

     public LightStateInfo getLightStateInfo() {
          return lightStateInfo;
     }

     public void setLightStateInfo(LightStateInfo lightStateInfo) {
          this.lightStateInfo = lightStateInfo;
     }

     public void setSensorDetailsInfo(List<SensorDetailsInfo> sensorDetailsInfo) {
          this.sensorDetailsInfo = sensorDetailsInfo;
     }

     public List<SensorDetailsInfo> getSensorDetailsInfo() {
          return sensorDetailsInfo;
     }

     public String getVer() {
          return ver;
     }

     public void setVer(String ver) {
          this.ver = ver;
     }

     public String getDateAdd() {
          return dateAdd;
     }

     public void setDateAdd(String dateAdd) {
          this.dateAdd = dateAdd;
     }

     public String getNver() {
          return nver;
     }

     public void setNver(String nver) {
          this.nver = nver;
     }

     public int getLine() {
          return line;
     }

     public void setLine(int line) {
          this.line = line;
     }

     public String getIp() {
          return ip;
     }

     public void setIp(String ip) {
          this.ip = ip;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public String getGateway_ip() {
          return gateway_ip;
     }

     public void setGateway_ip(String gateway_ip) {
          this.gateway_ip = gateway_ip;
     }

     public String getSn() {
          return sn;
     }

     public void setSn(String sn) {
          this.sn = sn;
     }

     public String getSak() {
          return sak;
     }

     public void setSak(String sak) {
          this.sak = sak;
     }

     public String getMac() {
          return mac;
     }

     public void setMac(String mac) {
          this.mac = mac;
     }

     public int getRegister() {
          return register;
     }

     public void setRegister(int register) {
          this.register = register;
     }

     public String getSocket_type() {
          return socket_type;
     }

     public void setSocket_type(String socket_type) {
          this.socket_type = socket_type;
     }

     public String getLocalIp() {
          return localIp;
     }

     public void setLocalIp(String localIp) {
          this.localIp = localIp;
     }

     public boolean isRound() {
          return isRound;
     }

     public void setRound(boolean round) {
          isRound = round;
     }

     public boolean getIsNewVer() {
          return isNewVer;
     }

     public void setIsNewVer(boolean newVer) {
          isNewVer = newVer;
     }

     public float getNewVer() {
          return newVer;
     }

     public void setNewVer(float newVer) {
          this.newVer = newVer;
     }

     public int getDeviceType() {
          return deviceType;
     }

     public void setDeviceType(int deviceType) {
          this.deviceType = deviceType;
     }

     /**
      * @param powerPlugInfo
      *            the powerPlugInfo to set
      */
     public void setPowerPlugInfo(PowerPlugInfo powerPlugInfo) {
          this.powerPlugInfo = powerPlugInfo;
     }

     /**
      * @return the powerPlugInfo
      */
     public PowerPlugInfo getPowerPlugInfo() {
          return powerPlugInfo;
     }

     /**
      * Returns the live list. setPname replaces it with the caller's list by reference, without
      * copying.
      */
     public List<String> getPname() {
          return pname;
     }

     public void setPname(List<String> pname) {
          this.pname = pname;
     }

     public int getResponse() {
          return response;
     }

     public void setResponse(int response) {
          this.response = response;
     }

     @Override
     public String toString() {
          // Calls powerPlugInfo.toString() directly, so this throws NullPointerException if that
          // field was set to null. lightStateInfo and sensorDetailsInfo are not included in the
          // text.
          return "DeviceInfo{" +
                  "ver='" + ver + '\'' +
                  ", dateAdd='" + dateAdd + '\'' +
                  ", nver='" + nver + '\'' +
                  ", line=" + line +
                  ", ip='" + ip + '\'' +
                  ", name='" + name + '\'' +
                  ", gateway_ip='" + gateway_ip + '\'' +
                  ", sn='" + sn + '\'' +
                  ", sak='" + sak + '\'' +
                  ", mac='" + mac + '\'' +
                  ", register=" + register +
                  ", socket_type='" + socket_type + '\'' +
                  ", response=" + response +
                  ", deviceType=" + deviceType +
                  ", powerPlugInfo=" + powerPlugInfo.toString() +
                  ", localIp='" + localIp + '\'' +
                  ", isRound=" + isRound +
                  ", isNewVer=" + isNewVer +
                  ", newVer=" + newVer +
                  ", pname=" + pname +
                  '}';
     }
}
