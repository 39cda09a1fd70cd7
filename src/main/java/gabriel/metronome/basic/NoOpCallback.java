package gabriel.metronome.basic;

/**
 * NoOpCallback class is used as an empty callback object, it overrides the
 * two main methods of the interface callback and leaves them empty.
 */
final class NoOpCallback extends IMetronomeServiceCallbackStub {
	/**
	 * Lets holders of a callback call it without checking for null.
	 */
	@Override
	public final void onStop(){
		//No implementation
	}
	@Override
	public final void onBeat(int beat, int millis){
		//No implementation
	}
}
