/*
 * Detail entry that reuses all of EntityVodDetail and adds only key-name constants; its copy
 * constructor passes any EntityParentList through to EntityVodDetail's.
 */
package com.example.magnum.entity;

public class EntityTvServicesDetail extends EntityVodDetail {

	public static final String Id = "id";
	public static final String Name = "name";
	public static final String Year = "year";
	public static final String Picture = "picture";
	public static final String Description = "description";
	public static final String TrailerLink = "trailerLink";
	
	public EntityTvServicesDetail(){
		super();
	}
	
	public EntityTvServicesDetail(EntityParentList org){
		super(org);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	
}
