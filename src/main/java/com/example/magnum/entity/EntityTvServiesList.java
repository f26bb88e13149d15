/*
 * List entry that adds only key-name constants to EntityParentList, including Year and Picture;
 * its copy constructor accepts any EntityParentList.
 */
package com.example.magnum.entity;

public class EntityTvServiesList extends EntityParentList {

	public static final String Id = "id";
	public static final String Name = "name";
	public static final String Category = "category";
	public static final String Year = "year";
	public static final String Picture = "picture";
	public static final String Language = "language";
	
	public EntityTvServiesList(){
		super();
	}
	
	public EntityTvServiesList(EntityParentList org){
		super(org);
	}

}
