package com.melvenix.cp5.model.support;

import com.melvenix.cp5.model.SearchResults;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Custom gson deserializer used to parse the search service response into a SearchResults object.
 */
public class SearchResultsDeserializer implements JsonDeserializer<SearchResults> {

	/**
	 * Parses a JSON object as SearchResults
	 * @param src 		The source JSON
	 * @param typeOfSrc The type of the source
	 * @param context 	The context
	 * @return New SearchResults
	 * @throws JsonParseException If the JSON cannot be parsed
	 */
	@Override
	public SearchResults deserialize(JsonElement src, Type typeOfSrc,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = src.getAsJsonObject();
		Type t =  new TypeToken<SearchResults>(){}.getType();
		// Unwraps the inner "resources" object with a plain Gson, since the context would call this
		// deserializer again; if it is missing, null is returned rather than an empty SearchResults.
		return new Gson().fromJson(jsonObject.get("resources"), t);
	}

}
