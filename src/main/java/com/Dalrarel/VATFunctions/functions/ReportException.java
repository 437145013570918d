/*
 * Checked exception carrying either a wrapped exception or a text detail, never both. super() gets
 * no arguments, so getMessage and getCause both return null.
 */
package com.Dalrarel.VATFunctions.functions;

public class ReportException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private final Exception wrapped;
	private final String detail;
	
	public Exception getWrapped(){		
		return wrapped;
		
	}
	
	public String getDetail(){
		return detail;
	}
	
	public ReportException(Exception ex){
		super();
		this.wrapped = ex;
		this.detail = null;
	}
	
	public ReportException(String text){
		super();
		this.wrapped = null;
		this.detail = text;
	}
}
