/*
 * Checked signal from MarkupCache.getMarkup; the tests treat it as not ready yet and poll again.
 */
package com.obderen.sdk;

/**
 * Thrown when cached markup is read after it has expired.
 *
 */
class ExpiredCacheException extends Exception {
	private static final long serialVersionUID = 1L;

	ExpiredCacheException(String message) {
		super(message);
	}
}
