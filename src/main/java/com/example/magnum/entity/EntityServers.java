/*
 * Plain holder for a pid and a first and second connection server, all strings that start null and
 * are stored as given. The constants are key names; first and second are the strings "1" and "2".
 */
package com.example.magnum.entity;

public class EntityServers {
	
	private String connServer1st;
	private String connServer2nd;
	private String pid;
	
	public static final String Pid = "pid";
	public static final String Servers = "servers";
	public static final String first = "1";
	public static final String second = "2";
	public static final String Name = "name";
	
	public EntityServers(){
		
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getConnServer1st() {
		return connServer1st;
	}

	public void setConnServer1st(String connServer1st) {
		this.connServer1st = connServer1st;
	}

	public String getConnServer2nd() {
		return connServer2nd;
	}

	public void setConnServer2nd(String connServer2nd) {
		this.connServer2nd = connServer2nd;
	}

}
