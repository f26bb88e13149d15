/*
 * Fills the episode name, season, number and playable link from an EntityTvSeriesEpisodeList; null
 * data leaves every field as it was, and the inherited program fields come only from
 * setParentData.
 */
package com.example.magnum.data;

import com.example.magnum.entity.EntityTvSeriesEpisodeList;

public class TvSeriesPlayData extends CombinedPlayData{
	protected String episodeName;
	protected String season;
	protected String number;

	@Override
	public void setSpecialData(Object data) {
		if(data!=null){
			EntityTvSeriesEpisodeList episode = (EntityTvSeriesEpisodeList)data;
			episodeName =  episode.getName();
			season = episode.getSeason();
			number = episode.getNumber();
			link = episode.getLink();			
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
