/*
 * Sets the playable link from an EntityVodDetail's video link; null data leaves it unchanged.
 */
package com.example.magnum.data;

import com.example.magnum.entity.EntityVodDetail;

public class VodPlayData extends CombinedPlayData{
	
	@Override
	public void setSpecialData(Object data) {
		if(data!=null){
			link = ((EntityVodDetail)data).getVideoLink();
		}
	}
}
