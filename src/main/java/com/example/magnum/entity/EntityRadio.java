/*
 * Radio list entry with the same shape as EntityMusic: key-name constants only, a copy constructor
 * taking any EntityParentList, and the inherited toString.
 */
package com.example.magnum.entity;

public class EntityRadio extends EntityParentList {
	
	public static final String Id = "id";
	public static final String Name = "name";
	public static final String Category = "category";
	public static final String Picture = "picture";
	public static final String Language = "language";
	public static final String Link = "link";
	
	public EntityRadio(){
		super();
	}
	
	public EntityRadio(EntityParentList org){
		super(org);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}

}
