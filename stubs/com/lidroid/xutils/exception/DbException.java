// Stand-in for xUtils 'com.lidroid.xutils' that no registry serves: a failure of the object store DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
