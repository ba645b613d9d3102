package com.melvenix.cp5.model.support;

import com.melvenix.cp5.model.UnitInfo;
import com.melvenix.cp5.model.containers.UnitInfoList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Custom gson deserializer used to parse the UnitInfo service response.
 * Anything other than a JSON array yields an empty list.
 */
public class UnitInfoListDeserializer implements JsonDeserializer<UnitInfoList> {

	/**
	 * Parses a JSON object as a UnitInfoList
	 * @param src 		The source JSON
	 * @param typeOfSrc The type of the source
	 * @param context 	The context
	 * @return A new UnitInfoList
	 * @throws JsonParseException If the JSON cannot be parsed
	 */
	@Override
	public UnitInfoList deserialize(JsonElement src, Type typeOfSrc,
			JsonDeserializationContext context) throws JsonParseException {
		// src should be an array with each element being an object
		if (src.isJsonArray()) {
			Type t =  new TypeToken<ArrayList<UnitInfo>>(){}.getType();
			ArrayList<UnitInfo> arr = context.deserialize(src, t);
			return new UnitInfoList(arr);
		}
		// Any other shape, such as an object, null or a primitive, gives an empty list, never
		// null.
		return new UnitInfoList();
	}

}
