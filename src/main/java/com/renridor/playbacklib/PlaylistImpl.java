/*
 * Keeps an ordered list of playables alongside a second list holding the same items in shuffled
 * order. It tracks one current position, which indexes the shuffled list in the shuffle modes of
 * PlayShuffle and the plain list otherwise. Edits such as append, replace and remove change both
 * lists under editLock, then shuffle() reorders the shuffled copy while pinning the current item
 * in place. Navigation goes through getNextNo, which picks a step rule per mode and returns -1
 * when no item follows. setPlayShuffle re-finds the current item after a mode change so playback
 * continues on it.
 */
package com.renridor.playbacklib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PlaylistImpl implements IPlaylist {
	/**
	 * Items in the order they were added or moved; move, remove, getPlayable and setCurrentNo take
	 * indices into this list.
	 */
	protected List<IPlayable> playlist		= new ArrayList<IPlayable>();
	/**
	 * Same items as playlist. shuffle() reorders it only in shuffle modes with three or more
	 * items, and positions are read from it only while the mode is a shuffle mode.
	 */
	protected List<IPlayable> shufflePlaylist = new ArrayList<IPlayable>();
	/**
	 * Monitor for edits and list reads; synchronized blocks on it are reentrant, so append can
	 * call shuffle(), which calls currentPlayable(), while already holding it.
	 */
	protected final Object editLock = new Object();
	
	protected PlayShuffle playShuffle;
	/**
	 * Index of the current item: into shufflePlaylist in shuffle modes, into playlist otherwise; 0
	 * on an empty list and -1 after clear().
	 */
	private int currentNo;
	
	
	//----------
	// constructor
	//----------
	
	public PlaylistImpl(PlayShuffle playShuffle) {
		this.playShuffle = playShuffle;
		this.currentNo = 0;
		// On the still-empty lists shuffle() only sets currentNo to 0.
		shuffle();
	}
	
	public PlaylistImpl(PlayShuffle playShuffle, List<IPlayable> playableList) {
		this.playShuffle = playShuffle;
		this.currentNo = 0;
		// Both lists start with the same items; shuffle() then reorders the copy if the mode is a
		// shuffle mode.
		playlist.addAll(playableList);
		shufflePlaylist.addAll(playableList);
		shuffle();
	}
	
	public PlaylistImpl() {
		this(PlayShuffle.getDefault());
	}
	

	//----------
	// public
	//----------
	
	@Override
	public void append(IPlayable playable) {
		synchronized(editLock) {
			playlist.add(playable);
			shufflePlaylist.add(playable);
			// In shuffle modes with three or more items the whole shuffled list is reordered
			// again, with only the current item keeping its position.
			shuffle();
		}
	}

	@Override
	public void append(List<IPlayable> playableList) {
		synchronized(editLock) {
			playlist.addAll(playableList);
			shufflePlaylist.addAll(playableList);
			shuffle();
		}
	}
	
	public void insertNextPlayable(List<IPlayable> playables) {
		synchronized(editLock) {
			// Inserts right after the current item in both lists (at the start when there is none)
			// and reshuffles nothing, so the items play next. In shuffle modes currentNo indexes
			// shufflePlaylist, so playlist takes the current item's own index.
			IPlayable playable = currentPlayable();
			playlist.addAll(playable == null ? 0 : getDisplayIndex(false) + 1, playables);
			shufflePlaylist.addAll(playable == null ? 0 : currentNo + 1, playables);
		}
	}

	@Override
	public void replace(IPlayable playable) {
		synchronized(editLock) {
			playlist.clear();
			playlist.add(playable);
			shufflePlaylist.clear();
			shufflePlaylist.add(playable);
			
			// Reset before shuffle() so the single new item is both current and the pinned
			// position.
			currentNo = 0;
			shuffle();
		}
	}

	@Override
	public void replace(List<IPlayable> playableList) {
		synchronized(editLock) {
			playlist.clear();
			playlist.addAll(playableList);
			shufflePlaylist.clear();
			shufflePlaylist.addAll(playableList);
			
			currentNo = 0;
			shuffle();
		}
	}
	
	@Override
	public void move(int from, int to) {
		if(from == to) return;
			
		synchronized(editLock) {
			IPlayable playable = playlist.get(from);
			playlist.remove(from);
			playlist.add(to, playable);
			// Keeps currentNo on the same item. Example: current 3, move 1 to 5, and the item
			// shifts to 2. In shuffle modes currentNo indexes shufflePlaylist, whose order stays.
			if(playShuffle.isShuffle()) {
				// nothing to adjust
			} else if(from == currentNo) {
				currentNo = to;
			} else if(from < currentNo) {
				if(to >= currentNo) {
					currentNo --;
				}
			} else if(from > currentNo) {
				if(to <= currentNo) {
					currentNo ++;
				}
			}
				
		} // end lock			
	}

	@Override
	public void remove(int which) {
		synchronized(editLock) {
			// which is a playlist index; out-of-range values change nothing.
			if(which >= 0 && which < playlist.size()) {
				// Both lists lose the item; currentNo follows it in the list it indexes.
				int shuffleNo = shufflePlaylist.indexOf(playlist.remove(which));
				shufflePlaylist.remove(shuffleNo);
				if((playShuffle.isShuffle() ? shuffleNo : which) < currentNo) currentNo --;
				
				// When the removed item was last and current, or the list became empty, the
				// position falls back to 0.
				if(currentNo < 0 || currentNo >= playlist.size()) {
					currentNo = 0;
				}
			}	
		}
	}
	
	@Override
	public List<IPlayable> getPlaylist() {
		synchronized(editLock) {
			return playlist;
		}	
	}
	
	@Override
	public List<IPlayable> getDisplayPlaylist() {
		return getDisplayPlaylist(true);
	}
	
	@Override
	public List<IPlayable> getDisplayPlaylist(boolean appliedShuffled) {
		synchronized(editLock) {
			return appliedShuffled && playShuffle.isShuffle() ? shufflePlaylist : playlist;
		}	
	}
	
	@Override
	public int getDisplayIndex() {
		return getDisplayIndex(true);
	}
	
	@Override
	public int getDisplayIndex(boolean appliedShuffled) {
		// With appliedShuffled the raw currentNo is returned, which is already the position in the
		// list getDisplayPlaylist(true) returns.
		if(appliedShuffled){
			return currentNo;
		}else if(playShuffle.isShuffle()){
			// In shuffle modes currentNo indexes shufflePlaylist, so the item is looked up in
			// playlist to get its unshuffled position.
			IPlayable playable = currentPlayable();
			return playlist.indexOf(playable);
		}else{
			return currentNo;
		}
	}
	
	@Override
	public int getCurrentNo() {
		return currentNo;
	}

	@Override
	public boolean setCurrentNo(int currentNo) {
		// The argument is a playlist index; in shuffle modes it is converted to that item's
		// position in shufflePlaylist. Out of range, it returns false and keeps the position.
		if(currentNo >= 0 && currentNo < playlist.size()) {
			if(playShuffle.isShuffle()){
				IPlayable playable = playlist.get(currentNo);
				this.currentNo = shufflePlaylist.indexOf(playable);
			}else{
				this.currentNo = currentNo;
			}
			return true;
		}
		return false;
	}

	@Override
	public int getTotalNo() {
		synchronized(editLock) {
			return playlist.size();
		}
	}
	
	@Override
	public IPlayable getPlayable(int no) {
		synchronized(editLock) {
			if(no >= 0 && no < playlist.size()) {
				return playlist.get(no);
			}
			return null;
		}
	}
	
	@Override
	public IPlayable currentPlayable() {
		synchronized(editLock) {
			// Bounds are checked against playlist, whose size matches shufflePlaylist's, so an
			// empty list or the -1 left by clear() gives null.
			if(currentNo >= 0 && currentNo < playlist.size()) {
				return playShuffle.isShuffle() ? shufflePlaylist.get(currentNo) : playlist.get(currentNo);  
			}
			return null;
		}
	}

	@Override
	public IPlayable nextPlayable(boolean isNext, boolean isChangeCurrent) {
		// When no item follows, currentNo is left unchanged and null is returned; isChangeCurrent
		// matters only in the repeat-one modes.
		int nextNo = getNextNo(isNext, isChangeCurrent);
		if(nextNo == UNKNOWN_NO) return null;
		
		currentNo = nextNo;
		return currentPlayable();
	}

	@Override
	public IPlayable getNext() {
		// Peeks at the following item without moving currentNo; in the repeat-one modes this is
		// the current item itself.
		int nextNo = getNextNo(true, false);
		if(nextNo == UNKNOWN_NO) return null;
		
		return playShuffle.isShuffle() ? shufflePlaylist.get(nextNo) : playlist.get(nextNo);  
	}
	
	/**
	 * Returned when the list is empty or when the normal or shuffle mode runs past an end.
	 */
	private final static int UNKNOWN_NO = -1;
	
	private int getNextNo(boolean isNext, boolean isChangeCurrent) {
		int nextNo = UNKNOWN_NO;
		if(playlist.size() == 0) return nextNo;
		
		switch(playShuffle) {
		case NORMAL: 		nextNo = nextNormal(isNext); 		break;
		case REPEAT_ALL:	nextNo = nextRepeatAll(isNext); 	break;
		case REPEAT_ONE:	nextNo = nextRepeatOne(isNext, isChangeCurrent);	break;
		case SHUFFLE:		nextNo = nextShuffle(isNext); 		break;
		case SHUFFLE_ALL:	nextNo = nextShuffleAll(isNext); 	break;
		case SHUFFLE_ONE:	nextNo = nextShuffleOne(isNext, isChangeCurrent);	break;
		default: break;
		}
		
		return nextNo;
	}
	
	private int nextNormal(boolean isNext) {
		// Stops at both ends: with 5 items, next from index 4 gives 5, which becomes -1.
		int nextNo = isNext ? currentNo + 1 : currentNo - 1;
		if(nextNo >= playlist.size() || nextNo < 0) {
			nextNo = UNKNOWN_NO;
		}
		return nextNo;
	}
	
	private int nextRepeatAll(boolean isNext) {
		int nextNo = isNext ? (currentNo+1) : (currentNo-1);
		// Adding size before the modulo wraps backwards too: with 5 items, previous from 0 gives
		// (-1 + 5) % 5 = 4, and next from 4 gives 5 % 5 = 0.
		return (nextNo + playlist.size()) % playlist.size();
	}
	
	private int nextRepeatOne(boolean isNext, boolean isChangeCurrent) {
		int nextNo = currentNo;
		// Without isChangeCurrent the same index comes back, so an automatic advance replays the
		// item, while an explicit skip wraps like repeat-all.
		if(isChangeCurrent) {
			nextNo = isNext ? (nextNo+1) : (nextNo-1);
		}
		return (nextNo + playlist.size()) % playlist.size();
	}
	
	private int nextShuffle(boolean isNext) {
		// Forward past the end stops with -1, but backward from the start stays at 0 instead of
		// stopping.
		int nextNo = isNext ? currentNo + 1 : currentNo - 1;
		if(nextNo >= playlist.size()) {
			return UNKNOWN_NO;
		} else if(nextNo < 0) {
			nextNo = 0;
		}
		return nextNo;
	}
	
	private int nextShuffleAll(boolean isNext) {
		int nextNo = isNext ? (currentNo+1) : (currentNo-1);
		// Same wrap as nextRepeatAll, but over shufflePlaylist positions, since currentNo indexes
		// that list in this mode.
		return (nextNo + playlist.size()) % playlist.size();
	}
	
	private int nextShuffleOne(boolean isNext, boolean isChangeCurrent) {
		int nextNo = currentNo;
		if(isChangeCurrent) {
			nextNo = isNext ? (nextNo+1) : (nextNo-1);
		}
		return (nextNo + playlist.size()) % playlist.size();
	}
	
	@Override
	public PlayShuffle getPlayShuffle() {
		return playShuffle;
	}
	
	@Override
	public void setPlayShuffle(PlayShuffle playShuffle) {
		synchronized(editLock) {
			// Read before the mode changes, because currentPlayable() picks the list by the old
			// mode, which currentNo still indexes.
			IPlayable currentPlayable = currentPlayable();
			this.playShuffle = playShuffle;
			shuffle();
			if(currentPlayable != null){
				if(playShuffle.isShuffle()){
					// Re-locating the item makes currentNo index the list the new mode reads.
					currentNo = shufflePlaylist.indexOf(currentPlayable);
				}else{
					currentNo = playlist.indexOf(currentPlayable);
				}
			}
		}
	}
	
	@Override
	public IPlaylist clone() {
		// Built from playlist in its plain order, so the copy gets a fresh shuffle and starts at
		// position 0.
		return new PlaylistImpl(playShuffle, playlist);
	}
	
	@Override
	public void clear() {
		playlist.clear();
		shufflePlaylist.clear();
		// -1 makes currentPlayable() return null; replace sets it back to 0.
		currentNo = -1;
	}
	protected void shuffle() {
		Random r = new Random();
		int size = playlist.size();
		if(size == 0) {
			currentNo = 0;
		} else if(size < 3 || !playShuffle.isShuffle()){
			// too few items or not in a shuffle mode: keep the order
		} else {
			// Taken before swapping so the item at the current position can be found again
			// afterwards.
			IPlayable playable = currentPlayable();
			// Each of size rounds swaps two randomly chosen positions, which may be the same one.
			for(int i = 0; i < size ; i++) {
				int rand1 = r.nextInt(size);
				int rand2 = r.nextInt(size);
				Collections.swap(shufflePlaylist, rand1, rand2);
			}
			// keep the current item at the current position
			int afterNo = shufflePlaylist.indexOf(playable);
			// With no current item (currentNo out of range) the swap back is skipped.
			if(playable != null && afterNo != currentNo){
				Collections.swap(shufflePlaylist, afterNo, currentNo);
			}
		}
	}

}
