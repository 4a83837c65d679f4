/*
 * Declares an empty class with no fields or methods.
 */
package com.evnoza.rsp.been;

public class RspResultData{
	
}
