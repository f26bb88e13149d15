/*
 * Pairs a channel with one EPG event. Two instances are equal when their channel links and event
 * ids match, and getEventLink appends the event's start and end to the channel link.
 */
package com.example.magnum.data;

import android.text.TextUtils;

import com.example.magnum.entity.EntityEvent;
import com.example.magnum.entity.EntityParentList;

public class EventPlayData{
	
	public EntityParentList channel;
	public EntityEvent event;
	public void setChannel(EntityParentList ch){
		channel = ch;
	}
	
	public void setEvent(EntityEvent ev){
		event = ev;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean val = false;
		if(o instanceof EventPlayData){
			EventPlayData epd = (EventPlayData)o;
			if(TextUtils.equals(epd.channel.getLink(), channel.getLink()) && 
					TextUtils.equals(epd.event.getId(), event.getId())){
				val = true;
			}
		}
		return val;
	}
	
	/**
	 * E.g. link "L", start 100 and end 200 give "L&start_ut=100&stop_ut=200".
	 */
	public String getEventLink(){
		return channel.getLink()+"&start_ut="+event.getStart()+"&stop_ut="+event.getEnd();
	}

}
