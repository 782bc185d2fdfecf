/*
 * Wraps a reflective Method given at construction and returns it unchanged through getMethod.
 */
package com.valnevan.webasd.taps;

import java.lang.reflect.Method;

public class AdvisoryColumn {
	private Method method;
	
	public AdvisoryColumn(Method method) {
		this.method = method;
	}

	public Method getMethod() {
		return method;
	}
}
