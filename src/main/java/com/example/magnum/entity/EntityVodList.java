/*
 * List entry with the same constants as EntityTvServiesList and no fields of its own; the copy
 * constructor accepts any EntityParentList.
 */
package com.example.magnum.entity;

public class EntityVodList extends EntityParentList {

	public static final String Id = "id";
	public static final String Name = "name";
	public static final String Category = "category";
	public static final String Year = "year";
	public static final String Picture = "picture";
	public static final String Language = "language";
	
	public EntityVodList(){
		super();
	}
	
	public EntityVodList(EntityParentList org){
		super(org);
	}
}
