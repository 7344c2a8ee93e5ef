/*
 * Serializable container that carries a generic result alongside a token string; callers read the
 * result through getResult.
 */
package com.dorlavia.srmi;

import java.io.Serializable;

public class SrmiResult<T> implements Serializable{
	
	private static final long serialVersionUID = 7194152603208359484L;

	private T result;
	private String token;
	
	private String resultClass;

	@Override
	public final String toString() {
		// Prints as SrmiResult{token=..., result=...}, and a null value appears as the text null.
		return new StringBuilder("SrmiResult{token=").append(token).append(", result=").append(result).append('}').toString();
	}
	
	public final T getResult(){
		return result;
	}
}
