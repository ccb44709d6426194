/*
 * Pairs a function name with its expected value for CheckFunc.
 */
package com.syvitia.castleclash_pt;

public class FuncPrt {
	public FuncPrt(String funName)
	{
		FuncName = funName;
	}
	public int Prt = 0;
	public String FuncName;
}
