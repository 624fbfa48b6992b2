/*
 * Holds one user-data value together with an unknown flag. The valid flag is recomputed after each
 * setValue or setValueUnknown, so it always reflects both. Before any setter runs, valid is false.
 * String-to-value mappings let setValueFromString turn an event string into a value.
 */
package com.obderen.clientapi;

import java.util.HashMap;
import java.util.Map;

/**
 * This class stores one property of the UserData: a value, an unknown flag
 * and a validity flag.
 * 
 * A set of mappings from strings to values can be associated with each Prop,
 * so the value can be set from its string form.
 * 
 */
public class UserDataProp<T> {
	// False if the value is null and not tagged as unknown.
	boolean valid;
	// Indicates that the value is unknown
	boolean unknown;
	// Data storing the values of the mapping from event strings to values.
	// This is used when converting the event string into a value.
	Map<String, T> map;

	// The stored value of the configuration.
	T value;

	public UserDataProp() {
		map = new HashMap<String, T>();
	}

	public void setValue(T value) {
		this.value = value;
		this.validate();
	}

	/**
	 * An unmapped string sets the value to null. That string can be null, because addMapping never
	 * stores a null key. The property is then valid only if it is marked unknown.
	 */
	public void setValueFromString(String event) {
		if (map.containsKey(event)) {
			T val = map.get(event);
			setValue(val);
		} else {
			setValue(null);
		}
	}

	public T getValue() {
		return value;
	}

	public boolean isNullValue() {
		return (value == null);
	}

	public void setValueUnknown(boolean unknown) {
		this.unknown = unknown;
		this.validate();
	}

	public boolean isUnknownValue() {
		return unknown;
	}

	protected void validate() {
		/*
		 * false if no value and not tagged as unknown
		 */
		this.setIsValidValue((!isNullValue() || this.isUnknownValue()));
	}

	protected void setIsValidValue(boolean valid) {
		this.valid = valid;
	}

	public boolean isValidValue() {
		return valid;
	}

	public void addMapping(String event, T type) {
		if (event != null) {
			map.put(event, type);
		}
	}
}
