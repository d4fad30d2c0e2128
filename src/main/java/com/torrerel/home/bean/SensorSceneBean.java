/*
 * Describes scene automation rules as a page of RuleBean entries, each pairing one IfBean
 * condition with a list of DoBean actions plus week and time lists. Gson fills the fields through
 * the JSON names given by @SerializedName. Every class also implements Parcelable so it can be
 * passed between Android components. Each Parcel constructor reads values in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field in one place without the
 * other corrupts every value after it.
 */
package com.torrerel.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 场景数据javabean
 */

public class SensorSceneBean extends Entity implements Parcelable {

    /**
     * Count and page number carried alongside the rule list; nothing here checks them against the
     * list's size.
     */
    private int total;
    private int page;
    private List<RuleBean> rule = new ArrayList<>();

    public SensorSceneBean() {
    }

    protected SensorSceneBean(Parcel in) {
        this.total = in.readInt();
        this.page = in.readInt();
        // Read as a typed list through RuleBean.CREATOR, matching writeTypedList in writeToParcel.
        this.rule = in.createTypedArrayList(RuleBean.CREATOR);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    public void setRule(List<RuleBean> rule) {
        this.rule = rule;
    }

    @Override
    public String toString() {
        return "SensorSceneBean [total=" + total + ", page=" + page + ", rule=" + rule + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.page);
        dest.writeTypedList(this.rule);
    }

    public static final Parcelable.Creator<SensorSceneBean> CREATOR = new Parcelable.Creator<SensorSceneBean>() {
        @Override
        public SensorSceneBean createFromParcel(Parcel source) {
            return new SensorSceneBean(source);
        }

        @Override
        public SensorSceneBean[] newArray(int size) {
            return new SensorSceneBean[size];
        }
    };

    public static class RuleBean extends Entity implements Parcelable {

        private String sn = "";
        private int en;
        @SerializedName("if")
        private IfBean ifX = new IfBean();
        @SerializedName("do")
        private List<DoBean> doX = new ArrayList<>();
        /**
         * These defaults are fixed-size lists from Arrays.asList: set works, but add or remove
         * throws UnsupportedOperationException until a setter or the Parcel constructor replaces
         * them with an ArrayList. week starts as seven entries of 1, and time as the pair 0, 1439.
         */
        private List<Integer> week = Arrays.asList(1, 1, 1, 1, 1, 1, 1);
        private List<Integer> time = Arrays.asList(0, 1439);
        private int msg;

        public RuleBean() {
        }

        protected RuleBean(Parcel in) {
            this.sn = in.readString();
            // id belongs to Entity but is written and read second, between sn and en, in both
            // directions.
            this.id = in.readInt();
            this.en = in.readInt();
            this.ifX = in.readParcelable(IfBean.class.getClassLoader());
            // readList appends into the list it is given, so each list is first replaced with a
            // new empty ArrayList rather than appending to the default contents.
            this.doX = new ArrayList<>();
            in.readList(this.doX, DoBean.class.getClassLoader());
            this.week = new ArrayList<>();
            in.readList(this.week, Integer.class.getClassLoader());
            this.time = new ArrayList<>();
            in.readList(this.time, Integer.class.getClassLoader());
            this.msg = in.readInt();
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getEn() {
            return en;
        }

        public void setEn(int en) {
            this.en = en;
        }

        public IfBean getIfX() {
            return ifX;
        }

        public void setIfX(IfBean ifX) {
            this.ifX = ifX;
        }

        public List<DoBean> getDoX() {
            return doX;
        }

        public void setDoX(List<DoBean> doX) {
            this.doX = doX;
        }


        public List<Integer> getWeek() {
            return week;
        }

        public void setWeek(List<Integer> week) {
            this.week = week;
        }

        public List<Integer> getTime() {
            return time;
        }

        public void setTime(List<Integer> time) {
            this.time = time;
        }

        public int getMsg() {
            return msg;
        }

        public void setMsg(int msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "RuleBean [sn=" + sn + ", id=" + id + ", en=" + en + ", ifX=" + ifX + ", doX=" + doX + ", week="
                    + week + ", time=" + time + ", msg=" + msg + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sn);
            dest.writeInt(this.id);
            dest.writeInt(this.en);
            // writeParcelable records the IfBean class name with its data so readParcelable can
            // rebuild it with IfBean's class loader; a null ifX is written and read back as null.
            dest.writeParcelable(this.ifX, flags);
            // writeList stores each element with a type tag: DoBean elements go through their own
            // writeToParcel, and Integer elements are written as ints.
            dest.writeList(this.doX);
            dest.writeList(this.week);
            dest.writeList(this.time);
            dest.writeInt(this.msg);
        }

        public static final Parcelable.Creator<RuleBean> CREATOR = new Parcelable.Creator<RuleBean>() {
            @Override
            public RuleBean createFromParcel(Parcel source) {
                return new RuleBean(source);
            }

            @Override
            public RuleBean[] newArray(int size) {
                return new RuleBean[size];
            }
        };
    }

    /**
     * Condition of a rule, made of seid, cond and data. The first two characters of seid, read as
     * hex, select how data is scaled between its stored form and the value shown to the user.
     */
    public static class IfBean extends Entity implements Parcelable {

        private String seid = "";
        private int cond;
        private int data;

        public IfBean() {
        }

        protected IfBean(Parcel in) {
            this.seid = in.readString();
            this.cond = in.readInt();
            this.data = in.readInt();
        }

        public String getSeid() {
            return seid;
        }

        public void setSeid(String seid) {
            this.seid = seid;
        }

        public int getCond() {
            return cond;
        }

        public void setCond(int cond) {
            this.cond = cond;
        }

        public int getData() {
            return data;
        }

        /**
         * Returns 0 for a null or empty seid. For prefix 01 it divides by ten with integer
         * truncation and subtracts 100, so a stored 1255 gives 125 - 100 = 25. For prefix 02 it
         * divides by ten, so 350 gives 35. Other prefixes return data unchanged. If the first two
         * characters of seid are not hex, parseInt throws NumberFormatException.
         */
        public int getShowData() {
            int showData = 0;
            if (seid != null && !"".equals(seid)) {
                showData = data;
                switch (Integer.parseInt(getSeid().substring(0, 2), 16)) {
                    case 1:
                        showData = (showData / 10) - 100;
                        break;
                    case 2:
                        showData = showData / 10;
                        break;
                    default:
                        break;
                }
            }
            return showData;
        }

        /**
         * Inverse of getShowData. Prefix 01 stores value * 10 + 1000, so 25 becomes 1250 and reads
         * back as 25. Prefix 02 stores value * 10, and other prefixes store the value as is. seid
         * must be set first and hold at least two hex characters, because there is no empty check
         * here and substring or parseInt throws otherwise. Gson and the Parcel constructor assign
         * data directly, so they skip this scaling.
         */
        public void setData(int data) {
            int setData = data;
            switch (Integer.parseInt(getSeid().substring(0, 2), 16)) {
                case 1:
                    setData = (setData * 10) + 1000;
                    break;
                case 2:
                    setData = setData * 10;
                    break;
                default:
                    break;
            }
            this.data = setData;
        }

        @Override
        public String toString() {
            return "IfBean [seid=" + seid + ", cond=" + cond + ", data=" + data + "]";

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.seid);
            dest.writeInt(this.cond);
            dest.writeInt(this.data);
        }

        public static final Parcelable.Creator<IfBean> CREATOR = new Parcelable.Creator<IfBean>() {
            @Override
            public IfBean createFromParcel(Parcel source) {
                return new IfBean(source);
            }

            @Override
            public IfBean[] newArray(int size) {
                return new IfBean[size];
            }
        };

    }

    /**
     * One action of a rule: tagsn, delay, a per-port list, the isMsg and isAdd flags, a pname list
     * and deviceType, plus the name, switch, flash, r, g, b, br, point and spk values declared
     * below the accessors.
     */
    public static class DoBean extends Entity implements Parcelable {

        private String tagsn = "";
        private int delay = 2;
        /**
         * port defaults to six entries of 2 as a fixed-size list. Like RuleBean's lists, it
         * accepts set but not add or remove until it is replaced.
         */
        private List<Integer> port = Arrays.asList(2, 2, 2, 2, 2, 2);
        private boolean isMsg;
        private List<String> pname = new ArrayList<>();
        private boolean isAdd;

        private int deviceType;

        public DoBean() {
        }

        protected DoBean(Parcel in) {
            this.tagsn = in.readString();
            this.delay = in.readInt();
            this.port = new ArrayList<>();
            in.readList(this.port, Integer.class.getClassLoader());
            // Each boolean travels as one byte, 1 for true and 0 otherwise, matching writeByte in
            // writeToParcel.
            this.isMsg = in.readByte() != 0;
            this.pname = in.createStringArrayList();
            this.isAdd = in.readByte() != 0;

            // deviceType and the fields declared after the accessors follow the two booleans, in
            // the same order as writeToParcel. These fields sit below the methods in the source
            // but are still part of every parcel.
            this.deviceType = in.readInt();
            this.name = in.readString();
            this.switchX = in.readInt();
            this.flash = in.readInt();
            this.r = in.readInt();
            this.g = in.readInt();
            this.b = in.readInt();
            this.br = in.readInt();
            this.point = in.readInt();

            this.spk = in.readInt();
        }

        public String getTagsn() {
            return tagsn;
        }

        public void setTagsn(String tagsn) {
            this.tagsn = tagsn;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public List<Integer> getPort() {
            return port;
        }

        public void setPort(List<Integer> port) {
            this.port = port;
        }

        public boolean isMsg() {
            return isMsg;
        }

        public void setMsg(boolean msg) {
            isMsg = msg;
        }

        public List<String> getPname() {
            return pname;
        }

        public void setPname(List<String> pname) {
            this.pname = pname;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        private String name = "";
        /**
         * switch is a Java keyword, so the JSON key is mapped onto switchX.
         */
        @SerializedName("switch")
        private int switchX = 1;
        /**
         * A new action starts with switch and flash at 1, r, g and b at 255, br at 100, point at
         * 60 and spk at 0.
         */
        private int flash = 1;
        private int r = 255;
        private int g = 255;
        private int b = 255;
        private int br = 100;
        private int point = 60;
        private int spk;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSwitchX() {
            return switchX;
        }

        public void setSwitchX(int switchX) {
            this.switchX = switchX;
        }

        public int getFlash() {
            return flash;
        }

        public void setFlash(int flash) {
            this.flash = flash;
        }

        public int getR() {
            return r;
        }

        public void setR(int r) {
            this.r = r;
        }

        public int getG() {
            return g;
        }

        public void setG(int g) {
            this.g = g;
        }

        public int getB() {
            return b;
        }

        public void setB(int b) {
            this.b = b;
        }

        public int getBr() {
            return br;
        }

        public void setBr(int br) {
            this.br = br;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getSpk() {
            return spk;
        }

        public void setSpk(int spk) {
            this.spk = spk;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tagsn);
            dest.writeInt(this.delay);
            dest.writeList(this.port);
            dest.writeByte(this.isMsg ? (byte) 1 : (byte) 0);
            dest.writeStringList(this.pname);
            dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
            dest.writeInt(this.deviceType);
            dest.writeString(this.name);
            dest.writeInt(this.switchX);
            dest.writeInt(this.flash);
            dest.writeInt(this.r);
            dest.writeInt(this.g);
            dest.writeInt(this.b);
            dest.writeInt(this.br);
            dest.writeInt(this.point);
            dest.writeInt(this.spk);
        }

        public static final Parcelable.Creator<DoBean> CREATOR = new Parcelable.Creator<DoBean>() {
            @Override
            public DoBean createFromParcel(Parcel source) {
                return new DoBean(source);
            }

            @Override
            public DoBean[] newArray(int size) {
                return new DoBean[size];
            }
        };

        @Override
        public String toString() {
            return "DoBean{" +
                    "tagsn='" + tagsn + '\'' +
                    ", delay=" + delay +
                    ", port=" + port +
                    ", isMsg=" + isMsg +
                    ", pname=" + pname +
                    ", isAdd=" + isAdd +
                    ", deviceType=" + deviceType +
                    ", name='" + name + '\'' +
                    ", switchX=" + switchX +
                    ", flash=" + flash +
                    ", r=" + r +
                    ", g=" + g +
                    ", b=" + b +
                    ", br=" + br +
                    ", point=" + point +
                    ", spk=" + spk +
                    '}';
        }
    }
}
