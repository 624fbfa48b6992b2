/*
 * Holds two string-to-string maps, obderen and user parameters, built either empty or from two
 * JSON object strings, and writes them into an HTTP API parameter set. Both setters go through
 * setParameters, which refills the existing maps in place, so a map returned by a getter keeps
 * reflecting later sets and clears. copyTo sends the user parameters as one URL-encoded query
 * string and the obderen parameters as separate pairs.
 */
package com.obderen.sdk;

import android.net.Uri;
import android.util.Log;

import com.obderen.clientapi.ObderenHttpApiParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParameters {
	private static final String TAG = "AdParameters";

	public enum AdParametersType {
		OBDEREN,
		USER
	}

	public AdParameters() {
		Log.v(TAG, "Created blank adParameters");

	}

	public AdParameters(String obderenParameters, String userParameters) {
		Log.v(TAG, "Created adParameters with " + obderenParameters + " and " + userParameters);
		// Each JSON string is parsed in its own try block, so a malformed obderen string leaves
		// that map empty and user parameters still load; getString stores numbers and booleans as
		// text, so {"age":30} becomes age -> "30".
		try {
			JSONObject jsonObject = new JSONObject(obderenParameters);
			HashMap<String, String> params = new HashMap<String, String>();
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
				String key = iter.next();
				String value = jsonObject.getString(key);
				params.put(key, value);
			}
			this.setObderenParameters(params);
		} catch (JSONException e) {
			Log.v(TAG, "Error creating ObderenParams from JSON: " + e.getMessage());
		}
		try {
			JSONObject jsonObject = new JSONObject(userParameters);
			HashMap<String, String> params = new HashMap<String, String>();
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
				String key = iter.next();
				String value = jsonObject.getString(key);
				params.put(key, value);
			}
			this.setUserParameters(params);
		} catch (JSONException e) {
			Log.v(TAG, "Error creating UserParams from JSON: " + e.getMessage());
		}
	}

	protected HashMap<String, String> obderenParameters = new HashMap<String, String>();


	protected HashMap<String, String> userParameters = new HashMap<String, String>();

	public HashMap<String, String> getObderenParameters() {
		return obderenParameters;
	}

	public String getUserParametersString() {
		Uri.Builder builder = new Uri.Builder();

		// Each entry is percent-encoded by the builder; for example {city=New York} yields
		// city=New%20York, and with several entries the pair order follows HashMap iteration.
		for (Map.Entry<String, String> param : userParameters.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}

		return builder.build().getEncodedQuery();
	}

	public String getObderenParametersString() {
		return "";
	}

	public HashMap<String, String> getUserParameters() {
		return userParameters;
	}


	public void setObderenParameters(HashMap<String, String> obderenParameters) {
		this.setParameters(AdParametersType.OBDEREN, obderenParameters);
	}

	public void setUserParameters(HashMap<String, String> userParameters) {
		this.setParameters(AdParametersType.USER, userParameters);
	}

	/**
	 * Replaces contents in place rather than keeping the caller's map. The caller's map is copied
	 * before clear runs, so passing this object's own map keeps its contents.
	 */
	private void setParameters(AdParametersType adParametersType, HashMap<String, String> parameters) {
		// A null argument fails here with a NullPointerException from the copy constructor, before
		// either map is touched.
		parameters = new HashMap<String, String>(parameters);
		switch (adParametersType) {
			case OBDEREN:
				this.obderenParameters.clear();
				this.obderenParameters.putAll(parameters);
				break;
			case USER:
				this.userParameters.clear();
				this.userParameters.putAll(parameters);
				break;
		}
	}

	/**
	 * User parameters travel as one encoded "optionalParams" value, while obderen parameters are
	 * added as separate top-level pairs.
	 */
	public void copyTo(ObderenHttpApiParameters obderenHttpApiParameters) {
		// optionalParams is added only when the user map has at least one entry, so an empty map
		// adds no pair at all.
		if (this.userParameters != null && this.userParameters.size() > 0) {
			obderenHttpApiParameters.addNameValuePair("optionalParams", this.getUserParametersString());
		}

		if (this.obderenParameters != null && this.obderenParameters.size() > 0) {
			for (Map.Entry<String, String> param : this.obderenParameters.entrySet()) {
				obderenHttpApiParameters.addNameValuePair(param.getKey(), param.getValue());
			}
		}
	}

	/**
	 * Both maps are emptied in place, so references previously returned by the getters also see
	 * the empty state.
	 */
	public void clear() {
		this.obderenParameters.clear();
		this.userParameters.clear();
	}
}
