package com.melvenix.cp5.model.support;

import com.melvenix.cp5.model.CommonSearch;
import com.melvenix.cp5.model.CommonSearchList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom Gson deserializer used to parse the searches service response.
 */
public class CommonSearchListDeserializer implements JsonDeserializer<CommonSearchList> {

	/**
	 * Parses a JSON object as a CommonSearchList
	 * @param src 		The source JSON
	 * @param typeOfSrc The type of the source
	 * @param context 	The context
	 * @return A new CommonSearchList
	 * @throws JsonParseException If the JSON cannot be parsed
	 */
	@Override
	public CommonSearchList deserialize(JsonElement src, Type typeOfSrc,
			JsonDeserializationContext context) throws JsonParseException {
		// Throws if src is not a JSON object.
		JsonObject jsonObject = src.getAsJsonObject();
		// A LinkedHashMap keeps the searches in the order the JSON lists them, and that order
		// passes into the CommonSearchList.
		Type t =  new TypeToken<LinkedHashMap<String, CommonSearch>>(){}.getType();
		Map<String, CommonSearch> map = context.deserialize(jsonObject.get("searches"), t); // returns deserialized classes of this hashmap
		// If "searches" is missing or JSON null, map is null and this line throws
		// NullPointerException.
		return new CommonSearchList(map.values());
	}

}
