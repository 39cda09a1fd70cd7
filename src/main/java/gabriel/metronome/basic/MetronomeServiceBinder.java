/*
 * Serves bound clients by forwarding each call to the service's engine, or to its startMetronome
 * and stopMetronome methods, while isPlaying reports whether the playback thread is alive. A
 * registered callback is stored on the service and, if a thread exists, handed to it as well;
 * reset puts the service's no-op callback back in both places, so beats stop reaching the old
 * client.
 */
package gabriel.metronome.basic;

/**
 * Binder implementation that forwards remote calls to the service's
 * metronome engine and playback thread.
 */
final class MetronomeServiceBinder extends IMetronomeServiceStub {
	private MetronomeService service;
	
	MetronomeServiceBinder(MetronomeService service){
		this.service = service;
	}
	
	@Override
	public final int getTempo() {
		return service.engine.getBpm();
	}
	@Override
	public final int getBeatAt(long time) {
		// The tap time goes to the engine's registerTap, and its return value is passed straight
		// back.
		return service.engine.registerTap(time);
	}
	@Override
	public final void setVolume(float volume) {
		service.engine.setVolume(volume);	
	}
	@Override
	public final void setTempo(int newTempo) {
		service.engine.setBpm(newTempo);
	}
	@Override
	public final void registerCallback(IMetronomeServiceCallback cb) {
		service.callback = cb;
		// With no thread yet, the callback is only kept on the service.
		if(service.thread != null) {
			service.thread.setCallback(cb);
		}
	}
	@Override
	public final void setFirstClick(boolean enabled) {
		service.engine.setAccentEnabled(enabled);
	}
	@Override
	public final int getTimeUnit() {
		return service.engine.getBeatsPerBar();
	}
	@Override
	public final void setTimeUnit(int timeUnit) {
		service.engine.setBeatsPerBar(timeUnit);
	}
	@Override
	public final int getCompasUnit() {
		return service.engine.getBeatUnit();
	}
	@Override
	public final void setCompasUnit(int compasUnit) {
		service.engine.setBeatUnit(compasUnit);
	}
	@Override
	public final int getBeatDivision() {
		return service.engine.getSubdivisions();
	}
	@Override
	public final void setBeatDivision(int divisions) {
		service.engine.setSubdivisions(divisions);
	}
	/**
	 * Both getBeatDivision and getSubdivisions return the engine's subdivision count.
	 */
	@Override
	public final int getSubdivisions() {
		return service.engine.getSubdivisions();
	}
	@Override
	public final void setSoundPack(int soundPackPos) {
		service.engine.setSoundSet(soundPackPos);
	}
	@Override
	public final boolean isFirstClick() {
		return service.engine.isAccentEnabled();
	}
	@Override
	public final float getVolume() {
		return service.engine.getVolume();
	}
	@Override
	public final int getSoundPack() {
		return service.engine.getSoundSet();
	}
	@Override
	public final void start() {
		service.startMetronome();
	}
	@Override
	public final void stop() {
		service.stopMetronome();
	}
	@Override
	public final boolean isPlaying() {
		// A null thread means playback was never started, reported as not playing.
		return (service.thread != null ? service.thread.isAlive() : false);
	}
	@Override
	public final void reset() {
		if(service.thread != null) {
			service.thread.setCallback(service.nullCallback);
		}
		service.callback = service.nullCallback;
	}

}
