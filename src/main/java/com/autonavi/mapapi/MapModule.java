/*
 * Base for map modules: it holds the shared mediator and context and has empty start, pause,
 * resume and refresh hooks for subclasses.
 */
package com.autonavi.mapapi;

import android.content.Context;

class MapModule {
	
	protected Mediator mediator;
	protected Context context;
	
	public MapModule( Mediator mediator, Context context ) {
		this.mediator = mediator;
		this.context = context;
	}
	
	public void start(){ }
	
	public void pause(){ }
	
	public void resume(){ } 
	
	public void refresh(){ } 
}
