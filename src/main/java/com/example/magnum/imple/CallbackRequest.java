/*
 * Receives the success or failure result of a request, with its request code.
 */
package com.example.magnum.imple;

public interface CallbackRequest {

	public String requestSuccess(int requestCode,String data);
	
	public String requestFail(int requestCode, String message,String data);
	

}
