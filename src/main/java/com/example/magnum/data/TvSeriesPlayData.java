package com.example.magnum.data;

import com.example.magnum.entity.EntityTvSeriesEpisodeList;

public class TvSeriesPlayData extends CombinedPlayData{
	protected String episodeName;
	protected String season;
	protected String number;

	@Override
	public void setSepicalData(Object obj) {
		if(obj!=null){
			EntityTvSeriesEpisodeList temp = (EntityTvSeriesEpisodeList)obj;
			episodeName =  temp.getName();
			season = temp.getSeason();
			number = temp.getNumber();
			link = temp.getLink();			
		}
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public String getSeason() {
		return season;
	}

	public String getNumber() {
		return number;
	}
}
