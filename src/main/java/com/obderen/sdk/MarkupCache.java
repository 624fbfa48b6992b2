package com.obderen.sdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds one markup string that expires timeoutSecs after each setMarkup. On expiry it clears
 * itself and calls refreshCache on the scheduler's single thread, which all caches share.
 */
abstract class MarkupCache {
    private final String TAG = "com.obderen.sdk";
    private String markup;
    private boolean isCached;
    private boolean isExpired;
    /**
     * This is read each time setMarkup schedules expiry, so a subclass change takes effect from
     * the next setMarkup.
     */
    protected int timeoutSecs = 3600;  // 1 hour default
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1); 

	// Once cached markup expires, cacheRemover scheduled to be called to refetch cached markup
	ScheduledFuture<?> cacheRemoverHandle;
	
	final Runnable cacheRemover = new Runnable() {
		public void run() {
			clearCache();
			// Set after clearing so that getMarkup throws, rather than returning null, until
			// setMarkup stores new markup.
			isExpired = true;
			ObderenLogger.d(TAG, "CacheRemover has run and has removed expired cache. Will now refresh cache.");
        	refreshCache();
		}
	};

    /**
     * Caches the API call result in memory.
     *
     * @param markup  the result of the API call.
     */
    public void setMarkup(String markup) {
    	synchronized(this) {
	        if (isCached) {
	            // Cancels the pending expiry before a new one is scheduled, so only the latest
	            // markup's timer runs.
	            clear();
	        }
	        this.markup = markup;
	        isCached = true;
	        isExpired = false;
	        cacheRemoverHandle = scheduler.schedule(cacheRemover, timeoutSecs, TimeUnit.SECONDS);
    	}
    }

    /**
     * Clears the cache.
     */
    public void clear() {
    	synchronized(this) {
	        clearCache();
	        if (null != cacheRemoverHandle) {
	        	cacheRemoverHandle.cancel(true);
	        }
    	}
    }
    
    private void clearCache() {
    	synchronized(this) {
	        markup = null;
	        isCached = false;
	        ObderenLogger.d(TAG, "Markup cache cleared");
    	}
    }

    /**
     * Returns the cached markup.
     *
     * @return The markup.
     */
    public String getMarkup() throws ExpiredCacheException {
        
    	String cachedMarkup=null;
    	synchronized(this){
			// After clear() alone, isExpired stays false, so this returns null rather than
			// throwing.
			if(!isExpired){
				cachedMarkup = markup;
			} else {
				throw new ExpiredCacheException("Markup is expired and had been removed from storage");
			}
    	}
    	return cachedMarkup;
    }
    
	protected abstract void refreshCache();
}
