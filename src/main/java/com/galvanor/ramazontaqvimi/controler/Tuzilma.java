/*
 * A Hashtable of String keys to values that can be filled at construction from a comma-separated
 * key list, with a get that returns a default for missing keys.
 */
package com.galvanor.ramazontaqvimi.controler;

import java.util.Hashtable;

public class Tuzilma extends Hashtable<String,Object> {
	private static final long serialVersionUID = 213453899019101495L;

	public Tuzilma() {
		super();
	}
	
    public Tuzilma(String keys, Object value1)
    {
    	this();
    	this.put(keys, value1);
    }
	
	// Keys are given as a comma-separated list matching the values in order
	public Tuzilma(String keys, Object... values) {
		this();
		String[] keyArray = keys.split(",");
		for (int i = 0; i < keyArray.length; i++) {
			String key = keyArray[i].trim();
			// Null values are stored as empty strings, since Hashtable rejects null; with fewer
			// values than keys, this indexing throws.
			Object object = values[i];
			if(object == null) object = "";
			put(key, object);
		}
	}
	
	public Object get(Object key, Object def_value) {
		Object value = super.get(key);
		if(value == null) value = def_value;
		return value;
	}	
}
