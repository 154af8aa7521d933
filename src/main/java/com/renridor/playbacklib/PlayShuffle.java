package com.renridor.playbacklib;

/**
 * Each repeat mode has a shuffled twin: NORMAL/SHUFFLE, REPEAT_ALL/SHUFFLE_ALL,
 * REPEAT_ONE/SHUFFLE_ONE.
 */
public enum PlayShuffle {
	NORMAL,	REPEAT_ALL, REPEAT_ONE,
	SHUFFLE, SHUFFLE_ALL, SHUFFLE_ONE;
	
	public static PlayShuffle getDefault() {
		return NORMAL;
	}
	
	/**
	 * Get next PlayShuffle
	 * @param playShuffle current PlayShuffle
	 * @param isOneOnly true toggles between the shuffled and non-shuffled variant, false advances the repeat mode
	 * @return next PlayShuffle
	 */
	public static PlayShuffle getNext(PlayShuffle playShuffle, boolean isOneOnly) {
		// If the input matches no case, NORMAL is returned.
		PlayShuffle next = getDefault();
		switch(playShuffle) {
		case NORMAL:
			next = isOneOnly ? SHUFFLE : REPEAT_ALL;
			break;
		case REPEAT_ALL:
			next = isOneOnly ? SHUFFLE_ALL : REPEAT_ONE;
			break;
		case REPEAT_ONE:
			next = isOneOnly ? SHUFFLE_ONE : NORMAL;
			break;
		case SHUFFLE:
			// Shuffled modes toggle back to their non-shuffled twin, so two toggles return to the
			// start.
			next = isOneOnly ? NORMAL : SHUFFLE_ALL;
			break;
		case SHUFFLE_ALL:
			next = isOneOnly ? REPEAT_ALL : SHUFFLE_ONE;
			break;
		case SHUFFLE_ONE:
			next = isOneOnly ? REPEAT_ONE : SHUFFLE;
			break;
		default:
			break;			
		}
		return next;
	}
	
	public static PlayShuffle getDefaultSimply() {
		return REPEAT_ALL;
	}
	
	/**
	 * Get next PlayShuffle simply. Only reapeat_all, shuffle_all and repeat_one - default.
	 * @param playShuffle current PlayShuffle
	 * @return next PlayShuffle
	 */
	public static PlayShuffle getNextSimply(PlayShuffle playShuffle) {
		// Any mode outside the three-step cycle, such as NORMAL or SHUFFLE, restarts the cycle at
		// REPEAT_ALL.
		PlayShuffle next = getDefaultSimply();
		switch(playShuffle) {
		case REPEAT_ALL:
			next = REPEAT_ONE;
			break;
		case REPEAT_ONE:
			next = SHUFFLE_ALL;
			break;
		case SHUFFLE_ALL:
			next = REPEAT_ALL;
			break;
		}
		return next;
	}
	
	/**
	 * True for SHUFFLE, SHUFFLE_ALL and SHUFFLE_ONE only.
	 */
	public boolean isShuffle(){
		boolean isShuffle = false;
		switch(this){
		case SHUFFLE:
		case SHUFFLE_ALL:
		case SHUFFLE_ONE:
			isShuffle = true;
			break;
		}
		return isShuffle;
	}
}
