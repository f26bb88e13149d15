package com.example.magnum.data;

import com.example.magnum.entity.EntityVodDetail;

public class VodPlayData extends CombinedPlayData{
	
	@Override
	public void setSepicalData(Object obj) {
		if(obj!=null){
			EntityVodDetail temp = (EntityVodDetail)obj;
			link = temp.getVideoLink();
		}
	}
}
