// Stand-in for xUtils 'com.lidroid.xutils' that no registry serves: a query on the table of one bean
// class, with at most one condition "column op ?" whose value is bound as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> mType;
	private String mWhere;
	private Object mValue;

	private Selector(Class<?> type) {
		mType = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		mWhere = "\"" + column + "\" " + op + " ?";
		mValue = value;
		return this;
	}

	public Class<?> getEntityType() {
		return mType;
	}

	/** The condition with one "?" for {@link #getWhereValue()}, or null for all rows. */
	public String getWhere() {
		return mWhere;
	}

	public Object getWhereValue() {
		return mValue;
	}
}
