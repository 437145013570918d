package com.Dalrarel.VCI.request;

import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

/**
 * Request with id, input and output lists that each instance creates empty, plus rows and cols
 * starting at zero.
 */
public class ReadRequest extends Request {
	public ArrayList<Integer> ids = new ArrayList<Integer>();
	public ArrayList<StringParameter> inputs = new ArrayList<StringParameter>();
	public ArrayList<StringParameter> outputs = new ArrayList<StringParameter>();
	public int rows = 0;
	public int cols = 0;
}
